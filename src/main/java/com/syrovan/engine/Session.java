package com.syrovan.engine;

import com.syrovan.api.HMDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's device session: the selected tree node, how its device was logged in, the device's
 * channels and the media handles open on it. DeviceEngine keeps one and changes it.
 */
public class Session {
    public static final int LOGIN_PLATFORM = 0;
    /** A guest login on the LAN; the player offers no PTZ on it. */
    public static final int LOGIN_LAN = 1;

    public int loginType = LOGIN_PLATFORM;
    public final PlayHistory playHistory = new PlayHistory();
    /**
     * Final: callers change the fields of this one instance through getDeviceInfo().
     */
    private final Channels deviceInfo = new Channels();
    int nodeId;
    // SDK handles; 0 when not open.
    int deviceHandle;
    int videoHandle;
    int audioHandle;
    int talkHandle;
    boolean recording;

    public Channels getDeviceInfo() {
        return deviceInfo;
    }

    /** The connected device's channel capacities, and the channel whose video is open. */
    public static class Channels {
        public int currentChannel;
        public HMDefines.ChannelCapacity[] channels;
    }

    /** The nodes and channels played, most recent first, each once. */
    public static class PlayHistory {
        private final List<int[]> plays = new ArrayList<int[]>();

        public synchronized void record(int nodeId, int channel) {
            // Walking backwards keeps remove(i) from skipping the element that moves into slot i.
            // Every earlier copy of the pair goes.
            for (int i = plays.size() - 1; i >= 0; i--) {
                if (plays.get(i)[0] == nodeId && plays.get(i)[1] == channel) plays.remove(i);
            }
            // Front of the list is most recent. For example, [(3,0),(7,1)] with record(7,1)
            // becomes [(7,1),(3,0)].
            plays.add(0, new int[]{nodeId, channel});
        }
    }
}
