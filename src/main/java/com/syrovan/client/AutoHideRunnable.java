package com.syrovan.client;

/**
 * Hides the player's controls a while after it opens, unless the user has hidden them already.
 */
class AutoHideRunnable implements Runnable {
    private final PlayActivity activity;

    AutoHideRunnable(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // toggleControls would show them again if the user has already hidden them.
        if (!activity.controlsHidden) {
            PlayActivity.toggleControls(activity);
        }
    }
}
