/*
 * Keeps at most one non-cancelable progress dialog in a static field; showDialog dismisses any
 * previous one before showing a new one, and dissDialog dismisses and clears it.
 */
package com.fensazo.takingphotos.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while text is being read.
 */
public class DialogUtils {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        dissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
