/*
 * Checks that BuAPlusConsts.isBUAPlusSupportedApp judges the app behind the Binder calling uid,
 * given only a context. Each case makes a new uid the caller through the Robolectric package
 * manager. The method must accept a system package it recognises, and refuse one without
 * FLAG_SYSTEM and a system package it does not accept.
 */
package com.android.providers.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class BuAPlusConstsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Installs the package, maps the uid to its name and package list, then sets that uid as the
     * caller. Each case uses a new uid so that earlier mappings cannot answer for it.
     */
    private void caller(int uid, String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setNameForUid(uid, packageName);
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, packageName);
        ShadowBinder.setCallingUid(uid);
    }

    @Test
    public void onlyListedSystemAppsAreSupported() {
        caller(10001, "com.android.gallery3d", ApplicationInfo.FLAG_SYSTEM);
        assertTrue(BuAPlusConsts.isBUAPlusSupportedApp(context));

        caller(10002, "com.sec.android.app.myfiles", 0);
        assertFalse(BuAPlusConsts.isBUAPlusSupportedApp(context));

        caller(10003, "com.example.gallery", ApplicationInfo.FLAG_SYSTEM);
        assertFalse(BuAPlusConsts.isBUAPlusSupportedApp(context));
    }
}
