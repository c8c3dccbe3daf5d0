/*
 * Serializable group record from the server. deviceIds lists its members. DeviceRepository derives
 * deviceIdSet from deviceIds. It fills devices through fillGroupDevices, or through
 * addUngroupedGroup for the catch-all group. These derived collections start empty rather than
 * null.
 */
package com.solletia.kinder.model;

import com.syrovan.yunding.model.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class DeviceGroup implements Serializable {
    public int groupId;

    public String name;

    public String guid;

    public String remark;

    public boolean faceReco;

    public String shopIcon;

    public String indexLetter;

    public String shopStatus;

    public String[] tags;

    public String powerValue;

    public int[] deviceIds;

    public HashSet<String> specFeatures;

    public boolean peopleFlow;

    public boolean hotspot;

    public ArrayList<DeviceInfo> devices = new ArrayList();

    public HashSet<Integer> deviceIdSet = new HashSet();

    public HashSet<String> tagSet = new HashSet<>();
}
