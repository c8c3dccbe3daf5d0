package com.syrovan.custom;

import android.view.View;

import com.solletia.kinder.util.ProcessExit;

/**
 * Commit button of the exit screen: closes it and ends the app.
 */
public class ExitClickListener implements View.OnClickListener {
    private final ExitActivity activity;

    public ExitClickListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The screen is finished before ProcessExit.INSTANCE.exitApp runs.
        activity.finish();
        ProcessExit.INSTANCE.exitApp();
    }
}
