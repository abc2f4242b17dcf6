/*
 * Wraps a one-button alert. The listener is read when OK is clicked, not when the dialog is shown,
 * so setting it later still takes effect.
 */
package com.jd.pelmezo.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a message with an OK button and tells the listener, if one is set, when OK is pressed.
 */
public class AlertDialogMessage {

    public interface AlertDialogOkListener {
        void onOkClick();
    }

    private AlertDialogOkListener alertDialogOkListener;

    public void setAlertDialogOkListener(AlertDialogOkListener alertDialogOkListener) {
        this.alertDialogOkListener = alertDialogOkListener;
    }

    public void showAlert(Activity activity, String message, boolean isCancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses before notifying, so the listener may show another dialog or
                        // finish the activity.
                        dialog.dismiss();
                        if (alertDialogOkListener != null) {
                            alertDialogOkListener.onOkClick();
                        }
                    }
                })
                .show();
    }
}
