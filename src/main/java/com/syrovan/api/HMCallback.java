/*
 * Groups single-method listener interfaces that are handed to native methods of HMJniInterface,
 * such as startAlarm, openLanSearch, setPushDataCallback, setOSDCallback and setRenderCallback.
 * Several of them receive HMDefines records like AlarmInfo, LanSearchInfo, OSDInfo or PushInfo.
 */
package com.syrovan.api;

public class HMCallback {

    public interface AlarmCallback {
        void onAlarm(int siteID, HMDefines.AlarmInfo alarmInfo);
    }

    public interface NetworkCallback {
        void onNetwork(int netType);
    }

    public interface NativeCrashCallback {
        void onNativeCrash();
    }

    public interface LanSearchCallback {
        void onLanDeviceFound(int openFlag, HMDefines.LanSearchInfo lanSearchInfo);
    }

    public interface UpgradeDeviceCallback {
        void onUpgrade(int result);
    }

    public interface OSDCallback {
        void onGetOSD(HMDefines.OSDInfo osdInfo);
    }

    public interface PushCallback {
        void onPush(int openFlag, HMDefines.PushInfo info);
    }

    public interface RenderCallback {
        void onRequest();
    }

}
