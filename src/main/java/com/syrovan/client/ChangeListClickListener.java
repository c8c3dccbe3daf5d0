package com.syrovan.client;

import android.view.View;

/**
 * The change-list button opens the sliding menu, or closes it when it is open.
 */
class ChangeListClickListener implements View.OnClickListener {
    private final ListActivity activity;

    ChangeListClickListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // One button does both; the menu's own open state decides which.
        activity.slidingMenu.toggle();
    }
}
