/*
 * Decides whether the app on the other end of the current Binder call may use the Backup+
 * features. The caller's uid is turned into a name, that name must start with one of the listed
 * entries, and the uid must also belong to at least one system or updated-system package. The rest
 * of the class is shared constants: folder paths, folder names and intent action strings for other
 * code to use.
 */
package com.android.providers.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

/**
 * Keeps the list of applications which can trigger the Backup+ feature,
 * and checks whether a request comes from one of them.
 */
public class BuAPlusConsts {

    public static final String VOS_DIR = "/mnt/BackupPlus";
    public static final String VOS_CACHE_DIR = "/mnt/sdcard/.BackupPlus";
    public static final String VOS_IMAGES = "Backup+ Pictures";
    public static final String VOS_VIDEOS = "Backup+ Videos";
    public static final String VOS_MUSIC = "Backup+ Music";
    public static final String ACTION_AUDIO_PL_DELETED = "com.android.providers.media.intent.action.AUDIO_PL_DELETED";
    public static final String ACTION_VIDEO_PL_DELETED = "com.android.providers.media.intent.action.VIDEO_PL_DELETED";
    public static final String ACTION_IMAGE_PL_DELETED = "com.android.providers.media.intent.action.IMAGE_PL_DELETED";
    public static final String ACTION_DOWNLOAD_CONTENT = "Intent.ACTION_DOWNLOAD_CONTENT";
    public static final String ACTION_UPLOAD_CONTENT = "Intent.ACTION_UPLOAD_CONTENT";
    public static final String ACTION_REFRESH_VOSSONGS = "com.samsung.vmmhux.intent.action.REFRESH_VOSSONGS";
    public static final String ACTION_REFRESH_VOSPALBUMLIST = "com.samsung.vmmhux.intent.action.REFRESH_VOSPALBUMLIST";
    public static final String ACTION_REFRESH_VOSVALBUMLIST = "com.samsung.vmmhux.intent.action.REFRESH_VOSVALBUMLIST";
    public static final String ACTION_REFRESH_VOSPLS = "com.samsung.vmmhux.intent.action.REFRESH_VOSPLS";
    public static final String ACTION_REFRESH_VOSPICALBUM = "com.samsung.vmmhux.intent.action.REFRESH_VOSPICALBUM";
    public static final String ACTION_REFRESH_VOSVIDEOALBUM = "com.samsung.vmmhux.intent.action.REFRESH_VOSVIDEOALBUM";
    public static final String ACTION_REFRESH_VOSPLAYLIST = "com.samsung.vmmhux.intent.action.REFRESH_VOSPLAYLIST";

    /**
     * <p>
     * List of Backup+ supported applications, matched as prefixes of the
     * calling package name.
     * </p>
     */
    public static final String[] supportedNativeApps = {"com.sec.android.app.music", // Music application
                                                 "com.sec.android.gallery3d", // Gallery application
                                                 "com.android.sec.gallery3d", // Gallery application
                                                 "com.android.gallery",       // Gallery application
                                                 "com.samsung.vmmhux",        // Video Manager
                                                 "com.sec.android.app.myfiles", // MyFiles
                                                 "android.uid.system",        // System application
                                                 "com.sec.android.app.soundplayer", // audio player
                                                 "com.sec.android.app.voicerecorder" // Voice recorder
                                                };

    /**
     * Returns true only when the caller's name matches a listed prefix and isSystemUid accepts the
     * uid. Any exception is swallowed and yields false, including a NameNotFoundException thrown
     * by isSystemUid. Binder.getCallingUid reports the remote caller only while a Binder call is
     * being handled; outside one it reports this process's own uid.
     */
    public static boolean isBUAPlusSupportedApp(Context context) {

        try {
            final PackageManager packageManager = context.getPackageManager();
            final int callingUid = Binder.getCallingUid();
            String nameForUid = packageManager.getNameForUid(callingUid);

            if (nameForUid != null) {
                for (String app : supportedNativeApps) {
                    // This is a prefix match, so "com.android.gallery3d" passes on the
                    // "com.android.gallery" entry, and a shared-user name with a ":uid" suffix
                    // passes on its base name. The first hit decides, because the system check
                    // depends only on the uid.
                    if (nameForUid.startsWith(app)) {
                        return isSystemUid(packageManager, callingUid);
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true as soon as one package sharing the uid carries FLAG_SYSTEM or
     * FLAG_UPDATED_SYSTEM_APP. A null package list gives false, and a package that cannot be
     * looked up throws to the caller.
     */
    private static boolean isSystemUid(PackageManager packageManager, int uid)
            throws PackageManager.NameNotFoundException {
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages == null) {
            return false;
        }
        for (String pkg : packages) {
            ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM
                    | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                return true;
            }
        }
        return false;
    }

}
