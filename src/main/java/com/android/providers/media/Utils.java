/*
 * Static helpers that keep rows of the media provider's "files" table and the files on disk in
 * step. initStoragePath records the internal and external storage roots, and deleteUbiFocusFiles
 * reads both of them, so they should be set before it runs. deleteCShotFiles removes the files,
 * folder and rows tied to one cshot_id. recoverBucketIdForImageAndVideo recomputes the bucket
 * columns of image and video rows under a directory through computeBucketValues. Each caller
 * passes in the open SQLiteDatabase.
 */
package com.android.providers.media;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Utils {

    public static final String TAG = "providerUtils";

    public static final String TABLE_FILES = "files";

    /**
     * These are the storage roots. deleteUbiFocusFiles uses the internal root when the file path
     * starts with it, and the external root otherwise.
     */
    private static String sInternalSdPath;
    private static String sExternalSdPath;

    public static void initStoragePath(String internalPath,String exernalPath){
        sInternalSdPath = internalPath;
        sExternalSdPath = exernalPath;
    }

    /**
     * Deletes each file listed under the given cshot_id, then the parent folder of the last row
     * read, then all matching rows. It does nothing when db is null or when no rows match.
     */
    public static void deleteCShotFiles(long cshotId, SQLiteDatabase db) {
        if (db != null) {
            Log.d(TAG, " deleteCShotFiles cshotId =" + cshotId);
            Cursor c = db.query(TABLE_FILES, new String[] {
                "_data"
            }, "cshot_id =" + cshotId, null, null, null, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        // The last row's path is kept after the loop so that its parent folder can
                        // be removed.
                        String cshotFilePath = "";
                        do {
                            cshotFilePath = c.getString(0);
                            Log.d(TAG, " deleteCShotFiles cshotFilePath =" + cshotFilePath);
                            if (cshotFilePath != null) {
                                File cshotFile = new File(cshotFilePath);
                                boolean cshotFileDeleted = cshotFile.delete();
                                Log.d(TAG, " deleteCShotFiles cshotFileDeleted =" + cshotFileDeleted);
                            }
                        } while (c.moveToNext());

                        // Remove the burst directory that held the last deleted file
                        if (cshotFilePath != null) {
                            File cshotFile = new File(cshotFilePath);
                            File dir = cshotFile.getParentFile();
                            Log.d(TAG, " deleteCShotFiles dirName =" + dir.getAbsolutePath());
                            // File.delete removes a directory only when it is empty, so the folder
                            // stays if any file in it was not deleted.
                            boolean dirDeleted = dir.delete();
                            Log.d(TAG, " deleteCShotFiles dirDeleted =" + dirDeleted);
                        }
                        // The rows are removed whether or not each file deletion succeeded.
                        db.delete(TABLE_FILES, "cshot_id =" + cshotId, null);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Acts only on paths that contain DCIM and end in _UBIFOCUS.JPG in any case. For example,
     * /sdcard/DCIM/Camera/gallery_ubifocus_0005.jpg with internal root /sdcard gives the folder
     * /sdcard/DCIM/.ubifocus/gallery_ubifocus_0005, and the rows, files and folder under that name
     * are deleted.
     */
    public static void deleteUbiFocusFiles(String filePath, SQLiteDatabase db) {
        Log.d(TAG, "deleteUbiFocusFiles path =" + filePath + sInternalSdPath);
        if (filePath != null && filePath.contains(Environment.DIRECTORY_DCIM)
                && filePath.toUpperCase().endsWith("_UBIFOCUS.JPG")) {

            int idxForSlash = filePath.lastIndexOf('/');
            int idxDot = filePath.lastIndexOf('.');
            if (idxForSlash >= 0) {
                String name = filePath.substring(idxForSlash + 1, idxDot);//gallery_ubifocus_0005
                Log.d(TAG, "deleteUbiFocusFiles idxForSlash =" + idxForSlash + " name =" + name);

                String internalPath=sInternalSdPath;
                if(!filePath.startsWith(sInternalSdPath)){
                    internalPath=sExternalSdPath;
                }

                String dir = internalPath
                        + File.separator + Environment.DIRECTORY_DCIM + "/.ubifocus/" + name;
                Log.d(TAG, "deleteUbiFocusFiles " + dir);

                // The trailing % makes this a prefix match, so it covers the folder row and every
                // entry inside it.
                int cnt = db.delete(TABLE_FILES, " _data like ?", new String[] {
                    dir + "%"
                });
                Log.d(TAG, "deleteUbiFocusFiles cnt=" + cnt);

                File dirFile = new File(dir);
                // listFiles returns null when the path is not a readable directory, and the loop
                // is then skipped.
                File[] files = dirFile.listFiles();
                if (files != null) {

                    for (File file : dirFile.listFiles()) {
                        file.delete();
                    }
                }
                // Like any File.delete on a directory, this succeeds only once the folder is
                // empty.
                dirFile.delete();
            }
        }
    }

    /**
     * For every image (media_type 1) or video (media_type 3) row whose _data lies under newDir,
     * this rewrites bucket_id and bucket_display_name from the file's parent folder.
     */
    public static void recoverBucketIdForImageAndVideo(String newDir, SQLiteDatabase db) {
        String where = " _data like ? and "
                + "(media_type=1 or media_type=3)";

        Log.d(TAG, " recoverBucketIdForImageAndVideo newDir" + newDir + " where =" + where);

        Cursor c = db.query(TABLE_FILES, new String[] {
            "_id", "_data"
        }, where, new String[] {
            newDir + File.separator + "%"
        }, null, null, null);

        if (c != null) {
            try {
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    // One ContentValues is reused for all rows, and each pass overwrites all three
                    // keys before the update.
                    ContentValues values = new ContentValues();
                    do {
                        long id = c.getLong(0);
                        String filePath = c.getString(1);
                        values.put("_data", filePath);
                        computeBucketValues(filePath, values);

                        // The update is keyed by _id, so each row receives only its own values.
                        db.update(TABLE_FILES, values, " _id=" + id, null);

                    } while (c.moveToNext());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Sets bucket_id to the hash of the lowercased parent path and bucket_display_name to the
     * parent's own name. For example, /sdcard/DCIM/Camera/a.jpg hashes "/sdcard/dcim/camera" and
     * is named "Camera". A path with no parent falls back to "/".
     */
    private static void computeBucketValues(String data, ContentValues values) {
        File parentFile = new File(data).getParentFile();
        Log.d(TAG, " computeBucketValues data=" + data + " parent =" + parentFile.getAbsolutePath());
        if (parentFile == null) {
            parentFile = new File("/");
        }

        // Lowercase the path for hashing. This avoids duplicate buckets if the
        // filepath case is changed externally.
        // Keep the original case for display.
        String path = parentFile.toString().toLowerCase();
        String name = parentFile.getName();
        OLog.d(TAG, "computeBucketValues path=" + path + " name =" + name + " hashcode ="
                + path.hashCode());

        // String.hashCode is deterministic, so the same folder always maps to the same bucket_id.
        values.put("bucket_id", path.hashCode());
        values.put("bucket_display_name", name);
    }

}
