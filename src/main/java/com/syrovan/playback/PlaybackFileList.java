package com.syrovan.playback;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.syrovan.api.HMDefines;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;

import java.util.List;

/**
 * The recordings kept on the device of the "nodeId" extra's node, up to now: start, stop and file name
 * each. They are searched on the device off the UI thread.
 */
public class PlaybackFileList extends android.app.ListActivity {
    private ArrayAdapter<String> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        files = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setListAdapter(files);
        // 0 when the extra is missing.
        final int nodeId = getIntent().getIntExtra("nodeId", 0);
        // The search talks to the device and blocks, so it runs here. Rows are added back on the
        // UI thread, as the adapter requires.
        new Thread() {
            public void run() {
                final List<HMDefines.RemoteFileInfo> found = DeviceEngine.getInstance()
                        .findRemoteFiles(nodeId, "1970-01-01 00:00:00", EngineUtil.getTimeString());
                runOnUiThread(new Runnable() {
                    public void run() {
                        for (HMDefines.RemoteFileInfo file : found) {
                            files.add(file.startTime + " - " + file.stopTime + "\n" + file.fileName);
                        }
                    }
                });
            }
        }.start();
    }
}
