/*
 * Writes the select-all box's state into every camera map's is_checked flag, then redraws the
 * list.
 */
package com.syrovan.bind;

import android.widget.CompoundButton;

import java.util.Map;

/**
 * Select all checks every camera in the list, or unchecks them all.
 */
class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    private final BindByNetActivity activity;

    SelectAllListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        for (Object camera : activity.cameraList) {
            ((Map) camera).put("is_checked", isChecked);
        }
        // The adapter exists only after the first network report, but the flags are still set so a
        // later adapter shows them.
        if (activity.cameraAdapter != null) {
            activity.cameraAdapter.notifyDataSetChanged();
        }
    }
}
