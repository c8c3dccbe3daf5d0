/*
 * Replaces the repository's transfer configs with getDeviceTransferConfig(-1); linkTransferInfo
 * later indexes these by device id to attach transfer services.
 */
package com.solletia.kinder.data;

import com.solletia.kinder.session.WebServiceClient;

final class LoadDevicesTask implements Runnable {
    public static final LoadDevicesTask INSTANCE = new LoadDevicesTask();

    LoadDevicesTask() {
    }

    @Override
    public final void run() {
        DeviceRepository.INSTANCE.getDevTransferConfigs().clear();
        DeviceRepository.INSTANCE.getDevTransferConfigs().addAll(WebServiceClient.getInstance().getDeviceTransferConfig(-1));
    }
}
