/*
 * Replaces the repository's cloudDevices list with getDeviceListNew; those entries supply the
 * online status and group ids matched against the main device list.
 */
package com.solletia.kinder.data;

import com.solletia.kinder.session.WebServiceClient;

final class LoadTransferConfigsTask implements Runnable {
    public static final LoadTransferConfigsTask INSTANCE = new LoadTransferConfigsTask();

    LoadTransferConfigsTask() {
    }

    @Override
    public final void run() {
        DeviceRepository.INSTANCE.getCloudDevices().clear();
        DeviceRepository.INSTANCE.getCloudDevices().addAll(WebServiceClient.getInstance().getDeviceListNew());
    }
}
