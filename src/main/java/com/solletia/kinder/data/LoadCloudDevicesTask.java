/*
 * Clears DeviceRepository's devices list and refills it with the web client's getDeviceList
 * result; clearing first stops each loadAll from appending to old contents.
 */
package com.solletia.kinder.data;

import com.solletia.kinder.session.WebServiceClient;

final class LoadCloudDevicesTask implements Runnable {
    public static final LoadCloudDevicesTask INSTANCE = new LoadCloudDevicesTask();

    LoadCloudDevicesTask() {
    }

    @Override
    public final void run() {
        DeviceRepository.INSTANCE.getDevices().clear();
        DeviceRepository.INSTANCE.getDevices().addAll(WebServiceClient.getInstance().getDeviceList());
    }
}
