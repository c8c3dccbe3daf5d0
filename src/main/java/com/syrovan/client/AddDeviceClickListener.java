/*
 * Starts BindByNetActivity from the device list with an explicit intent, so the list stays below
 * it and Back returns there.
 */
package com.syrovan.client;

import android.content.Intent;
import android.view.View;

import com.syrovan.bind.BindByNetActivity;

/**
 * The add button opens the binding screen.
 */
class AddDeviceClickListener implements View.OnClickListener {
    private final ListActivity activity;

    AddDeviceClickListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, BindByNetActivity.class));
    }
}
