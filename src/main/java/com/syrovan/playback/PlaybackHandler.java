package com.syrovan.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;

/**
 * The playback list's handler: redraws the list once the loader thread has read the states.
 */
class PlaybackHandler extends Handler {
    private final RemotePlaybackCameraList list;

    PlaybackHandler(RemotePlaybackCameraList list) {
        // Bound to the main looper, so handleMessage runs on the UI thread wherever the handler is
        // created; notifyDataSetChanged must run there.
        super(Looper.getMainLooper());
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message is ignored.
        if (msg.what == TreeLoaderThread.MSG_STATES_LOADED) {
            ((BaseExpandableListAdapter) list.listView.getExpandableListAdapter()).notifyDataSetChanged();
        }
    }
}
