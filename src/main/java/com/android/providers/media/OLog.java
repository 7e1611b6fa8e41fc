package com.android.providers.media;

import android.util.Log;

/**
 * The provider's debug log: passes each message on to android.util.Log.
 */
public class OLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
