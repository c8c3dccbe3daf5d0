/*
 * Lists the device tree as a two-level expandable list for choosing a node to play back. onCreate
 * fetches the tree root from DeviceEngine; when it is non-zero, loadCameraTree reads the root's
 * children as groups and their children as items. It hands both lists to a CameraListAdapter,
 * attaches click listeners and starts a TreeLoaderThread. createCameraItem builds each node with
 * offline defaults, while updateNodeState reads live online state and counts. openPlaybackFileList
 * starts PlaybackFileList for a chosen node.
 */
package com.syrovan.playback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import com.syrovan.api.HMDefines;
import com.syrovan.client.CameraListAdapter;
import com.syrovan.client.CameraNode;
import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.ConfirmDialog;
import com.syrovan.custom.HMTitle;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.HMBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RemotePlaybackCameraList extends HMBaseActivity
{
    ExpandableListView listView = null;
    private CameraListAdapter adapter = null;
    private HMTitle title = null;

    /**
     * Root id from DeviceEngine; 0 means no tree data, and then nothing is loaded.
     */
    int rootId = 0;
    /**
     * groupList and childList are parallel: childList entry i is the list of items under groupList
     * entry i, which is the shape passed to the adapter's setData.
     */
    List groupList = new ArrayList();
    List childList = new ArrayList();
    private ConfirmDialog confirmDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.remote_playback_list);

        this.title = (HMTitle) this.findViewById(R.id.rl_remote_list_title);
        this.listView = (ExpandableListView) this.findViewById(R.id.remote_list);
        this.confirmDialog = new ConfirmDialog(this);
        // The title is initialised here, refreshed in onStart and released in onDestroy.
        this.title.init();

        rootId = DeviceEngine.getInstance().getTreeRoot();
        if (rootId == 0) {
            Log.e("see1000", "No tree data found, exit.");
        } else {
            this.loadCameraTree(rootId);
        }

    }

    /**
     * Rebuilds both lists from scratch for the given root and reads only two levels: children of
     * treeRoot become groups, and each group's children become items. For example, a root with 2
     * groups holding 3 and 0 nodes yields a groupList of 2 and a childList of [[3 items], []].
     */
    final void loadCameraTree(int treeRoot) {
        int groupCount = 0, cameraCount = 0;
        int groupId = 0, cameraId = 0;
        CameraNode camGroup = null, camItem = null;
        List camChildren = null;

        // Clean up
        groupList.clear();
        // Both lists are cleared first, so a reload does not append to the previous tree.
        childList.clear();

        // Load all data from the node tree
        groupCount = DeviceEngine.getInstance().getChildCount(treeRoot);
        for (int gIndex = 0; gIndex < groupCount; gIndex++) {
            // Add new group
            groupId = DeviceEngine.getInstance().getChildId(treeRoot, gIndex);
            camGroup = RemotePlaybackCameraList.createCameraItem(groupId);

            camChildren = new ArrayList();
            cameraCount = DeviceEngine.getInstance().getChildCount(groupId);
            for (int cIndex = 0; cIndex < cameraCount; cIndex++) {
                // Add new sub item
                cameraId = DeviceEngine.getInstance().getChildId(groupId, cIndex);
                camItem = RemotePlaybackCameraList.createCameraItem(cameraId);
                // Add to sub list
                camChildren.add(camItem);
            }
            // The child list is added even when empty, which keeps childList index-aligned with
            // groupList.
            this.childList.add(camChildren);
            // Add to group list
            this.groupList.add(camGroup);
        }

        // Bind to expandable list view
        this.listView.setGroupIndicator(null);
        this.listView.setDivider(null);
        this.listView.setChildIndicator(null);
        this.listView.setChildDivider(null);

        // The adapter is created once and reused; each load only swaps its data and reattaches it
        // to the view.
        if (this.adapter == null) {
            this.adapter = new CameraListAdapter(this);
        }
        // Reset data
        this.adapter.setData(this.groupList, this.childList);
        this.listView.setAdapter(this.adapter);

        // bind listeners
        this.listView.setOnGroupClickListener(new GroupClickListener(this));
        // New listener objects are attached on every load, replacing the previous ones.
        this.listView.setOnChildClickListener(new ChildClickListener(this));

        // Start background loader thread
        TreeLoaderThread thread = new TreeLoaderThread(this);
        // A new loader thread at maximum priority is started on every call, after the adapter
        // already holds the freshly built nodes.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Refresh online state, counts and icon of a node
     */
    static void updateNodeState(CameraNode node) {
        // A fresh NodeCount is made on each call and is filled in by getNodeCount for the types
        // that read counts.
        HMDefines.NodeCount count = new HMDefines.NodeCount();
        // Types 1 and 4 take their online state from a device, either the node itself or its
        // parent device. Type 2 takes both counts and its own state. Type 3 is online only when
        // onlineCount > 0; for example, 0 of 5 gives the offline folder icon. Other types leave
        // the node unchanged.
        switch (node.type) {
            case 1:
                node.online = DeviceEngine.getInstance().isNodeOnline(node.id);
                if (node.online) {
                    node.iconRes = R.drawable.list_camera_online;
                } else {
                    node.iconRes = R.drawable.list_camera_offline;
                }
                break;
            case 2:
                DeviceEngine.getInstance().getNodeCount(node.id, count);
                node.onlineCount = count.onlineCount;
                node.totalCount = count.totalCount;
                node.online = DeviceEngine.getInstance().isNodeOnline(node.id);
                if (node.online) {
                    node.iconRes = R.drawable.list_camera_dvs_online;
                } else {
                    node.iconRes = R.drawable.list_camera_dvs_offline;
                }
                break;
            case 3:
                DeviceEngine.getInstance().getNodeCount(node.id, count);
                node.onlineCount = count.onlineCount;
                node.totalCount = count.totalCount;
                if (node.onlineCount > 0) {
                    node.online = true;
                    node.iconRes = R.drawable.list_camera_folder_online;
                } else {
                    node.online = false;
                    node.iconRes = R.drawable.list_camera_folder_offline;
                }
                break;
            case 4:
                // Type 4 has no online state of its own here; it follows the device returned by
                // getParentDeviceId.
                int parentId = DeviceEngine.getInstance().getParentDeviceId(node.id);
                node.online = DeviceEngine.getInstance().isNodeOnline(parentId);
                if (node.online) {
                    node.iconRes = R.drawable.list_camera_online;
                } else {
                    node.iconRes = R.drawable.list_camera_offline;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Create new camera node item for camera node
     */
    private static CameraNode createCameraItem(int deviceId) {
        DeviceEngine deviceEngine = DeviceEngine.getInstance();
        CameraNode newItem = new CameraNode();
        newItem.id = deviceId;
        // Type and name come from the engine. The switch then sets offline defaults and the
        // matching offline icon, reading a serial only for types 1 and 2 and using an empty serial
        // for 3 and 4. Unknown types keep CameraNode's own defaults.
        newItem.type = deviceEngine.getNodeType(newItem.id);
        newItem.name = deviceEngine.getNodeName(newItem.id);

        // Set defaults by node type
        switch (newItem.type) {
            case 1:
                newItem.sn = deviceEngine.getNodeSn(newItem.id);
                newItem.online = false;
                newItem.totalCount = 0;
                newItem.onlineCount = 0;
                newItem.iconRes = R.drawable.list_camera_offline;
                break;
            case 2:
                newItem.sn = deviceEngine.getNodeSn(newItem.id);
                newItem.totalCount = 0;
                newItem.onlineCount = 0;
                newItem.online = false;
                newItem.iconRes = R.drawable.list_camera_dvs_offline;
                break;
            case 3:
                newItem.sn = "";
                newItem.totalCount = 0;
                newItem.onlineCount = 0;
                newItem.online = false;
                newItem.iconRes = R.drawable.list_camera_folder_offline;
                break;
            case 4:
                newItem.sn = "";
                newItem.online = false;
                newItem.totalCount = 0;
                newItem.onlineCount = 0;
                newItem.iconRes = R.drawable.list_camera_offline;
                break;
            default:
                break;
        }

        return newItem;
    }

    /**
     * Open the playback file list of a node
     */
    static void openPlaybackFileList(RemotePlaybackCameraList list, int nodeId) {
        Intent intent = new Intent();
        intent.setClass(list, PlaybackFileList.class);
        // The node id travels as the nodeId extra to PlaybackFileList.
        intent.putExtra("nodeId", nodeId);
        list.startActivity(intent);
    }

    @Override
    public void initHandlers() {
        // This runs from HMBaseActivity.onCreate before setContentView here, so the handlers exist
        // before title and listView are assigned.
        this.mainHandler = new PlaybackHandler(this);
        this.remoteHandler = new PlaybackMessageHandler(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        this.title.refresh();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Closes any open confirm dialog when the screen leaves the foreground.
        this.confirmDialog.close();
    }

    @Override
    protected void onDestroy()
    {
        // super.onDestroy removes this activity from ActivityTracker before the title is released.
        super.onDestroy();
        this.title.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
}
