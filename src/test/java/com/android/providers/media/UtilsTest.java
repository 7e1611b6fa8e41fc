/*
 * Opens a writable database with MediaProvider.DatabaseHelper, so rows use the provider's own
 * files schema. row creates a real file in a temporary folder and inserts its row. Each test then
 * calls a static Utils method with that database and checks both the disk and the rows that
 * remain.
 */
package com.android.providers.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = new MediaProvider.DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Makes the parent folders and an empty file, so a deletion shows on disk as well as in the
     * table.
     */
    private File row(File file, int mediaType, long cshotId) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("media_type", mediaType);
        values.put("cshot_id", cshotId);
        db.insert(Utils.TABLE_FILES, null, values);
        return file;
    }

    private long rows(String data) {
        // Counts rows whose _data starts with the given path. So rows(burst) counts both 1.jpg and
        // 2.jpg, and a file path counts just that file.
        return DatabaseUtils.queryNumEntries(db, Utils.TABLE_FILES, "_data like ?", new String[] { data + "%" });
    }

    @Test
    public void deleteCShotFilesRemovesTheBurstFilesFolderAndRows() throws Exception {
        File burst = new File(tmp.getRoot(), "DCIM/Cshot/7");
        File first = row(new File(burst, "1.jpg"), 1, 7);
        row(new File(burst, "2.jpg"), 1, 7);
        // The row with cshot_id 8 must survive deleting burst 7.
        File other = row(new File(tmp.getRoot(), "DCIM/Cshot/8/1.jpg"), 1, 8);

        Utils.deleteCShotFiles(7, db);

        assertFalse(first.exists());
        // The burst folder itself goes once its files are deleted.
        assertFalse(burst.exists());
        assertEquals(0, rows(burst.getPath()));
        assertTrue(other.exists());
        assertEquals(1, rows(other.getPath()));
    }

    @Test
    public void deleteUbiFocusFilesRemovesTheCompanionFolderOnItsOwnVolume() throws Exception {
        String internal = tmp.newFolder("internal").getPath();
        String external = tmp.newFolder("external").getPath();
        // Two roots stand for the internal and external volumes. The loop runs the same case on
        // each to show that the companion folder is found on the shot's own root.
        Utils.initStoragePath(internal, external);
        for (String volume : new String[] { internal, external }) {
            // The companion folder is DCIM/.ubifocus/ followed by the shot's name without .JPG, on
            // the same root as the shot.
            File companion = new File(volume, "DCIM/.ubifocus/IMG_5_UBIFOCUS");
            row(new File(companion, "focus_1.jpg"), 1, 0);
            File shot = row(new File(volume, "DCIM/Camera/IMG_5_UBIFOCUS.JPG"), 1, 0);

            Utils.deleteUbiFocusFiles(shot.getPath(), db);

            assertFalse(companion.exists());
            assertEquals(0, rows(companion.getPath()));
            // Only the companion files and their rows go; the shot and its row stay.
            assertEquals(1, rows(shot.getPath()));
        }
    }

    @Test
    public void recoverBucketIdUpdatesImagesAndVideosUnderTheFolder() throws Exception {
        File dir = new File(tmp.getRoot(), "Renamed");
        row(new File(dir, "a.jpg"), 1, 0);
        row(new File(dir, "Sub/b.mp4"), 3, 0);
        row(new File(dir, "c.mp3"), 2, 0);
        // Four rows: an image, a video one folder down, an audio file (media type 2) and an image
        // outside the renamed folder.
        row(new File(tmp.getRoot(), "Other/d.jpg"), 1, 0);

        Utils.recoverBucketIdForImageAndVideo(dir.getPath(), db);

        // Ordering by _id returns rows in insertion order, matching the four row calls above.
        Cursor c = db.query(Utils.TABLE_FILES, new String[] { "bucket_id", "bucket_display_name" },
                null, null, null, null, "_id");
        c.moveToNext();
        // bucket_id is the decimal String.hashCode of the lowercased parent folder path, and
        // bucket_display_name is that folder's last name.
        assertEquals(String.valueOf(dir.getPath().toLowerCase().hashCode()), c.getString(0));
        assertEquals("Renamed", c.getString(1));
        c.moveToNext();
        // The video takes its own parent Sub, not the folder passed in.
        assertEquals(String.valueOf((dir.getPath() + "/Sub").toLowerCase().hashCode()), c.getString(0));
        assertEquals("Sub", c.getString(1));
        c.moveToNext();
        // The audio row and the row outside the folder keep a null bucket_id.
        assertTrue(c.isNull(0));
        c.moveToNext();
        assertTrue(c.isNull(0));
        c.close();
    }
}
