package com.syrovan.engine;

import android.util.Log;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

/**
 * The one engine over the native SDK (HMJniInterface): it keeps the login and hands results to the
 * current screen through the message controller.
 */
public class DeviceEngine {
    /** Sent to the current screen's mainHandler; arg1 is the SDK result, 0 when the password changed. */
    public static final int MSG_MODIFY_PASSWORD = 1101;

    private static DeviceEngine instance = null;

    private final HMJniInterface jni = new HMJniInterface();
    private final MessageController messageController = new MessageController();
    private final GlobalData globalData = new GlobalData();
    // Login handle from the SDK; 0 when logged out, negative when the last login failed.
    private int loginHandle = 0;

    public static synchronized DeviceEngine getInstance() {
        if (instance == null) {
            instance = new DeviceEngine();
        }
        return instance;
    }

    public MessageController getMessageController() {
        return messageController;
    }

    public GlobalData getGlobalData() {
        return globalData;
    }

    /** Logs in to the platform with getGlobalData().loginInfo. */
    public void login() {
        HMDefines.LoginServerInfo info = globalData.loginInfo;
        loginHandle = jni.login(info.ip, info.port, info.user, info.password, "");
        if (loginHandle <= 0) {
            Log.e("DeviceEngine", "Login of " + info.user + " failed: " + loginHandle);
        }
    }

    public void logout() {
        if (loginHandle > 0) {
            jni.logout(loginHandle);
        }
        loginHandle = 0;
    }

    /** Returns the push handle, or 0 when push could not start. */
    public int startPush(String server, short port, String imei) {
        int handle = jni.startPush(server, port, imei);
        return handle > 0 ? handle : 0;
    }

    public void stopPush(int handle) {
        jni.stopPush(handle);
    }

    public void setPushCallback(int handle, HMCallback.PushCallback callback) {
        jni.setPushDataCallback(handle, callback);
    }

    /** Changes the logged-in user's password; the result goes to the current screen (MSG_MODIFY_PASSWORD). */
    public void modifyPassword(String oldPassword, String newPassword) {
        int result = jni.modifyPassword(loginHandle, oldPassword, newPassword);
        if (result == 0) {
            globalData.loginInfo.password = newPassword;
        }
        messageController.send(MSG_MODIFY_PASSWORD, result);
    }
}
