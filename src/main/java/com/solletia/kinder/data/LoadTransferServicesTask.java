/*
 * Clears and refills the repository's transfer services, which linkTransferInfo indexes by
 * TransferServiceID so devices can point at their service.
 */
package com.solletia.kinder.data;

import com.solletia.kinder.session.WebServiceClient;

final class LoadTransferServicesTask implements Runnable {
    public static final LoadTransferServicesTask INSTANCE = new LoadTransferServicesTask();

    LoadTransferServicesTask() {
    }

    @Override
    public final void run() {
        DeviceRepository.INSTANCE.getTransferServices().clear();
        DeviceRepository.INSTANCE.getTransferServices().addAll(WebServiceClient.getInstance().getTransferServiceInfo());
    }
}
