package com.syrovan.playback;

import com.syrovan.client.NetworkLostHandler;

/**
 * The playback list's remoteHandler: network reports.
 */
class PlaybackMessageHandler extends NetworkLostHandler {
    /**
     * Network reports are handled wholly by NetworkLostHandler; nothing is added.
     */
    PlaybackMessageHandler(RemotePlaybackCameraList list) {
        super(list);
    }
}
