package com.syrovan.playback;

import com.syrovan.client.CameraNode;

import java.util.List;

/**
 * Reads the online state and counts of every group and row off the UI thread, then has the list redrawn.
 */
class TreeLoaderThread extends Thread {
    static final int MSG_STATES_LOADED = 1401;
    private final RemotePlaybackCameraList list;

    TreeLoaderThread(RemotePlaybackCameraList list) {
        this.list = list;
    }

    @Override
    public void run() {
        // childList.get(i) holds the rows of group i, so both lists must keep the same length and
        // order.
        for (int i = 0; i < list.groupList.size(); i++) {
            RemotePlaybackCameraList.updateNodeState((CameraNode) list.groupList.get(i));
            for (Object row : (List) list.childList.get(i)) {
                RemotePlaybackCameraList.updateNodeState((CameraNode) row);
            }
        }
        // Sent once, after every node is read, so the list redraws one time on the UI thread.
        list.mainHandler.sendEmptyMessage(MSG_STATES_LOADED);
    }
}
