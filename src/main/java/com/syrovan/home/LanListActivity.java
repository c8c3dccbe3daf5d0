/*
 * Starts a LAN device search when the screen is created and lists the name of each device found.
 * lanDevices and the adapter grow together on the UI thread, so a row's position is the index of
 * its LanSearchInfo in lanDevices. A tap opens PlayActivity with isLan and that index.
 */
package com.syrovan.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;
import com.syrovan.client.PlayActivity;
import com.syrovan.engine.DeviceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices a LAN search finds; a tap plays one in the player's LAN mode, which reads it from
 * lanDevices by its index.
 */
public class LanListActivity extends android.app.ListActivity implements HMCallback.LanSearchCallback {
    public static List lanDevices = new ArrayList();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setListAdapter(names);
        // Emptied before the new search so that the first device found lands at index 0, matching
        // row 0 of the new adapter.
        lanDevices.clear();
        HMDefines.LanSearchParam param = new HMDefines.LanSearchParam();
        // Both search mode flags are OR-ed together, so the one search runs in both modes.
        param.lanSearchMode = HMDefines.LanSearchMode.LAN_SEARCH_MODE_BC | HMDefines.LanSearchMode.LAN_SEARCH_MODE_MC;
        DeviceEngine.getInstance().searchLanDevice(param, this);
    }

    @Override
    public void onLanDeviceFound(int openFlag, final HMDefines.LanSearchInfo info) {
        // The callback can arrive off the UI thread; both adds run here together, so lanDevices
        // and the adapter always hold the same number of entries.
        runOnUiThread(new Runnable() {
            public void run() {
                lanDevices.add(info);
                names.add(info.name);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // position doubles as the lanDevices index, which holds because a row is only ever added
        // together with its lanDevices entry.
        startActivity(new Intent(this, PlayActivity.class).putExtra("isLan", true).putExtra("index", position));
    }
}
