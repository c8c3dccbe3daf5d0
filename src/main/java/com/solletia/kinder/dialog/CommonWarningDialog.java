package com.solletia.kinder.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Two-button warning dialog with a title and a message. The left (positive) button confirms and the
 * right (negative) one cancels; each calls its listener method, then the dialog dismisses itself.
 */
public final class CommonWarningDialog {
    private CommonWarningDialog() {
    }

    public interface WarningDialogListener {
        void onCancel();

        void onConfirm();
    }

    public static class WarningDialogBuilder {
        private final Activity activity;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private WarningDialogListener listener;

        public WarningDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * All four texts are set together; any left unset stay null.
         */
        public WarningDialogBuilder setTexts(String title, String message, String confirmText, String cancelText) {
            this.title = title;
            this.message = message;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Optional: with no listener, either button only closes the dialog.
         */
        public WarningDialogBuilder setListener(WarningDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * AlertDialog dismisses itself after either button's click handler has run.
         */
        public Dialog create() {
            // A new dialog is built on every call and the caller shows it. It belongs to the given
            // activity's window, so that activity must still be running when the dialog is shown.
            return new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirmText, (dialog, which) -> {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    })
                    .setNegativeButton(cancelText, (dialog, which) -> {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    })
                    .create();
        }
    }
}
