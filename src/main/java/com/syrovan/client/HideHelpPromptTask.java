package com.syrovan.client;

import java.util.TimerTask;

/**
 * Hides the help prompt when its timer fires, on the UI thread.
 */
class HideHelpPromptTask extends TimerTask {
    private final PlayActivity activity;

    HideHelpPromptTask(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the Timer's thread, and views may only be changed on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlayActivity.hideHelpPrompt(activity);
            }
        });
    }
}
