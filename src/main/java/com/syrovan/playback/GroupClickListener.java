package com.syrovan.playback;

import android.view.View;
import android.widget.ExpandableListView;

import com.syrovan.client.CameraNode;

/**
 * A tap on a group of the playback list: a group opens or closes; a device or DVS shows its recordings.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final RemotePlaybackCameraList list;

    GroupClickListener(RemotePlaybackCameraList list) {
        this.list = list;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        CameraNode node = (CameraNode) list.groupList.get(groupPosition);
        // Returning false lets the ExpandableListView open or close the group itself.
        if (node.type == 3) {
            return false;
        }
        RemotePlaybackCameraList.openPlaybackFileList(list, node.id);
        // true stops the default expand, so a tapped device group opens its recordings and does
        // not unfold.
        return true;
    }
}
