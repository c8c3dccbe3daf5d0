/*
 * Clears the repository's group list and refills it from getGroupList; after loading,
 * addUngroupedGroup appends one more group to it.
 */
package com.solletia.kinder.data;

import com.solletia.kinder.session.WebServiceClient;

final class LoadGroupsTask implements Runnable {
    public static final LoadGroupsTask INSTANCE = new LoadGroupsTask();

    LoadGroupsTask() {
    }

    @Override
    public final void run() {
        DeviceRepository.INSTANCE.getGroups().clear();
        DeviceRepository.INSTANCE.getGroups().addAll(WebServiceClient.getInstance().getGroupList());
    }
}
