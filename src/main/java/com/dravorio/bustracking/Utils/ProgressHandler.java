/*
 * Shows and dismisses progress dialogs that the user cannot cancel. The instance methods track one
 * dialog: showProgress dismisses the dialog it holds before showing a new one, and hideProgress
 * dismisses it and forgets it. The static pair works on any dialog that a caller keeps itself.
 */
package com.dravorio.bustracking.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shared progress dialog: one is shown at a time across screens.
 */
public class ProgressHandler {

    private ProgressDialog progressDialog;

    public void showProgress(Context context, String message) {
        hideProgress();
        progressDialog = showProgressDialog(context, message);
    }

    public void hideProgress() {
        hideProgress(progressDialog);
        progressDialog = null;
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // With setCancelable(false), back presses and outside taps cannot close the dialog, so
        // only a hide call dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
