/*
 * Holds what the video screen shows for one session: the device, stream type, play status, channel
 * capacity and the listen and talk flags, plus derived support checks. Listeners added with
 * addListener receive the whole object on each notifyListeners call.
 */
package com.solletia.kinder.ui.videoplay;

import kotlin.jvm.internal.Intrinsics;

import com.solletia.kinder.util.DeviceFunction;
import com.solletia.kinder.util.DeviceFunctionChecker;
import com.syrovan.api.HMDefines;
import com.syrovan.yunding.model.DeviceInfo;

import java.util.ArrayList;

public final class VideoPlayState {
    /**
     * Notified in the order added; clearListeners is the only way to remove any.
     */
    private ArrayList<VideoPlayState.StateListener> listeners = new ArrayList<>();
    private DeviceInfo deviceInfo;
    /**
     * Starts at 2; toggleStreamType alternates it between 1 and 2.
     */
    private int streamType = 2;
    /**
     * -1 until switchStream first sets it; then 0 while switching, 2 after a successful start and
     * 1 after a failed one.
     */
    private int playStatus = -1;
    private HMDefines.ChannelCapacity channelCapacity;
    private boolean listening;
    private boolean talkEnabled;

    public final int getStreamType() {
        return this.streamType;
    }

    public final DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public final int getPlayStatus() {
        return this.playStatus;
    }

    public final boolean isListening() {
        return this.listening;
    }

    public final boolean isTalkEnabled() {
        return this.talkEnabled;
    }

    public final void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Setters never notify, so callers change several fields and then call this once.
     */
    public final void notifyListeners() {
        for (StateListener listener : this.listeners) {
            listener.onStateChanged(this);
        }
    }

    public final void addListener(VideoPlayState.StateListener lis) {
        Intrinsics.checkParameterIsNotNull(lis, "lis");
        this.listeners.add(lis);
    }

    public final void clearChannelCapacity() {
        this.channelCapacity = null;
    }

    public final void setChannelCapacity(HMDefines.ChannelCapacity channelCapacity) {
        this.channelCapacity = channelCapacity;
    }

    public final void setListening(boolean listening) {
        this.listening = listening;
    }

    public final void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public final void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final void setTalkEnabled(boolean talkEnabled) {
        this.talkEnabled = talkEnabled;
    }

    public final void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }


    /**
     * Listening needs all three: a device, a channel capacity with audioSupport equal to 1, and
     * Video_Listen enabled for that device by DeviceFunctionChecker.
     */
    public final boolean isListenSupported() {
        DeviceInfo info = this.deviceInfo;
        if (info == null) {
            return false;
        }
        HMDefines.ChannelCapacity capacity = this.channelCapacity;
        return capacity != null && capacity.audioSupport == 1
                && DeviceFunctionChecker.INSTANCE.isFunctionEnabled(DeviceFunction.Video_Listen, info);
    }

    /**
     * Talk checks only the capacity, so it can report true with no device set, and false while the
     * capacity is cleared.
     */
    public final boolean isTalkSupported() {
        HMDefines.ChannelCapacity capacity = this.channelCapacity;
        return capacity != null && capacity.talkSupport == 1;
    }

    public final void toggleStreamType() {
        // Worked: 2 % 2 + 1 gives 1, and 1 % 2 + 1 gives 2; a value of 0 would become 1.
        this.streamType = this.streamType % 2 + 1;
    }

    public interface StateListener {
        void onStateChanged(VideoPlayState state);
    }
}
