/*
 * Drives the smart-sort scan end to end through the content resolver, with files registered by
 * Start.register and broadcasts gathered by Start.scan. It then checks each result in smart_sort
 * and the object_count marks in the files table. A second test calls the classifier engine's
 * imageProcessUri directly on missing, path-less and real rows, and counts this process's open
 * descriptors.
 */
package com.android.providers.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.dmc.classifier.document.engine.DocumentClassifierEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartSortTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scanClassifiesEachUnsortedImageOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        Uri page = Start.register(cr, new File("examples/page.png"));
        Uri photo = Start.register(cr, new File("examples/photo.png"));
        // An empty file from the temporary folder, registered like the two example images.
        Uri refused = Start.register(cr, tmp.newFile("scan.tiff"));

        List<String> sent = new ArrayList<String>();
        for (Intent intent : Start.scan(context)) {
            // Drops the shared action prefix and adds any data URI, so each broadcast compares as
            // a short string.
            sent.add(intent.getAction().replace("com.android.providers.media.SMART_SORT_", "")
                    + (intent.getData() == null ? "" : " " + intent.getData()));
        }
        // The PROGRESS URIs end in 3 followed by 1, 2 and 3: one broadcast for each of the three
        // unsorted rows, between STARTED and FINISHED.
        assertEquals(Arrays.asList("STARTED",
                "PROGRESS content://media/smart_sort_progress/3/1",
                "PROGRESS content://media/smart_sort_progress/3/2",
                "PROGRESS content://media/smart_sort_progress/3/3",
                "FINISHED"), sent);
        assertEquals(1, Start.objectType(cr, page));
        assertEquals(0, Start.objectType(cr, photo));
        // The empty file still gets a smart_sort row, with object_type 0 like the photo.
        assertEquals(0, Start.objectType(cr, refused));
        // All three rows, including the empty file, carry object_count 1 after the scan.
        Cursor c = cr.query(MediaStore.Files.getContentUri("external"), new String[] { "object_count" },
                "object_count = 1", null, null);
        assertEquals(3, c.getCount());
        c.close();

        // A second scan finds nothing to sort and sends only two broadcasts. smart_sort still
        // holds three rows, so no file gets a second result.
        assertEquals(2, Start.scan(context).size());
        c = cr.query(SmartSortColumns.SMART_SORT_INSERT_URI, null, null, null, null);
        assertEquals(3, c.getCount());
        c.close();
    }

    @Test
    public void engineAnswersMinusOneForAMissingRowOrPathAndClosesWhatItOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        DocumentClassifierEngine engine = new SmartSortContentApp(context).getEngine();
        // Turns the files URI from register into .../images/media/<id>, the form imageProcessUri
        // is given.
        Uri page = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"
                + Start.register(cr, new File("examples/page.png")).getLastPathSegment());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // A row of media type image with no _data column.
        Uri noPath = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"
                + cr.insert(MediaStore.Files.getContentUri("external"), image).getLastPathSegment());

        // No row has _id 999.
        assertEquals(-1, engine.imageProcessUri(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/999")));
        assertEquals(-1, engine.imageProcessUri(noPath));
        assertEquals(1, engine.imageProcessUri(page));
        // Counts are taken after one call, so anything opened once by the first call is not
        // counted. The second call must then leave this process's /proc/self/fd count unchanged.
        int open = new File("/proc/self/fd").list().length;
        assertEquals(1, engine.imageProcessUri(page));
        assertEquals(open, new File("/proc/self/fd").list().length);
    }
}
