/*
 * Checks that MediaProviderInjector.isIgnoredDir matches whole folders under external storage, and
 * that add puts a new folder into that set.
 */
package com.android.providers.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaProviderInjectorTest {

    @Test
    public void ignoresBluetoothMiDropAndAddedFoldersOnly() {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();

        assertTrue(MediaProviderInjector.isIgnoredDir(external + "/bluetooth"));
        assertTrue(MediaProviderInjector.isIgnoredDir(external + "/miui/midrop"));
        // Only the exact folder is ignored; a subfolder of an ignored folder is not.
        assertFalse(MediaProviderInjector.isIgnoredDir(external + "/bluetooth/inbox"));
        assertFalse(MediaProviderInjector.isIgnoredDir(external + "/Hidden"));

        MediaProviderInjector.add(external + "/Hidden");
        // The same path that reported false above reports true once add has run.
        assertTrue(MediaProviderInjector.isIgnoredDir(external + "/Hidden"));
    }
}
