package com.syrovan.client;

/**
 * One node of the device tree as the lists show it: its type (1 device, 2 DVS, 3 group, 4 channel),
 * name, online state and counts, and the icon for them.
 */
public class CameraNode {
    public int id;
    public int type;
    /**
     * For a channel (type 4), the DVS that ChildClickListener plays with the channel's index.
     */
    public int parentId;
    public int totalCount;
    public int onlineCount;
    public int iconRes;
    public String name;
    public String sn;
    public boolean online;
}
