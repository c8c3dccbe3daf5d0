/*
 * Flips the is_checked flag of the tapped row's map in the binding screen's camera list, then
 * redraws the list.
 */
package com.syrovan.bind;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A tap on a camera checks it, or unchecks it.
 */
class CameraItemClickListener implements AdapterView.OnItemClickListener {
    private final BindByNetActivity activity;

    CameraItemClickListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map camera = (Map) activity.cameraList.get(position);
        // A missing or non-Boolean flag counts as unchecked, so the first tap stores true.
        camera.put("is_checked", !Boolean.TRUE.equals(camera.get("is_checked")));
        activity.cameraAdapter.notifyDataSetChanged();
    }
}
