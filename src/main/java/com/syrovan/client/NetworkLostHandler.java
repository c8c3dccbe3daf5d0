package com.syrovan.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.syrovan.client.seebaobei.R;

/**
 * A screen's remoteHandler for the network reports the receiver sends (1022 up, 1023 gone): a lost
 * network is told in a toast.
 */
public class NetworkLostHandler extends Handler {
    private final Context context;

    public NetworkLostHandler(Context context) {
        // The main looper makes the toast be created on the UI thread, whatever thread reports.
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1022 and any other code are ignored. Subclasses take their own codes before calling
        // this.
        if (msg.what == 1023) {
            Toast.makeText(context, R.string.network_lost, Toast.LENGTH_SHORT).show();
        }
    }
}
