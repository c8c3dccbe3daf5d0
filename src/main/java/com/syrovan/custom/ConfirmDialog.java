/*
 * Wraps an AlertDialog whose buttons forward to listener fields that can be replaced at any time.
 * show first dismisses any earlier dialog, then builds and shows a new one. Each button calls
 * whatever listener its field holds at click time; a null field makes that button only close the
 * dialog. dismiss, dismissDialog and close all release the current dialog.
 */
package com.syrovan.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no dialog. Callers set the listeners after show(), so the buttons read them when clicked.
 */
public class ConfirmDialog {
    private final Context context;
    private AlertDialog dialog = null;
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    /**
     * Same as setPositiveListener; setOnCancelListener below likewise sets the negative button's
     * listener, not a dialog cancel listener.
     */
    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void show(String message, String positive, String negative) {
        dismiss();
        // Because it is not cancelable, back and outside taps do not close it; only a button or
        // dismiss does.
        dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (positiveListener != null) positiveListener.onClick(d, which);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (negativeListener != null) negativeListener.onClick(d, which);
                    }
                }).show();
    }

    /** Safe when the dialog was never shown. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a repeated dismiss do nothing.
            dialog = null;
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }
}
