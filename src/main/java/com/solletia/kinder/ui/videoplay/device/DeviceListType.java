/*
 * Row kinds of the device list; their ordinals serve as adapter view types.
 */
package com.solletia.kinder.ui.videoplay.device;

public enum DeviceListType {
    TYPE_GROUP,
    TYPE_DEVICE
}
