/*
 * Stand-in for the device framework's MediaStore.getMassTurnOnOff(), which android-all does not
 * have. It tells whether USB mass storage is turned on; this host has no mass-storage mode, so it
 * reports off.
 */
package stubs.android.provider;

public final class MediaStore {

    public static boolean getMassTurnOnOff() {
        return false;
    }
}
