package com.syrovan.client;

import android.view.View;
import android.widget.ExpandableListView;

import com.syrovan.engine.DeviceEngine;

/**
 * A tap on a row of the device list: a device or channel plays; a DVS or group row steps into its
 * group, where it is a group with its own rows (Back steps out again).
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final ListActivity activity;

    ChildClickListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CameraNode node = (CameraNode) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        if (node.type == 2 || node.type == 3) {
            // The current node is pushed before loadNode replaces it, so Back can return to it.
            activity.backStack.add(activity.currentNodeId);
            // This loads the id of the tapped row's group, not that of the row itself.
            activity.loadNode(((CameraNode) parent.getExpandableListAdapter().getGroup(groupPosition)).id);
        } else {
            play(activity, node);
        }
        // True marks the tap handled, so the list does nothing further with it.
        return true;
    }

    /** A device plays its channel 0, a channel its DVS on its index; mobile data (network mode 2) takes the sub stream. */
    static void play(ListActivity activity, CameraNode node) {
        int stream = DeviceEngine.getInstance().getData().networkMode == 2 ? 2 : 1;
        if (node.type == 4) {
            // A channel plays through its parent DVS, at the index the engine holds for that
            // channel node.
            ListActivity.playChannel(activity, node.parentId, DeviceEngine.getInstance().getChannelNode(node.id).index, stream);
        } else {
            ListActivity.playChannel(activity, node.id, 0, stream);
        }
    }
}
