/*
 * Clears patrolMode and hides patrolManageLayout, the same first two steps PatrolConfirmListener
 * takes, but sends nothing and starts no progress.
 */
package com.syrovan.client;

import android.view.View;

/**
 * Closes the patrol bar without a record.
 */
class PatrolCancelListener implements View.OnClickListener {
    private final PlayActivity activity;

    PatrolCancelListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.patrolMode = false;
        activity.patrolManageLayout.setVisibility(View.GONE);
    }
}
