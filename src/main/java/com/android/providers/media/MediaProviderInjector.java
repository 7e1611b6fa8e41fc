/*
 * Keeps a class-wide list of directory paths to skip and reports whether a given path equals one
 * of them, ignoring case. Loading the class seeds the list with two folders under external
 * storage.
 */
package com.android.providers.media;

import android.os.Environment;

import java.util.ArrayList;

class MediaProviderInjector {

    private static ArrayList<String> list = new ArrayList<String>();

    private static final String EXTERNAL_STORAGE =
        Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String BLUETOOTH_PATH = EXTERNAL_STORAGE + "/bluetooth";

    private static final String MIDROP_PATH = EXTERNAL_STORAGE + "/MIUI/MiDrop";

    final static void add(String dir) {
        list.add(dir);
    }

    /**
     * Matches whole paths only, so a file inside a listed folder, or a path with a trailing slash,
     * returns false.
     */
    final static boolean isIgnoredDir(String path) {
        boolean ret = false;
        for (String p : list) {
            if (path.equalsIgnoreCase(p)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    static {
        // Static initializers run in textual order, so both path constants are already set here.
        add(BLUETOOTH_PATH);
        add(MIDROP_PATH);
    }
}
