package com.syrovan.engine;

import android.util.Log;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The one engine over the native SDK (HMJniInterface): it keeps the login and hands results to the
 * current screen through the message controller.
 */
public class DeviceEngine {
    /** Sent to the current screen's mainHandler; arg1 is the SDK result, 0 when the password changed. */
    public static final int MSG_MODIFY_PASSWORD = 1101;
    /** Sent to the current screen's mainHandler once reloadTree has fetched the tree again. */
    public static final int MSG_TREE_RELOADED = 1102;
    /** Sent to the current screen's playHandler; arg1 is the bind result, 0 when the device is bound. */
    public static final int MSG_BIND_DEVICE = 1103;

    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static DeviceEngine instance = null;

    private final HMJniInterface jni = new HMJniInterface();
    private final MessageController messageController = new MessageController();
    private final GlobalData globalData = new GlobalData();
    private final Session session = new Session();
    private final Data data = new Data();
    // Login handle from the SDK; 0 when logged out, negative when the last login failed.
    private int loginHandle = 0;
    /**
     * 0 when no push is running; a failed start also leaves 0.
     */
    private int pushHandle = 0;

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

    /** What the device list keeps: the network mode chosen (0 none yet, 1 Wi-Fi, 2 mobile data) and the nodes seen online. */
    public static class Data {
        /**
         * onlineNodes is emptied by the device list before each tree reload.
         */
        public int networkMode = 0;
        public final List<Object> onlineNodes = new ArrayList<Object>();
    }

    public Data getData() {
        return data;
    }

    public void init() {
        jni.init();
    }

    /** Logs in to the platform with getGlobalData().loginInfo. */
    public void login() {
        HMDefines.LoginServerInfo info = globalData.loginInfo;
        // Once the countdown has expired nothing logs in again.
        if (globalData.countdownExpired) {
            Log.e("DeviceEngine", "Usage time is over, no login.");
            return;
        }
        // Any earlier login and its tree are released first, so one platform handle is live.
        logout();
        loginHandle = jni.login(info.ip, info.port, info.user, info.password, "");
        // 0 counts as a failure too; the tree is only fetched with a positive handle.
        if (loginHandle <= 0) {
            Log.e("DeviceEngine", "Login of " + info.user + " failed: " + loginHandle);
        } else {
            jni.getTree(loginHandle);
        }
    }

    public void logout() {
        // The tree is released before the logout. A failed (negative) handle is simply reset to 0.
        if (loginHandle > 0) {
            jni.releaseTree(loginHandle);
            jni.logout(loginHandle);
        }
        loginHandle = 0;
    }

    /** Returns the push handle, or 0 when push could not start. */
    public int startPush(String server, short port, String imei) {
        // One push at a time: the running one is stopped first.
        if (pushHandle != 0) {
            stopPush(pushHandle);
        }
        int handle = jni.startPush(server, port, imei);
        // A failed start is stored as 0, so callers test a single value.
        pushHandle = handle > 0 ? handle : 0;
        return pushHandle;
    }

    public void stopPush(int handle) {
        jni.stopPush(handle);
        // Stopping another handle leaves the tracked one in place.
        if (handle == pushHandle) {
            pushHandle = 0;
        }
    }

    public void setPushCallback(int handle, HMCallback.PushCallback callback) {
        jni.setPushDataCallback(handle, callback);
    }

    /** Changes the logged-in user's password; the result goes to the current screen (MSG_MODIFY_PASSWORD). */
    public void modifyPassword(String oldPassword, String newPassword) {
        int result = jni.modifyPassword(loginHandle, oldPassword, newPassword);
        // The kept password changes only on success, so the next login() uses the one the platform
        // has.
        if (result == 0) {
            globalData.loginInfo.password = newPassword;
        }
        messageController.send(MSG_MODIFY_PASSWORD, result);
    }

    /** Stops everything the engine runs: the device and its media, push and the platform login. */
    public void stopAll() {
        // The device goes before the platform logout, because a platform device session is opened
        // with loginHandle.
        closeDevice();
        if (pushHandle != 0) {
            stopPush(pushHandle);
        }
        logout();
    }

    public Session getSession() {
        return session;
    }

    /** The device tree lives in the SDK; the engine reads it there, so it is its own tree view. */
    public DeviceEngine getNodeTree() {
        // Returns this same engine; no separate tree object exists.
        return this;
    }

    public int getNodeType(int nodeId) {
        return jni.getNodeType(nodeId);
    }

