/*
 * Starts CWDialogActivity through Robolectric with and without a "message" extra. With the extra,
 * it checks the dialog's title, message and OK label, and that OK finishes the activity. Without
 * the extra, it checks that the activity finishes with no message view.
 */
package com.android.providers.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CWDialogActivityTest {

    private static CWDialogActivity start(Intent intent) {
        // setup() runs create, start and resume, so the dialog is built before any view is read.
        return Robolectric.buildActivity(CWDialogActivity.class, intent).setup().get();
    }

    private static String text(CWDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMessageAndOkFinishes() {
        CWDialogActivity activity = start(new Intent().putExtra("message", "Scanning SD card"));

        assertEquals("Media scanning", text(activity, com.android.internal.R.id.alertTitle));
        assertEquals("Scanning SD card", text(activity, android.R.id.message));
        assertEquals("OK", text(activity, android.R.id.button1));
        assertFalse(activity.isFinishing());
        activity.findViewById(android.R.id.button1).performClick();
        // Runs the work that the click queued on the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutMessageFinishesWithNoDialog() {
        CWDialogActivity activity = start(new Intent());

        // With no extra, the activity is already finishing after setup and no message view was
        // ever inflated.
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(android.R.id.message));
    }
}
