/*
 * Collects the channel node ids once, in the constructor, so the grid does not follow later tree
 * changes. Names are read from the engine on each getView, and the same adapter serves as the
 * grid's click listener.
 */
package com.syrovan.client;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovan.engine.DeviceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The patrol grid: the channels of the device being played; a tap switches the player to one.
 */
class PatrolAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final PlayActivity activity;
    private final List<Integer> channelNodes = new ArrayList<Integer>();

    PatrolAdapter(PlayActivity activity) {
        this.activity = activity;
        DeviceEngine engine = DeviceEngine.getInstance();
        // When the player is on a channel (type 4) its parent device is listed, so the grid shows
        // that channel and its siblings; otherwise the node itself is taken as the device.
        int deviceId = engine.getNodeType(activity.nodeId) == 4 ? engine.getParentNodeId(activity.nodeId) : activity.nodeId;
        for (int i = 0; i < engine.getChildCount(deviceId); i++) {
            channelNodes.add(engine.getChildId(deviceId, i));
        }
    }

    @Override
    public int getCount() {
        return channelNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return channelNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the channel node ids, not positions.
        return channelNodes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Plain centered TextViews are built in code; a convertView is assumed to be one of them.
        TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(DeviceEngine.getInstance().getNodeName(channelNodes.get(position)));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlayActivity.switchChannel(activity, channelNodes.get(position));
    }
}