    public int getParentNodeId(int nodeId) {
        return jni.getParentId(nodeId);
    }

    public String getNodeName(int nodeId) {
        return jni.getNodeName(nodeId);
    }

    public String getNodeGUID(int nodeId) {
        return jni.getNodeGUID(nodeId);
    }

    public HMDefines.ChannelInfo getChannelNode(int nodeId) {
        return jni.getChannelInfo(nodeId);
    }

    public int getParentId(int nodeId) {
        return getParentNodeId(nodeId);
    }

    /** The DVS of a channel node. */
    public int getDvsId(int nodeId) {
        // A channel node's parent is its DVS.
        return getParentNodeId(nodeId);
    }

    public int getParentDeviceId(int nodeId) {
        return getParentNodeId(nodeId);
    }

    /** The root of the user's device tree; 0 when there is no tree. */
    public int getRootNodeId() {
        // The SDK is not asked for a root without a login.
        return loginHandle > 0 ? jni.getRoot(loginHandle) : 0;
    }

    public int getTreeRoot() {
        return getRootNodeId();
    }

    /** Fetches the user's tree from the platform again; the current screen then gets MSG_TREE_RELOADED. */
    public void reloadTree() {
        jni.releaseTree(loginHandle);
        jni.getTree(loginHandle);
        // Sent after getTree returns, whatever it returned.
        messageController.send(MSG_TREE_RELOADED, 0);
    }

    /** Whether the device of a device or DVS node is online. */
    public boolean isOnline(int nodeId) {
        return jni.isOnline(nodeId);
    }

    public boolean isNodeOnline(int nodeId) {
        return isOnline(nodeId);
    }

    /** The devices and channels below the node, and how many of them are online. */
    public void getNodeCount(int nodeId, HMDefines.NodeCount count) {
        jni.getOnlineCount(nodeId, count);
    }

    /** A device node's GUID is its SN. */
    public String getNodeSn(int nodeId) {
        return jni.getNodeGUID(nodeId);
    }

    /** The user's rights on the node's device (bit 2: viewing). */
    public int getRights(int nodeId) {
        return jni.getDevicePower(nodeId);
    }

    /** 1 when the node's device is in privacy mode (HMDefines.PrivacySet). */
    public int getPrivacyState(int nodeId) {
        return jni.getServerPrivacy(nodeId);
    }

    public int getChildCount(int nodeId) {
        return jni.getChildrenCount(nodeId);
    }

    public int getChildId(int nodeId, int index) {
        return jni.getChildAt(nodeId, index);
    }

    /** The function flag word of the node's device, as the SDK has it now. */
    public int getFunctionFlags(int nodeId) {
        return jni.getDevicePower(nodeId);
    }

    /**
     * Synchronized, so a connectDevice on another thread reads a whole selection.
     */
    public synchronized void selectNode(int nodeId) {
        session.nodeId = nodeId;
    }

    /** Logs in to the selected node's device through the platform login; a channel node's device is its DVS. */
    public synchronized boolean connectDevice() {
        // The old session is closed first, so at most one device handle is held.
        closeDevice();
        int node = session.nodeId;
        if (getNodeType(node) == HMDefines.NodeTypeInfo.NODE_TYPE_CHANNEL) {
            node = getParentNodeId(node);
        }
        // After the countdown expires, -1 reaches attach, which fails without calling the SDK.
        return attach(globalData.countdownExpired ? -1 : jni.loginEx(loginHandle, node), Session.LOGIN_PLATFORM);
    }

    /** Logs in to a device on the LAN; it holds only when the device answering there has that SN. */
    public synchronized boolean loginLan(String ip, short port, String sn, String user, String password) {
        closeDevice();
        int handle = globalData.countdownExpired ? -1 : jni.login(ip, port, user, password, "");
        // A different device at that address is logged out and the login fails.
        if (handle > 0 && !sn.equals(jni.getDeviceSn(handle))) {
            jni.logout(handle);
            handle = -1;
        }
        return attach(handle, Session.LOGIN_LAN);
    }

    private boolean attach(int handle, int loginType) {
        // On failure the session stays as closeDevice left it: handle 0 and channels null.
        if (handle <= 0) {
            Log.e("DeviceEngine", "Device login failed: " + handle);
            return false;
        }
        session.deviceHandle = handle;
        session.loginType = loginType;
        session.getDeviceInfo().channels = jni.getChannelCapacity(handle);
        // Every new device session starts on channel 0.
        session.getDeviceInfo().currentChannel = 0;
        return true;
    }

