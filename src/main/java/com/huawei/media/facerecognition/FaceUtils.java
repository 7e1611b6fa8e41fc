/*
 * Decodes image files at reduced size, sets up the face-recognition tables and triggers, and
 * registers the SQL functions those triggers call, so that row changes are passed on to the Face
 * and Feature classes. The internal database gets the persons table and the _PERSON_DROPPED
 * function. The external database gets the faces table, a column on files, and the _FACE_ATTACHED
 * function. A trigger can only run its SELECT once addCustomFunction has registered the matching
 * function on that same connection. Nothing happens when the native library is not loaded.
 */
package com.huawei.media.facerecognition;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CustomFunction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.providers.media.MediaProvider;
import com.huawei.media.facerecognition.Face.Feature;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class FaceUtils {
    private static final String TAG = "FaceUtils";

    public static final boolean FACE_RECOGNITION_ENABLED = Face.JNI_LOADED;
    /**
     * Revision is 2 when face recognition is available and 0 when it is not.
     */
    public static final int REVISION = FACE_RECOGNITION_ENABLED ? 2 : 0;

    private static final int THUMB_DIMEN = 600;

    /**
     * The attach_face trigger calls this with old._data, old.person_id and new.person_id.
     */
    private static CustomFunction mFaceAttachedCallback = new CustomFunction() {
        @Override
        public void callback(String[] args) {
            assert args != null && args.length == 3;
            Feature fea = Feature.getFeature(args[0]);

            // A face with a previous person is detached first, then attached to the new person if
            // one is set; a null new person only detaches.
            if (args[1] != null && fea != null) {
                fea.detach();
            }

            if (args[2] != null && fea != null) {
                // Integer.parseInt throws on a non-numeric person id.
                fea.attachToPerson(Integer.parseInt(args[2]));
            }
        }
    };

    /**
     * The person_cleanup trigger calls this with the deleted person's _id.
     */
    private static CustomFunction mPersonDroppedCallback = new CustomFunction() {
        @Override
        public void callback(String[] args) {
            assert args != null && args.length == 1;
            Face.dropPerson(Integer.parseInt(args[0]));
        }
    };

    /*
     * Decode an image file.
     *
     * If the decoder cannot read the image bounds, null is returned. The
     * bitmap is decoded with a sample size so that it is scaled down while
     * decoding.
     *
     * @param fileName the file to be read
     *
     * @param options the BitmapFactory options struct
     *
     * @return the decoded bitmap, or null on failure
     */
    static Bitmap decodeImageFile(String fileName, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(fileName);
            FileDescriptor descriptor = inputStream.getFD();

            // Get the dimensions of the image
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(descriptor, null, options);
            // An outWidth or outHeight of -1 means the bounds could not be read, so no full decode
            // is tried.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // Decode the bitmap from the file with a sample size to
            // try to conserve memory
            options.inJustDecodeBounds = false;
            // For a 4000x3000 image, computeSampleSize gets min(6, 5) = 5, rounded down to 4,
            // giving a 1000x750 bitmap.
            options.inSampleSize = computeSampleSize(
                    options.outWidth, options.outHeight, THUMB_DIMEN);
            bitmap = BitmapFactory.decodeFileDescriptor(descriptor, null, options);
        } catch (IOException e) {
            // On IOException or OutOfMemoryError the error is logged and null is returned.
            Log.e(TAG, "", e);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Unable to decode file " + fileName + ". OutOfMemoryError.", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }

        return bitmap;
    }

    /**
     * The sample size is the smaller of the two dimension ratios, so the shorter side stays at or
     * above targetSize. At most 8 it is rounded down to a power of two, and above 8 to a multiple
     * of 8. For example, 13 becomes 8. An image smaller than targetSize gets 1.
     */
    private static int computeSampleSize(int width, int height, int targetSize) {
        int sampleSize = Math.min(width / targetSize, height / targetSize);

        if (sampleSize > 1) {
            if (sampleSize <= 8) {
                sampleSize = prevPowerOf2(sampleSize);
            } else {
                sampleSize = sampleSize / 8 * 8;
            }
        } else {
            sampleSize = 1;
        }

        return sampleSize;
    }

    private static int prevPowerOf2(int n) {
          if (n <= 0) throw new IllegalArgumentException();
          // highestOneBit gives the largest power of two not above n, e.g. 6 gives 4.
          return Integer.highestOneBit(n);
    }

    public static void updateDatabase(Context context, SQLiteDatabase db, boolean internal,
            int fromVersion, int toVersion) {
        // With face recognition off, the schema is left unchanged.
        if (!FACE_RECOGNITION_ENABLED) {
            return;
        }
        // A single try covers every statement, so an exception stops the statements after it as
        // well.
        try {
            // Support for face recognition.
            // persons and faces tables.
            if (internal) {
                db.execSQL("CREATE TABLE IF NOT EXISTS persons("
                        + "_id INTEGER PRIMARY KEY,"
                        + "flag INTEGER,"
                        + "contact_id INTEGER,"
                        + "display_name TEXT"
                        + ");");
                db.execSQL("CREATE INDEX IF NOT EXISTS contact_id_index" +
                        " ON persons(contact_id);");
                // Add trigger for person cleanup.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS person_cleanup" +
                        " DELETE ON persons" +
                        " BEGIN" +
                        " SELECT _PERSON_DROPPED" +
                        "(old._id);" + " END");
                // sort_key is only added when upgrading from a version below 2.
                if (fromVersion < 2) {
                    db.execSQL("ALTER TABLE persons ADD COLUMN sort_key TEXT;");
                }
            } else {
                db.execSQL("ALTER TABLE files" + " ADD COLUMN face_thumb_magic INTEGER;");
                // The images view is rebuilt with the new face_thumb_magic column.
                MediaProvider.recreateImagesView(db, "face_thumb_magic");
                db.execSQL("CREATE TABLE IF NOT EXISTS faces("
                        + "_id INTEGER PRIMARY KEY,"
                        + "_data TEXT,"
                        + "image_id INTEGER,"
                        + "person_id INTEGER," // references persons(_id)
                        + "left INTEGER,"
                        + "top INTEGER,"
                        + "right INTEGER,"
                        + "bottom INTEGER,"
                        + "similar1 INTEGER,"
                        + "similar2 INTEGER,"
                        + "similar3 INTEGER"
                        + ");");
                db.execSQL("CREATE INDEX IF NOT EXISTS image_id_index2" +
                        " ON faces(image_id);");
                db.execSQL("CREATE INDEX IF NOT EXISTS person_id_index" +
                        " ON faces(person_id);");
                db.execSQL("CREATE INDEX IF NOT EXISTS similar1_index" +
                        " ON faces(similar1);");
                // Add trigger for changing person.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS attach_face" +
                        " UPDATE OF person_id ON faces" +
                        " BEGIN" +
                        " SELECT _FACE_ATTACHED" +
                        "(old._data, old.person_id, new.person_id);" + " END");
            }
        } catch (SQLException e) {
            // Schema changes that fail (e.g. an existing column) are ignored.
        }
    }


    /**
     * The names and argument counts registered here must match the SELECT calls in the triggers
     * that updateDatabase creates for the same internal flag.
     */
    public static void addCustomFunction(SQLiteDatabase db, boolean internal) {
        if (FACE_RECOGNITION_ENABLED) {
            if (internal) {
                db.addCustomFunction("_PERSON_DROPPED", 1, mPersonDroppedCallback);
            } else {
                db.addCustomFunction("_FACE_ATTACHED", 3, mFaceAttachedCallback);
            }
        }
    }
}
