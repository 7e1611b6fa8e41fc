/*
 * Looks up the storage service through the given context and returns the FAT volume id reported by
 * the device's primary storage volume.
 */
package com.android.providers.media;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

public final class ConditionalCompileHelper {

    /**
     * Returns the FAT volume id of the primary storage volume; the given path is not consulted.
     */
    public static int getFatVolumeId(Context c, String path) {
        // Each call fetches the service again; nothing is cached between calls.
        StorageManager sm = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);

        StorageVolume volume = sm.getPrimaryVolume();

        return volume.getFatVolumeId();
    }

}