    public synchronized boolean isConnected() {
        return session.deviceHandle > 0;
    }

    /** 1 direct, 2 NAT traversal, 3 relay (HMDefines.ConnectPolicy). */
    public synchronized int getConnectStrategy() {
        return jni.getConnectMode(session.deviceHandle);
    }

    /** Closes the device session: talk, audio, recording and video, then the device login. */
    public synchronized void closeDevice() {
        // The media handles belong to the device login, so they close before it. stopVideo also
        // ends recording.
        stopTalk();
        closeAudio();
        stopVideo();
        if (session.deviceHandle > 0) {
            jni.logout(session.deviceHandle);
        }
        // Reset even when no device was logged in.
        session.deviceHandle = 0;
        session.getDeviceInfo().channels = null;
    }

    public synchronized void openVideo(HMDefines.OpenVideoParam param, HMDefines.OpenVideoRes res) {
        // One video at a time; stopping the old one also ends its recording.
        stopVideo();
        int handle = jni.startVideo(session.deviceHandle, param, res);
        // A failure is stored as 0, and currentChannel changes only when the video opened.
        session.videoHandle = Math.max(handle, 0);
        if (handle > 0) {
            session.getDeviceInfo().currentChannel = param.channel;
        }
    }

    public synchronized boolean isVideoOpen() {
        return session.videoHandle > 0;
    }

    /** Stops the video, and the local recording of it. */
    public synchronized void stopVideo() {
        // The recording is stopped while its video handle is still valid.
        stopRecord();
        if (session.videoHandle > 0) {
            jni.stopVideo(session.videoHandle);
        }
        session.videoHandle = 0;
    }

    public synchronized void openAudio(HMDefines.OpenAudioParam param, HMDefines.OpenAudioRes res) {
        closeAudio();
        // A failure is stored as 0.
        session.audioHandle = Math.max(jni.startAudio(session.deviceHandle, param, res), 0);
    }

    public synchronized boolean isAudioOpen() {
        return session.audioHandle > 0;
    }

    public synchronized void closeAudio() {
        if (session.audioHandle > 0) {
            jni.stopAudio(session.audioHandle);
        }
        session.audioHandle = 0;
    }

    public synchronized void startTalk(HMDefines.OpenTalkParam param) {
        stopTalk();
        // A failure is stored as 0.
        session.talkHandle = Math.max(jni.startTalk(session.deviceHandle, param), 0);
    }

    public synchronized boolean isTalking() {
        return session.talkHandle > 0;
    }

    public synchronized void stopTalk() {
        if (session.talkHandle > 0) {
            jni.stopTalk(session.talkHandle);
        }
        session.talkHandle = 0;
    }

    /** Records the open video into a local file. */
    public synchronized boolean startRecord(String path) {
        // A recording needs an open video; the SDK returns 0 when it started.
        session.recording = session.videoHandle > 0 && !session.recording
                && jni.startLocalRecord(session.videoHandle, path) == 0;
        return session.recording;
    }

    public synchronized boolean isRecording() {
        return session.recording;
    }

    public synchronized void stopRecord() {
        if (session.recording) {
            jni.stopLocalRecord(session.videoHandle);
        }
        session.recording = false;
    }

    /** Seconds recorded so far. */
    public synchronized int getRecordTime() {
        // 0 when nothing is recording.
        return session.recording ? jni.getLocalRecordTime(session.videoHandle) : 0;
    }

    /** A JPEG picture of the open video, or null. */
    public synchronized byte[] capture() {
        return session.videoHandle > 0 ? jni.localCapture(session.videoHandle) : null;
    }

    public synchronized void ptzControl(int channel, int direction, int speed) {
        jni.ptzControl(session.deviceHandle, channel, direction, speed);
    }

    public synchronized boolean isArmed() {
        // Without a device session the result is false and the SDK is not asked.
        return session.deviceHandle > 0 && jni.getArmingState(session.deviceHandle);
    }

    /** Arms a disarmed device and disarms an armed one; returns the state it has then. */
    public synchronized boolean toggleArming() {
        if (isArmed()) {
            jni.disarming(session.deviceHandle, 0, "");
        } else {
            jni.arming(session.deviceHandle, 0, "");
        }
        // The state is read back from the device, so a failed arm or disarm returns the old state.
        return isArmed();
    }

