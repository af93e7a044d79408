/*
 * Wraps one ProgressDialog built for the given context: showDialog sets its message and
 * cancelability and shows it, and close dismisses it.
 */
package com.zennevel.vmusic.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message, shown while something loads.
 */
public class ProcessDialog {

    private ProgressDialog mDialog;

    public ProcessDialog(Context context) {
        mDialog = new ProgressDialog(context);
    }

    public void showDialog(String message, boolean cancelable) {
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void close() {
        // The isShowing check makes close harmless before showDialog or when called twice.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
