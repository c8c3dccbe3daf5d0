/*
 * Value object naming what to play: a device group, a device id and a channel id. It is posted as
 * a sticky EventBus event before the player screen starts. equals and hashCode compare all three
 * fields, so two events with equal values count as the same.
 */
package com.solletia.kinder.ui.videoplay;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.solletia.kinder.model.DeviceGroup;

public final class PlayEvent {
    private int channelId;
    private int currentDeviceId;
    private DeviceGroup currentGroup;

    public PlayEvent() {
        // Mask 7 picks every default: no group, device 0 and channel 0.
        this((DeviceGroup) null, 0, 0, 7, (DefaultConstructorMarker) null);
    }

    public PlayEvent(DeviceGroup deviceGroup, int deviceId, int channelId) {
        this.currentGroup = deviceGroup;
        this.currentDeviceId = deviceId;
        this.channelId = channelId;
    }

    public PlayEvent(DeviceGroup deviceGroup, int deviceId, int channelId, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls the group, bit 2 zeroes the device id and bit 4 zeroes the channel id.
        this((mask & 1) != 0 ? null : deviceGroup, (mask & 2) != 0 ? 0 : deviceId, (mask & 4) != 0 ? 0 : channelId);
    }

    public final int getChannelId() {
        return this.channelId;
    }

    public final int getCurrentDeviceId() {
        return this.currentDeviceId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PlayEvent) {
                PlayEvent playEvent = (PlayEvent) obj;
                if (Intrinsics.areEqual(this.currentGroup, playEvent.currentGroup) && this.currentDeviceId == playEvent.currentDeviceId && this.channelId == playEvent.channelId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        DeviceGroup deviceGroup = this.currentGroup;
        // Example: no group, device 5 and channel 2 give (0*31+5)*31+2 = 157.
        return ((((deviceGroup != null ? deviceGroup.hashCode() : 0) * 31) + this.currentDeviceId) * 31) + this.channelId;
    }

    @Override
    public String toString() {
        return "PlayEvent(currentGroup=" + this.currentGroup + ", currentDeviceId=" + this.currentDeviceId + ", channelId=" + this.channelId + ")";
    }
}