    /** On-screen text of the opened videos goes to callback. */
    public void setOsdCallback(HMCallback.OSDCallback callback) {
        jni.setOSDCallback(callback);
    }

    /** Searches the LAN; each device found is handed to callback. */
    public void searchLanDevice(HMDefines.LanSearchParam param, HMCallback.LanSearchCallback callback) {
        int search = jni.openLanSearch(param, callback);
        // Open, run and close on this thread; nothing runs or closes when opening failed.
        if (search > 0) {
            jni.runLanSearch(search);
            jni.closeLanSearch(search);
        }
    }

    /**
     * Binds a device to the user: its login key must let a login in, which also gives the device's name
     * for the tree. The result (0 bound) goes to the current screen's playHandler (MSG_BIND_DEVICE).
     */
    public void bindDevice(String sn, String loginKey) {
        HMDefines.LoginServerInfo info = globalData.loginInfo;
        // The login key is tried as that SN with an empty password. The handle only serves to read
        // the name and is closed before binding.
        int result = globalData.countdownExpired ? -1 : jni.login(info.ip, info.port, sn, "", loginKey);
        if (result > 0) {
            String name = jni.getDeviceInfo(result).devName;
            jni.logout(result);
            result = jni.bindDevice(loginHandle, sn, name);
        }
        // Always sent, with a failed login's or bind's value as the result.
        messageController.sendPlay(MSG_BIND_DEVICE, result);
    }

    /** Renames a device of the user's tree; 0 when renamed. */
    public int renameDevice(String sn, String name) {
        int deviceId = jni.findDeviceBySn(loginHandle, sn);
        // When no device is found, the lookup's own value is returned.
        return deviceId > 0 ? jni.modifyDeviceName(loginHandle, deviceId, name) : deviceId;
    }

    /** The recordings of a device, DVS or channel node between two times (yyyy-MM-dd HH:mm:ss), as its device lists them. */
    public List<HMDefines.RemoteFileInfo> findRemoteFiles(int nodeId, String start, String stop) {
        List<HMDefines.RemoteFileInfo> files = new ArrayList<HMDefines.RemoteFileInfo>();
        int node = nodeId;
        HMDefines.RemoteFindFileParam param = new HMDefines.RemoteFindFileParam();
        // A DVS is searched through its channel children, each with its own login to the DVS.
        if (getNodeType(nodeId) == HMDefines.NodeTypeInfo.NODE_TYPE_DVS) {
            // A DVS keeps its recordings per channel: each channel child is searched.
            for (int i = 0; i < getChildCount(nodeId); i++) {
                files.addAll(findRemoteFiles(getChildId(nodeId, i), start, stop));
            }
            return files;
        }
        if (getNodeType(nodeId) == HMDefines.NodeTypeInfo.NODE_TYPE_CHANNEL) {
            node = getParentNodeId(nodeId);
            // A channel is searched on its parent device, by the channel's index.
            param.channel = getChannelNode(nodeId).index;
        }
        // A separate login from the player's session, logged out at the end, so the session is
        // left untouched.
        int device = globalData.countdownExpired ? -1 : jni.loginEx(loginHandle, node);
        if (device <= 0) {
            return files;
        }
        // Manual, alarm and timer recordings are all asked for at once.
        param.recordType = HMDefines.RemoteVideoRecordType.REMOTE_VIDEO_RECORD_TYPE_MANUAL
                | HMDefines.RemoteVideoRecordType.REMOTE_VIDEO_RECORD_TYPE_ALARM
                | HMDefines.RemoteVideoRecordType.REMOTE_VIDEO_RECORD_TYPE_TIMER;
        param.searchMode = HMDefines.RemoteFindFileMODE.REMOTE_FIND_FILE_TIME;
        param.startTime = start;
        param.stopTime = stop;
        int find = jni.OpenFindRemoteFile(device, param);
        // Reads until the SDK returns null; skipped entirely when the search did not open.
        for (HMDefines.RemoteFileInfo file; find > 0 && (file = jni.findRemoteNextFile(find)) != null; ) {
            files.add(file);
        }
        if (find > 0) {
            jni.CloseFindRemoteFile(find);
        }
        jni.logout(device);
        return files;
    }

    /** Sends a store-patrol record for the node to the platform; 0 when it arrived. */
    public int uploadPatrol(String name, String guid, String text) {
        // The record goes through the platform login (loginHandle).
        return jni.feedBack(loginHandle, name, guid, text);
    }
}
