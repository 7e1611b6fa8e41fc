/*
 * Adds a removable volume and a primary volume to the shadow StorageManager. It then checks that
 * ConditionalCompileHelper.getFatVolumeId gives the primary volume's id even when asked about the
 * removable volume's path.
 */
package com.android.providers.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConditionalCompileHelperTest {

    private static StorageVolume volume(String path, boolean primary, String fsUuid) {
        // Builds a mounted volume owned by the system user, whose path and fsUuid come from the
        // arguments.
        return new StorageVolume(fsUuid, new File(path), new File(path), path, primary, !primary,
                false, false, !primary, 0, UserHandle.SYSTEM, null, fsUuid,
                Environment.MEDIA_MOUNTED);
    }

    @Test
    public void returnsTheFatVolumeIdOfThePrimaryVolume() {
        Context context = RuntimeEnvironment.getApplication();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(volume("/storage/0A0B-0C0D", false, "0A0B-0C0D"));
        shadowOf(sm).addStorageVolume(volume("/storage/sdcard0", true, "1234-ABCD"));

        // The expected value is the primary volume's fsUuid 1234-ABCD with its hyphen dropped and
        // read as hex, not the 0A0B-0C0D of the path passed in.
        assertEquals(0x1234ABCD, ConditionalCompileHelper.getFatVolumeId(context, "/storage/0A0B-0C0D"));
    }
}
