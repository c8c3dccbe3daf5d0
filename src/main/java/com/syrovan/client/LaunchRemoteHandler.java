package com.syrovan.client;

/**
 * The launch screen's remoteHandler: network reports.
 */
class LaunchRemoteHandler extends NetworkLostHandler {
    /**
     * It adds nothing of its own: a lost network shows the toast.
     */
    LaunchRemoteHandler(MainActivity activity) {
        super(activity);
    }
}
