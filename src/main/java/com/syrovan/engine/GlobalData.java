package com.syrovan.engine;

import com.syrovan.api.HMDefines;

/**
 * Process-wide state the engine keeps: the platform login and the push connection.
 */
public class GlobalData {
    // The video platform and its push server; login fills in user and password.
    public final HMDefines.LoginServerInfo loginInfo = new HMDefines.LoginServerInfo();
    public String pushServer = "localhost";
    public int pushPort = 6002;
    public int unreadPushCount = 0;
    public boolean pushRunning = false;
    // Set by the countdown broadcast; from then on the engine logs in nowhere.
    public boolean countdownExpired = false;

    /**
     * Package-private, so only the engine package creates one. The platform login defaults to this
     * host on port 6001, beside push on 6002.
     */
    GlobalData() {
        loginInfo.ip = "localhost";
        loginInfo.port = 6001;
    }
}
