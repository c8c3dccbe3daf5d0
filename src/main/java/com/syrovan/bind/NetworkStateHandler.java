package com.syrovan.bind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syrovan.client.seebaobei.R;

/**
 * The binding screen's remoteHandler: 1022 the network is up, 1023 there is none, which also asks
 * whether to set up Wi-Fi.
 */
class NetworkStateHandler extends Handler {
    private final BindByNetActivity activity;

    NetworkStateHandler(BindByNetActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message is ignored.
        if (msg.what == 1022) {
            activity.wifiStatusImage.setVisibility(View.VISIBLE);
            activity.specifyWifiStatusText.setText(R.string.bind_net_connected);
        } else if (msg.what == 1023) {
            activity.wifiStatusImage.setVisibility(View.INVISIBLE);
            activity.specifyWifiStatusText.setText(R.string.bind_net_disconnected);
            // The Wi-Fi setup dialog is offered on every 1023, not only the first.
            BindByNetActivity.showWifiSettingDialog(activity);
        }
    }
}
