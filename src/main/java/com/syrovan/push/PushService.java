/*
 * Runs the push connection as a started service. onCreate loads saved push settings and registers
 * PushMsgReceiver. onStartCommand builds the notification, logs in with the saved user1 name,
 * starts push through DeviceEngine and registers a PushMessageCallback, then broadcasts that it is
 * running and shows the unread count. Stored messages live in PushProvider, which savePushMessage
 * fills and updateUnreadNotification counts for the logged-in user. onDestroy undoes the start,
 * logs out and ends the whole process.
 */
package com.syrovan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.syrovan.api.HMDefines;
import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;
import com.syrovan.setting.HistoryActivity;

public class PushService extends Service
{

    private Notification notification = null;
    NotificationManager notificationManager = null;
    private PendingIntent pendingIntent = null;
    /**
     * A single notification id is shared by updates, onDestroy and PushMsgReceiver, so each notify
     * replaces the previous notice.
     */
    int notificationId = 1;
    /**
     * Handle from startPush; 0 means push was never started or failed to start, and onDestroy only
     * stops a non-zero handle.
     */
    private int pushHandle = 0;
    String deviceName = "";
    // device count;
    int deviceCount = 0;
    // device all count;
    int deviceAllCount = 0;
    // push device details
    String deviceDetail = "";

    // The broadcast receiver instance
    private PushMsgReceiver msgReceiver = null;

    /**
     * Update push notification message, with unread push messages
     */
    final void updateUnreadNotification() {
        // Needs notificationManager, notification and pendingIntent from onStartCommand, so it
        // must run after them.
        String unReadMsg;
        ContentResolver resolver = this.getContentResolver();
        // Counts rows that are unread and belong to the current login user, matching the is_read 0
        // and user columns that savePushMessage writes.
        Cursor notReadCursor = resolver.query(PushProvider.CONTENT_URI, new String[]{"_id"},
                "is_read=0 and user='" + DeviceEngine.getInstance().getGlobalData().loginInfo.user
                        + "'", null, null);
        // Send broadcast message
        Intent broadcast = new Intent();
        broadcast.putExtra("not_read", notReadCursor.getCount());
        broadcast.setAction("com.syrovan.push.PUSH_MSG_NOT_READ");
        // The count goes both into the not_read broadcast extra and into global data, and the
        // cursor is closed before the broadcast is sent.
        DeviceEngine.getInstance().getGlobalData().unreadPushCount = notReadCursor.getCount();
        notReadCursor.close();
        this.sendBroadcast(broadcast);
        // The count sits between two string resources, for example push_body_1 + 3 + push_body_2.
        unReadMsg = getString(R.string.push_body_1) + DeviceEngine.getInstance().getGlobalData().unreadPushCount
                + getString(R.string.push_body_2);
        // Update notification
        this.notification.setLatestEventInfo(this,
                getString(R.string.push_title),
                unReadMsg, this.pendingIntent);
        this.notificationManager.notify(this.notificationId, this.notification);
    }

