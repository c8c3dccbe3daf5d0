/*
 * Reacts to three broadcasts: connectivity changes go to EngineUtil, boot completion starts
 * PushService when the saved push_status is 1, and a countdown broadcast ends the session. On
 * countdown it flags the expiry and closes the play screen through its remoteHandler, or else
 * opens ExitActivity. It then stops the device engine and cancels the shared alarm.
 */
package com.syrovan.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.syrovan.app.ActivityTracker;
import com.syrovan.app.MyApplication;
import com.syrovan.client.PlayActivity;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;
import com.syrovan.push.PushService;

public class HMReceiver extends BroadcastReceiver {

    private Toast toast = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            EngineUtil.onNetworkChange(context);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Look for user settings
            SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            settings.getString("push_user", "");
            // Start push service
            if (settings.getInt("push_status", 0) == 1) {

                // push_status defaults to 0, so a missing setting leaves the service stopped after
                // boot.
                Intent service = new Intent(context, PushService.class);
                context.startService(service);
            }
        } else if (intent.getAction().equals("android.intent.action.COUNTDOWN_TIME")) {

            Log.d("see1000", " HMReceiver：Receive the broadcast , the time is：" + EngineUtil.getTimeString());

            // The flag is set before any screen is touched, so code reading the global data
            // already sees the countdown as expired.
            DeviceEngine.getInstance().getGlobalData().countdownExpired = true;
            if (ActivityTracker.currentActivity() != null) {
                Log.d("see1000", "当前activity Name:" + ActivityTracker.currentActivity().getClass().getName());
                Log.d("see1000",
                        "是否PlayActivity为真:"
                                + ActivityTracker.currentActivity().getClass().getName()
                                .equals("com.syrovan.client.PlayActivity"));
            }
            // This matches the exact class name, so only a tracked PlayActivity instance gets
            // message 1032 on the remoteHandler it inherits from HMBaseActivity.
            if (ActivityTracker.currentActivity() != null
                    && ActivityTracker.currentActivity().getClass().getName()
                    .equals("com.syrovan.client.PlayActivity")) {

                ((PlayActivity) ActivityTracker.currentActivity())
                        .remoteHandler.sendEmptyMessage(1032);

                Log.d("see1000","Activity:playActivity,close ");
            } else {

                Intent playIntent = new Intent(context, ExitActivity.class);
                // The receiver context is not an activity, so starting one from here needs
                // FLAG_ACTIVITY_NEW_TASK.
                playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(playIntent);
            }
            // 停止所有服务
            DeviceEngine deviceEngine = DeviceEngine.getInstance();
            // This runs on both branches, after the screen has been told to close or the exit
            // screen has been started.
            deviceEngine.stopAll();

            if (MyApplication.alarmManager != null) {
                //cancel the alarmManager
                MyApplication.alarmManager.cancel(MyApplication.pendingIntent);
                // The field is cleared after cancelling, so a later countdown broadcast skips the
                // cancel.
                MyApplication.alarmManager = null;
                Log.e("see1000", "收到广播，定时功能取消");
            }

        }

    }

}
