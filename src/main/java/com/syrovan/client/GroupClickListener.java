package com.syrovan.client;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A tap on a group of the device list: a device or channel plays; a DVS or group opens or closes.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final ListActivity activity;

    GroupClickListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        CameraNode node = (CameraNode) parent.getExpandableListAdapter().getGroup(groupPosition);
        // Devices and channels have no rows, so they play. Returning true stops the list from
        // expanding.
        if (node.type == 1 || node.type == 4) {
            ChildClickListener.play(activity, node);
            return true;
        }
        // False lets the list open or close the DVS or group itself.
        return false;
    }
}
