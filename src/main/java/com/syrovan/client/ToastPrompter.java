package com.syrovan.client;

import android.content.Context;
import android.widget.Toast;

/**
 * Short prompts through one Toast, so a new prompt replaces the one still showing.
 */
public class ToastPrompter {
    private Toast toast = null;

    public void show(Context context, int resId) {
        if (toast == null) {
            // The application context is used so the kept Toast holds no screen; it is made once,
            // then reused.
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
