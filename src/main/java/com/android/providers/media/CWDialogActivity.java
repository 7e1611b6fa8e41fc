/*
 * Shows an informational alert whose title is the media-scanning string and whose body is the
 * "message" extra of the launching intent, with a single OK button that closes the activity.
 * onCreate calls finish when MediaStore.getMassTurnOnOff() returns true.
 */
package com.android.providers.media;

import android.content.DialogInterface;
import android.os.Bundle;
import stubs.android.provider.MediaStore;
import android.util.Log;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;

public class CWDialogActivity extends AlertActivity implements DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        if (MediaStore.getMassTurnOnOff()) {
            // in UMS mount mode, dialog should be gone
            Log.w("CWDialogActivity", "Cancel popup due to UMS mount");
            finish();
        }

        String message = getIntent().getStringExtra("message");
        // With no "message" extra, the activity finishes without building the dialog.
        if (message == null) {
            Log.w("CWDialogActivity", "message is null");
            finish();
        } else {
            AlertController.AlertParams p = mAlertParams;
            p.mIconId = android.R.drawable.ic_dialog_info;
            p.mTitle = getResources().getString(R.string.media_scanning_title);
            p.mMessage = message;
            p.mPositiveButtonText = getResources().getString(android.R.string.ok);
            // Registering this activity as the listener routes the OK press to onClick.
            p.mPositiveButtonListener = this;
            setupAlert();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the activity whatever the value of which; only the positive button is set up.
        finish();
    }
}
