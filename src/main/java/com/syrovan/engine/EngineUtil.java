package com.syrovan.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syrovan.api.HMJniInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small engine helpers for the screens, the receiver and the push service.
 */
public class EngineUtil {

    /** Local time as stored in the push history, e.g. 2024-05-01 08:30:00. */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Initialises the native SDK in the calling process (the push service runs without the screens). */
    public static void initSdk(Context context) {
        new HMJniInterface().init();
    }

    /** The device IMEI, or the Android ID where the IMEI is not available to the app (API 29+). */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE missing, or the IMEI is privileged.
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Tells the screen in front whether the network is up (1022) or gone (1023), on its remoteHandler. */
    public static void onNetworkChange(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        DeviceEngine.getInstance().getMessageController().sendRemote(info != null && info.isConnected() ? 1022 : 1023);
    }
}
