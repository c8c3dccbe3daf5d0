package com.syrovan.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the older screens: a bar with the percent done and a line saying what is going on.
 */
public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context, boolean cancelable) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(cancelable);
    }

    public void open() {
        dialog.show();
    }

    public void setProgress(int percent, int stringRes) {
        // The percent is measured against ProgressDialog's default maximum of 100.
        dialog.setProgress(percent);
        // stringRes is a string resource id.
        dialog.setMessage(dialog.getContext().getText(stringRes));
    }

    public void close() {
        dialog.dismiss();
    }
}
