/*
 * Runnable used by loadAll that reloads DeviceRepository's user info and expiry time on a pool
 * thread.
 */
package com.solletia.kinder.data;

final class RefreshConfigTask implements Runnable {
    public static final RefreshConfigTask INSTANCE = new RefreshConfigTask();

    RefreshConfigTask() {
    }

    @Override
    public final void run() {
        DeviceRepository.refresh(DeviceRepository.INSTANCE);
    }
}
