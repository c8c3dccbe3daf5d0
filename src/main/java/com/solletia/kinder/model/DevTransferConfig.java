/*
 * Links a device, by numeric id, to the id of its transfer service.
 */
package com.solletia.kinder.model;

public class DevTransferConfig {
    public int deviceId;
    public String deviceSn;
    public String transferServiceId;
}
