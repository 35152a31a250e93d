package com.example.admin.leiyun.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one waiting dialog of the app.
 */
public class ProgressDialogManager {
    private static final ProgressDialogManager instance = new ProgressDialogManager();
    private ProgressDialog dialog;

    public static ProgressDialogManager getInstance() {
        return instance;
    }

    public void showWait(Context context, String msg) {
        dissmiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Closes the dialog; does nothing when none shows.
     */
    public void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window has gone with its activity
            }
        }
        dialog = null;
    }
}
