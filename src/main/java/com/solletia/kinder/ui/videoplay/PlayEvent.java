package com.solletia.kinder.ui.videoplay;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.solletia.kinder.model.DeviceGroup;

/**
 * Describes which group, device and channel to play. It is published through EventBus before the
 * player opens.
 */
public final class PlayEvent {
    private int channelId;
    private int currentDeviceId;
    private DeviceGroup currentGroup;

    public PlayEvent() {
        // Mask 7 defaults all fields: null group, device 0 and channel 0.
        this((DeviceGroup) null, 0, 0, 7, (DefaultConstructorMarker) null);
    }

    public PlayEvent(DeviceGroup deviceGroup, int i, int i2) {
        this.currentGroup = deviceGroup;
        this.currentDeviceId = i;
        this.channelId = i2;
    }

    public PlayEvent(DeviceGroup deviceGroup, int i, int i2, int i3, DefaultConstructorMarker marker) {
        // Bit 1 defaults the group to null, bit 2 defaults the device id to 0, and bit 4 defaults
        // the channel id to 0.
        this((i3 & 1) != 0 ? null : deviceGroup, (i3 & 2) != 0 ? 0 : i, (i3 & 4) != 0 ? 0 : i2);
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
                // Groups are compared null-safely, so two events that both have a null group can
                // be equal.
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
        // Uses the same three fields as equals, with a null group counted as 0. This keeps equal
        // events hashing alike.
        return ((((deviceGroup != null ? deviceGroup.hashCode() : 0) * 31) + this.currentDeviceId) * 31) + this.channelId;
    }

    @Override
    public String toString() {
        return "PlayEvent(currentGroup=" + this.currentGroup + ", currentDeviceId=" + this.currentDeviceId + ", channelId=" + this.channelId + ")";
    }
}
