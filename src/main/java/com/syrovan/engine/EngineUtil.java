package com.syrovan.engine;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syrovan.api.HMJniInterface;
import com.syrovan.app.ActivityTracker;
import com.syrovan.client.ListActivity;
import com.syrovan.client.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small engine helpers for the screens, the receiver and the push service.
 */
public class EngineUtil {
    /** To the launch screen's mainHandler when the launch screen has been shown long enough. */
    public static final int MSG_LAUNCH_DONE = 1201;
    /** To the device list's mainHandler: start refreshing the node states every refreshInterval seconds. */
    public static final int MSG_START_STATUS_REFRESH = 1202;

    /** The launch screen shows for 2 s, then its mainHandler moves on. */
    public static void initOnLaunch(MainActivity activity) {
        activity.mainHandler.sendEmptyMessageDelayed(MSG_LAUNCH_DONE, 2000);
    }

    /**
     * No delay: the device list starts refreshing node states as soon as it is set up.
     */
    public static void initOnDeviceList(ListActivity activity) {
        activity.mainHandler.sendEmptyMessage(MSG_START_STATUS_REFRESH);
    }

    /** Tracks the screen like HMBaseActivity does; a screen already tracked stays once. */
    public static void addActivity(Activity activity) {
        ActivityTracker.init();
        ActivityTracker.addActivity(activity);
    }

    /** Local time as stored in the push history, e.g. 2024-05-01 08:30:00. */
    public static String getTimeString() {
        // A new formatter each call, because SimpleDateFormat is not thread-safe and the push
        // service and the screens both call this. Locale.US keeps the digits ASCII, as the push
        // history stores them.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Initialises the native SDK in the calling process (the push service runs without the screens). */
    public static void initSdk(Context context) {
        new HMJniInterface().init();
    }

    /** The device IMEI, or the Android ID where the IMEI is not available to the app (API 29+). */
    public static String getImei(Context context) {
        try {
            // Throws SecurityException without READ_PHONE_STATE and, from API 29, for ordinary
            // apps. Returns null where there is no telephony, and null falls through to the
            // Android ID.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE missing, or the IMEI is privileged.
        }
        // The Android ID is a different kind of value from an IMEI, so callers must not expect a
        // fixed length or digits only.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Tells the screen in front whether the network is up (1022) or gone (1023), on its remoteHandler. */
    public static void onNetworkChange(Context context) {
        // The result is null with no active network, and null counts as gone (1023).
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Reaches only the screen in front at this moment; with no screen or no remoteHandler, the
        // report is dropped.
        DeviceEngine.getInstance().getMessageController().sendRemote(info != null && info.isConnected() ? 1022 : 1023);
    }
}
