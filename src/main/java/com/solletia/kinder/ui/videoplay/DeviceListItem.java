/*
 * One row of the device list. It is used either as a group header holding a DeviceGroup or as a
 * device row whose devList holds the devices shown side by side, and type tells which.
 */
package com.solletia.kinder.ui.videoplay;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.solletia.kinder.model.DeviceGroup;
import com.solletia.kinder.ui.videoplay.device.DeviceListType;
import com.syrovan.yunding.model.DeviceInfo;

import java.util.ArrayList;

public final class DeviceListItem {
    private DeviceListType type;
    private DeviceGroup group;
    private ArrayList<DeviceInfo> devList;

    public DeviceListItem(DeviceListType deviceListType, DeviceGroup deviceGroup, ArrayList<DeviceInfo> arrayList) {
        // Both defaults are overwritten by the arguments just below, so the fields end up exactly
        // as passed.
        this.type = DeviceListType.TYPE_GROUP;
        this.devList = new ArrayList<>();
        this.type = deviceListType;
        this.group = deviceGroup;
        this.devList = arrayList;
    }

    public DeviceListItem(DeviceListType deviceListType, DeviceGroup deviceGroup, ArrayList<DeviceInfo> list, int mask, DefaultConstructorMarker marker) {
        // Each set mask bit swaps in a default: 1 gives TYPE_GROUP, 2 a null group and 4 a new
        // empty list. For example, mask 4 keeps the type and group and only replaces the list.
        this((mask & 1) != 0 ? DeviceListType.TYPE_GROUP : deviceListType, (mask & 2) != 0 ? null : deviceGroup, (mask & 4) != 0 ? new ArrayList<>() : list);
    }

    public final ArrayList<DeviceInfo> getDevList() {
        return this.devList;
    }

    public final DeviceGroup getGroup() {
        return this.group;
    }

    public final DeviceListType getType() {
        return this.type;
    }

    public final void setType(DeviceListType deviceListType) {
        this.type = deviceListType;
    }
}
