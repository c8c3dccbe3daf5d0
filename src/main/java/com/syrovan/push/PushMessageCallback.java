package com.syrovan.push;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;

/**
 * Receives each pushed message (on an SDK thread): stores it and updates the unread notification.
 */
public class PushMessageCallback implements HMCallback.PushCallback {
    private final PushService service;

    public PushMessageCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void onPush(int openFlag, HMDefines.PushInfo info) {
        // Stored before the notification changes, so the history screen it opens already finds
        // this message.
        PushService.savePushMessage(service, info);
        service.updateUnreadNotification();
    }
}
