/*
 * Turns a tap on a child row of the playback list into opening that node's recordings.
 */
package com.syrovan.playback;

import android.view.View;
import android.widget.ExpandableListView;

import com.syrovan.client.CameraNode;

import java.util.List;

/**
 * A tap on a row of the playback list shows that node's recordings.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final RemotePlaybackCameraList list;

    ChildClickListener(RemotePlaybackCameraList list) {
        this.list = list;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // childList holds one list per group, in groupList's order, so groupPosition picks the
        // group's rows and childPosition picks the node.
        CameraNode node = (CameraNode) ((List) list.childList.get(groupPosition)).get(childPosition);
        RemotePlaybackCameraList.openPlaybackFileList(list, node.id);
        // true marks the tap as handled.
        return true;
    }
}