    /**
     * Store a received push message as unread for the current user
     */
    static void savePushMessage(PushService service, HMDefines.PushInfo info) {
        // Every saved message is marked unread and tagged with the current login user, so the next
        // updateUnreadNotification counts it. Its time is the local time string at saving, not a
        // value taken from the message.
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(0));
        values.put("time", EngineUtil.getTimeString());
        values.put("sn", info.sn);
        values.put("channel", Integer.valueOf(info.channel));
        values.put("message", info.message);
        values.put("reserve", info.reserve);
        values.put("is_read", Integer.valueOf(0));
        values.put("user", DeviceEngine.getInstance().getGlobalData().loginInfo.user);
        service.getContentResolver().insert(PushProvider.CONTENT_URI, values);
    }

    /**
     * Load push settings
     */
    final void loadPushSettings() {
        SharedPreferences setting = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);

        // Missing keys give an empty detail and zero counts.
        this.deviceDetail = setting.getString("push_device_detail", "");
        this.deviceCount = setting.getInt("push_device_count", 0);
        this.deviceAllCount = setting.getInt("push_device_all_count", 0);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        this.loadPushSettings();

        // Reigster receiver
        this.msgReceiver = new PushMsgReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syrovan.push.PUSH_NOTIFACATION_CANCEL");
        // Only the notification-cancel action is registered, matching the check inside
        // PushMsgReceiver.
        this.registerReceiver(this.msgReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancel service running label
        Intent serviceState = new Intent();
        // Announces the stop and clears pushRunning before tearing down, mirroring the start
        // broadcast and flag in onStartCommand.
        serviceState.setAction("com.syrovan.push.PUSH_STOP_RUNNING");
        this.sendBroadcast(serviceState);
        DeviceEngine.getInstance().getGlobalData().pushRunning = false;

        // Cancel notification top bar
        this.notificationManager.cancel(this.notificationId);

        // Stop push if running
        if (this.pushHandle != 0) {
            DeviceEngine.getInstance().stopPush(this.pushHandle);
            Log.d("see1000_push", "Stop push service success.");
        }

        // Logout runs whether or not push was started. System.exit(0) then ends the whole process,
        // including any activity running in it.
        DeviceEngine.getInstance().logout();

        // Shutdown process
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid)
    {
        super.onStartCommand(intent, flags, startid);

        // Create notification manager
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Create notification
        this.notification = new Notification(R.drawable.ic_launcher,
                this.getString(R.string.push_start),
                System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notice when it is tapped, and DEFAULT_SOUND plays the
        // default sound on each notify.
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        this.notification.defaults = Notification.DEFAULT_SOUND;

        // Set click listener
        Intent pushIntent = new Intent(this, HistoryActivity.class);
        pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The R.string.app_name id serves as the request code. FLAG_UPDATE_CURRENT keeps one
        // PendingIntent for that code and refreshes its extras on each start.
        this.pendingIntent = PendingIntent.getActivity(this, R.string.app_name,
                pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Push service, init sdk
        EngineUtil.initSdk(this);
        // Get push user
        SharedPreferences setting = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String pushUser = setting.getString("user1", "");
        // Without a saved user1 there is no login or push, but the running broadcast and the
        // unread notification below still happen.
        if (pushUser.equals("")) {
            Log.e("see1000_push", "No push user found.");
        } else {
            // Begin push service
            DeviceEngine.getInstance().getGlobalData().loginInfo.user = pushUser;

            // Save
            SharedPreferences.Editor editor = this.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            // The user is saved as push_user before login, and commit writes it synchronously.
            editor.putString("push_user", DeviceEngine.getInstance().getGlobalData().loginInfo.user);
            editor.commit();

            // Login
            DeviceEngine.getInstance().login();
            // Start push
            String pushServer = DeviceEngine.getInstance().getGlobalData().pushServer;
            int pushPort = DeviceEngine.getInstance().getGlobalData().pushPort;
            String imei = EngineUtil.getImei(this);
            // The port is cast to short, which keeps its low 16 bits, so a port above 32767 is
            // passed as a negative value; for example, 40000 becomes -25536.
            this.pushHandle = DeviceEngine.getInstance().startPush(pushServer, (short) pushPort, imei);
            if (this.pushHandle == 0) {
                Log.e("see1000", "Start push service fail.");
            } else {
                Log.d("see1000_push", "Start push service success.");

                // init receiver
                DeviceEngine.getInstance().setPushCallback(this.pushHandle, new PushMessageCallback(this));
            }
        }

        // Service running label
        Intent serviceState = new Intent();
        serviceState.setAction("com.syrovan.push.PUSH_START_RUNNING");
        this.sendBroadcast(serviceState);

        this.updateUnreadNotification();

        DeviceEngine.getInstance().getGlobalData().pushRunning = true;

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Cancels the push notification on request
     */
    public static class PushMsgReceiver extends BroadcastReceiver {

        /**
         * Holds the service so the receiver can reach its notificationManager and notificationId.
         */
        final PushService service;

        public PushMsgReceiver(PushService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only receive the notification cancel message
            if ("com.syrovan.push.PUSH_NOTIFACATION_CANCEL".equals(intent.getAction())) {

                // Only the notice is cancelled; the push connection keeps running.
                this.service.notificationManager.cancel(this.service.notificationId);
            }
        }
    }

}
