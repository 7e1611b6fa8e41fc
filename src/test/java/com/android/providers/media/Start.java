/*
 * Uses three helpers that SmartSortTest also calls. register inserts an image row through the
 * provider, scan requests the smart-sort scan and gathers broadcasts until FINISHED, and
 * objectType reads a row's result back from smart_sort. start runs them in that order, then builds
 * and clicks the dialog only when a message is given.
 */
package com.android.providers.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start in Robolectric, its host, with this class as the calling app. It registers
 * each image of -Dimages (comma separated) as an external image, requests the smart-sort scan and
 * prints the broadcasts and each file's result read back from smart_sort. Given -Dmessage, it
 * shows the media scanning dialog with it and clicks OK.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        List<String> paths = new ArrayList<String>();
        List<Uri> files = new ArrayList<Uri>();
        // With no property, the default "" splits into one empty entry. That entry is skipped
        // here, like the empty items of a,,b.
        for (String image : System.getProperty("images", "").split(",")) {
            if (!image.isEmpty()) {
                paths.add(image);
                // paths and files grow together, so the same index names a file and its URI.
                files.add(register(cr, new File(image)));
            }
        }
        for (Intent intent : scan(context)) {
            System.out.println(intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
        }
        for (int i = 0; i < files.size(); i++) {
            System.out.println(paths.get(i) + ": "
                    + (objectType(cr, files.get(i)) > 0 ? "document" : "picture"));
        }

        String message = System.getProperty("message");
        if (message != null) {
            Activity dialog = Robolectric.buildActivity(CWDialogActivity.class,
                    new Intent(context, CWDialogActivity.class).putExtra("message", message)).setup().get();
            System.out.println("dialog: " + text(dialog, com.android.internal.R.id.alertTitle)
                    + " / " + text(dialog, android.R.id.message) + " / [" + text(dialog, android.R.id.button1) + "]");
            dialog.findViewById(android.R.id.button1).performClick();
            // Lets the work queued by the click run before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("OK clicked; CWDialogActivity finished: " + dialog.isFinishing());
        }
    }

    /**
     * Stores the absolute path, so the provider can open the file whatever the working directory.
     * It returns the files URI ending in the new _id, which objectType later uses as file_id.
     */
    static Uri register(ContentResolver cr, File image) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, image.getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return cr.insert(MediaStore.Files.getContentUri("external"), values);
    }

    /**
     * Requests the smart-sort scan and returns the broadcasts it sent, up to FINISHED.
     */
    static List<Intent> scan(Context context) throws InterruptedException {
        final List<Intent> received = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(SmartSortColumns.ACTION_SMART_SORT_STARTED);
        filter.addAction(SmartSortColumns.ACTION_SMART_SORT_FINISHED);
        // PROGRESS intents carry a content URI, and a filter without a data scheme does not match
        // intents that have data. A filter with a scheme does not match intents without data, so
        // STARTED and FINISHED need the first filter.
        IntentFilter progress = new IntentFilter(SmartSortColumns.ACTION_SMART_SORT_PROGRESS);
        progress.addDataScheme("content");
        // Both filters feed one receiver, so every broadcast lands in one list in arrival order.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        context.registerReceiver(receiver, progress, Context.RECEIVER_NOT_EXPORTED);
        context.getContentResolver().insert(SmartSortColumns.SMART_SORT_REQUEST_URI, null);
        // The loop stops when the last broadcast is FINISHED, or after 60 000 ms. On timeout,
        // whatever arrived is returned without FINISHED.
        long end = System.currentTimeMillis() + 60000;
        while ((received.isEmpty() || !SmartSortColumns.ACTION_SMART_SORT_FINISHED.equals(
                received.get(received.size() - 1).getAction())) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Broadcasts reach onReceive only when the paused main looper is idled, so nothing
            // would be received without this.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One call removes the receiver from both filters.
        context.unregisterReceiver(receiver);
        return received;
    }

    /**
     * The object_type stored in smart_sort for a registered file, or -1 when it has none.
     */
    static int objectType(ContentResolver cr, Uri file) {
        // Looks up smart_sort by file_id, the last segment of the URI that register returned. If
        // several rows match, only the first is read.
        Cursor c = cr.query(SmartSortColumns.SMART_SORT_INSERT_URI, new String[] { "object_type" },
                "file_id=?", new String[] { file.getLastPathSegment() }, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
