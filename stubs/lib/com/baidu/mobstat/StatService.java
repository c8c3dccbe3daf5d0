// Plain stand-in for Baidu Mobile Statistics' StatService (an analytics service, not rebuilt):
// it keeps the authorisation flag and logs the calls; nothing is collected or sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";
    private static volatile boolean authorized;

    public static void setAuthorizedState(Context context, boolean authorized) {
        StatService.authorized = authorized;
        Log.i(TAG, "authorized: " + authorized);
    }

    public static void start(Context context) {
        log("start", context);
    }

    public static void onResume(Context context) {
        log("onResume", context);
    }

    public static void onPause(Context context) {
        log("onPause", context);
    }

    private static void log(String event, Context context) {
        Log.i(TAG, event + " " + context.getClass().getSimpleName() + (authorized ? "" : " (not authorised, nothing recorded)"));
    }
}
