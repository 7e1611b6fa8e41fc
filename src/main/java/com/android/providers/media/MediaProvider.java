/*
 * The media provider under the authority media. It keeps the external files table and the
 * smart-sort results, and an insert on SMART_SORT_REQUEST_URI starts the smart-sort scan through
 * the provider's one SmartSortContentApp.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Chooses a table or action from the URI_MATCHER code. query reads files or smart_sort, insert
 * adds rows or starts the scan, and update changes only files. delete throws for every URI and
 * getType returns null for every URI.
 */
public class MediaProvider extends ContentProvider {

    private static final String TAG = "MediaProvider";

    private static final String TABLE_SMART_SORT = "smart_sort";

    private static final int FILES = 1;
    private static final int IMAGES_MEDIA_ID = 2;
    private static final int SMART_SORT = 3;
    private static final int SMART_SORT_ID = 4;
    private static final int SMART_SORT_SCAN = 5;

    /**
     * Built with NO_MATCH, so any path not added below matches -1 and reaches a branch that
     * throws.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/file", FILES);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGES_MEDIA_ID);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/smart_sort", SMART_SORT);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/smart_sort/#", SMART_SORT_ID);
        // The # above matches digits only, so the literal segment scan never becomes SMART_SORT_ID
        // and gets this code instead.
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/smart_sort/scan", SMART_SORT_SCAN);
    }

    /**
     * The external volume's database. A new file row has object_count -1: not yet smart-sorted.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The version is 1 and onUpgrade is empty, so a schema change in onCreate never
            // reaches an existing external.db.
            super(context, "external.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Utils.TABLE_FILES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_data TEXT,media_type INTEGER,object_count INTEGER DEFAULT -1,"
                    + "cshot_id INTEGER,bucket_id TEXT,bucket_display_name TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_SMART_SORT + " (file_id INTEGER,object_type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DatabaseHelper mDatabaseHelper;
    private SmartSortContentApp mSmartSortContentApp;

    @Override
    public boolean onCreate() {
        // Both fields are set only here and every other method uses them. The helper opens
        // external.db on the first get...Database call, not here.
        mDatabaseHelper = new DatabaseHelper(getContext());
        mSmartSortContentApp = new SmartSortContentApp(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The table starts as files and only SMART_SORT switches it. FILES leaves the caller's
        // selection as given.
        String table = Utils.TABLE_FILES;
        switch (URI_MATCHER.match(uri)) {
            case FILES:
                break;
            case IMAGES_MEDIA_ID:
                // ANDs the caller's selection with the row id and appends the id last, so
                // placeholders stay in order. For example, media_type=? with [1] on
                // .../images/media/5 becomes (media_type=?) AND (_id=?) with [1, 5]. The row is
                // looked up in the files table, with no check of media_type.
                selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[] { uri.getLastPathSegment() });
                break;
            case SMART_SORT:
                table = TABLE_SMART_SORT;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return mDatabaseHelper.getReadableDatabase().query(table, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case FILES:
                // db.insert returns the new _id, or -1 on failure, and it is appended to the
                // request URI. So the third row inserted gives .../external/file/3, whose last
                // segment callers use as the file id.
                return ContentUris.withAppendedId(uri, db.insert(Utils.TABLE_FILES, null, values));
            case SMART_SORT_ID:
                // The row comes only from values (file_id, object_type). The number in the URI is
                // not stored, and the URI is returned unchanged.
                db.insert(TABLE_SMART_SORT, null, values);
                return uri;
            case SMART_SORT_SCAN:
                Log.d(TAG, "smart sort scan requested");
                // values are not read in this branch, so an insert with null values is enough to
                // start the scan.
                mSmartSortContentApp.startScan();
                return uri;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) != FILES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No id in the URI narrows the update: selection alone picks the rows, and the count
        // changed is returned.
        return mDatabaseHelper.getWritableDatabase().update(Utils.TABLE_FILES, values, selection,
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Opens an image row's file for reading, whatever mode is asked for.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (URI_MATCHER.match(uri) != IMAGES_MEDIA_ID) {
            throw new FileNotFoundException("Unknown URI " + uri);
        }
        // Reuses query, so the file comes from the _data column of the files row with the URI's
        // _id.
        Cursor c = query(uri, new String[] { "_data" }, null, null, null);
        try {
            // An unknown id gives an empty cursor and this exception. A row whose _data is null
            // reaches new File(null), which throws NullPointerException.
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No file for " + uri);
            }
            // ParcelFileDescriptor.open throws FileNotFoundException when the path is absent. The
            // caller owns and closes the returned descriptor.
            return ParcelFileDescriptor.open(new File(c.getString(0)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            // Runs on every path, including both throws.
            c.close();
        }
    }
}
