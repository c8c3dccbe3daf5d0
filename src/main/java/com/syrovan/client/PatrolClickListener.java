package com.syrovan.client;

import android.view.View;

/**
 * Opens the patrol bar, whose confirm sends a patrol record for the device being played.
 */
class PatrolClickListener implements View.OnClickListener {
    private final PlayActivity activity;

    PatrolClickListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // patrolMode stays true until confirm or cancel clears it.
        activity.patrolMode = true;
        activity.patrolManageLayout.setVisibility(View.VISIBLE);
    }
}
