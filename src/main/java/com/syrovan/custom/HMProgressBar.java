package com.syrovan.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of the player: while running and still at 0 it sweeps; from the first
 * progress on it shows the value.
 */
public class HMProgressBar extends ProgressBar {
    private boolean running;

    public HMProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is fixed here, whatever the layout sets.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setRunning(boolean running) {
        this.running = running;
        // Running at 0 sweeps, any progress shows its value, and stopping always ends the sweep.
        setIndeterminate(running && getProgress() == 0);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setIndeterminate(running && progress == 0);
    }
}
