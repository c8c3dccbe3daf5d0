/*
 * Loads the hmsdk native library when the class is initialized and exposes its functions as
 * instance native methods with no Java logic of their own. Calls that act on a session, device or
 * stream take an int token or handle, while node accessors take an int node id. Records from
 * HMDefines carry parameters in and results out, and HMCallback listeners are passed to the
 * registering methods. Several lists are read as a count plus an index getter, and remote file
 * search is split into open, next and close calls.
 */
package com.syrovan.api;

import android.util.Log;

public class HMJniInterface {

    static {
        try {
            System.loadLibrary("hmsdk");
        } catch (UnsatisfiedLinkError e) {
            Log.e("HMJNI", "Couldn't load libhmsdk.so - " + e.getMessage());
        }
    }

    public native int init();

    public native int uninit();

    public native String getSDKVersion();

    /**
     * Port parameters here and below are signed Java shorts, so 40000 must be passed as (short)
     * 40000, which is -25536.
     */
    public native int startPush(String server, short port, String tokeninfo);

    public native int stopPush(int handle);

    public native int saveToken(int token, HMDefines.DeviceToken deviceToken);

    /**
     * Returns raw bytes rather than a Bitmap or a file path.
     */
    public native byte[] localCapture(int handle);

    public native String getLastErrorDes(int code);

    /**
     * The StringBuilder argument is mutable, so native code can append reply text to it while
     * still returning an int.
     */
    public native int sendCmd2Server(int token, String cmd, String input, StringBuilder output);

    public native int sendCmd2PU(int token, int pu, String cmd, StringBuilder output);

    public native int getLastSDKError();

    public native int connectServer(HMDefines.LoginServerInfo serverInfo, StringBuilder info);

    public native int disconnectServer(int session);

    /**
     * login takes a server, port and credentials and returns an int, while loginEx and
     * loginWithStat work on an existing int token.
     */
    public native int login(String server, short port, String user, String password, String key);

    public native int loginEx(int token, int loginStat);

    public native int loginWithStat(int token, String user, String password);

    /**
     * setAlarmSoundEnable returns a boolean, but getAlarmSoundEnable returns an int.
     */
    public native boolean setAlarmSoundEnable(int token, boolean enable);

    public native int getAlarmSoundEnable(int token);

    /**
     * startAlarm registers an AlarmCallback for the token; stopAlarm takes only the token.
     */
    public native int startAlarm(int token, HMCallback.AlarmCallback callback);

    public native int stopAlarm(int token);

    public native int logout(int token);

    public native int deleteAlarmMessage(int token, String guid);

    public native boolean isOnline(int token);

    public native int getConnectMode(int token);

    public native int getDeviceList(int token);

    public native int getDeviceId(int token);

    public native String getDeviceSn(int token);

    public native int getTree(int token);

    public native int sortTree(int token);

    public native int releaseTree(int token);

    public native int getRoot(int token);

    public native  int feedBack(int token, String markName, String identify, String text);

    /**
     * Node accessors take an int nodeId instead of a token; getChildrenCount and
     * getChildAt(nodeId, index) pair as a count plus an index lookup.
     */
    public native String getNodeGUID(int nodeId);

    public native String getNodeName(int nodeId);

    public native int getNodeType(int nodeId);

    public native String getNodeUrl(int nodeId);

    public native int getParentId(int nodeId);

    /**
     * Fills a caller-allocated NodeCount instead of returning a new one.
     */
    public native int getOnlineCount(int nodeId, HMDefines.NodeCount nodeCount);

    public native int getChildAt(int nodeId, int index);

    public native int getChildrenCount(int nodeId);

    /**
     * Uses the same count-plus-index pattern as the alarm-history, notification and live-device
     * lists.
     */
    public native int getAllDeviceCount(int token);

    public native int getAllDeviceAt(int token, int index);

    public native int filterTree(int token, int type, String filterStr);

    public native int bindDevice(int token, String sn, String name);

    public native int unbindDevice(int token, int deviceId);

    public native int modifyDeviceName(int token, int deviceId, String name);

    /**
     * Record getters such as this one return HMDefines objects built on the native side.
     */
    public native HMDefines.DeviceInfo getDeviceInfo(int token);

    public native int getDevicePower(int token);

    public native HMDefines.DeviceSystemInfo getDeviceSystemInfo(int token);

    public native String getCurrVersion(int token);

    public native HMDefines.UpgradeSystemInfo getUpgradeSystemInfo(int token);

    public native HMDefines.APKUpgradeInfo getAPKUpgradeInfo(String server, short port, String serial);

    public native int isUpgrade(int token);

    public native int startUpgradeDevice(int token);

    public native int stopUpgradeDevice(int token);

    public native HMDefines.UpgradeProgress getUpgradeProgress(int token);

    public native int shareDevice(int token, HMDefines.ShareDeviceInfo info, int isShareAll);

    public native int updateShareDeviceInfo(int token, HMDefines.ShareDeviceInfo shareDevice, int isAll);

    public native int unShareDevice(int token, String devGuid);

    public native int getShareDeviceStatus(int token);

    public native String getShareDeviceDescription(int token);

    public native HMDefines.UserInfo getUserInfo(int token);

    //===========================================================================================
    //视频相关接口
    public native int startVideo(int token, HMDefines.OpenVideoParam param, HMDefines.OpenVideoRes res);

    public native int forceIFrame(int handle);

    public native int stopVideo(int token);

    //语音对讲
    public native int startTalk(int token, HMDefines.OpenTalkParam param);

    public native int stopTalk(int token);

    //语音
    public native int startAudio(int token, HMDefines.OpenAudioParam param, HMDefines.OpenAudioRes res);

    public native int stopAudio(int token);

    //报警相关接口
    public native int setPushDataCallback(int token, HMCallback.PushCallback callback);

    public native int closeLanSearch(int token);

    public native int runLanSearch(int token);

    /**
     * openLanSearch takes a param record and a LanSearchCallback but no token, unlike runLanSearch
     * and closeLanSearch.
     */
    public native int openLanSearch(HMDefines.LanSearchParam info, HMCallback.LanSearchCallback callback);

    /**
     * openLiveDeviceList returns an int, while getLiveDeviceListCount, getLiveDeviceInfo and
     * closeLiveDeviceList each take an int token.
     */
    public native int openLiveDeviceList(String ip, int port, int isShare, String key, boolean needSnapShot);

    public native int getLiveDeviceListCount(int token);

    public native int closeLiveDeviceList(int token);

    public native HMDefines.LiveDeviceInfo getLiveDeviceInfo(int token, int index);


    public native int setServerPrivacy(int token, String server, int privacyType);

    public native int getServerPrivacy(int token);

    public native int setDevicePrivacy(int token, int privacy);

    public native int getTransferInfo(int token);

    public native boolean isUserExist(String server, short port, String serial);

    public native int findDeviceBySn(int token, String sn);

    /**
     * Registration and password calls take a server address and port directly rather than a token.
     */
    public native int registerByEmail(String addr, short port, String email, String nickname, String pwd);

    public native int registerByMobile(String addr, short port, String username, String nickname, String email, String pwd);

    public native int registerByMobileOnly(String addr, short port, String username, String nickname, String mobile, String pwd);

    public native int requestCaptcha(String addr, short port, String mobile, String userName);

    public native int resetPasswordByEmail(String addr, short port, String username, String newpwd);

    public native int resetPasswordByMobile(String addr, short port, String mobile, String oldpwd, String newpwd, String captcha);

    public native int requestAuthCaptcha(String addr, short port, String captcha, String mobile);

    public native int upgradeUserName(int handle, String server, String name);

    public native int modifyPassword(int token, String oldPassword, String newPassword);

    public native int markAlarmHistoryRead(int token, String id);

    public native int markAllAlarmHistoryRead(int token);

    public native int getAlarmHistoryUnreadCount(int token);

    public native int getAlarmHistoryCount(int token);

    public native HMDefines.AlarmHistoryInfo getAlarmHistoryAt(int token, int index);

    public native int getAlarmHistoryList(int token, String startTime, String endTime, int count);

    /**
     * stopBindByAudio and stopBindByWifi take no arguments, while the start calls take a config
     * string.
     */
    public native int startBindByAudio(String config);

    public native int stopBindByAudio();

    public native int startBindByWifi(String config);

    public native int stopBindByWifi();

    /**
     * arming and disarming take a handle, a control type int and a password string; getArmingState
     * returns a boolean.
     */
    public native int arming(int handle, int controlType, String password);

    public native int disarming(int handle, int controlType, String password);

    public native boolean getArmingState(int handle);

    /**
     * setRenderCallback and the gL methods take no token or handle, so any render state they use
     * is held on the native side; gLResizeMaritx takes a float array.
     */
    public native void setRenderCallback(HMCallback.RenderCallback renderCallback);

    public native void gLInit();

    public native void gLUninit();

    public native void gLClear();

    public native void gLRender();

    public native void gLResize(int width, int height);

    public native void gLResizeMaritx(float[] matrix);

    public native int getLeftTime(int token);

    public native HMDefines.ChannelInfo getChannelInfo(int token);

    /**
     * The only call here that returns an array of records.
     */
    public native HMDefines.ChannelCapacity[] getChannelCapacity(int token);

    public native int updateDevice(int token, int uiDeviceNum);

    public native int getSysNotifyList(int handle, String startTime, String endTime);

    public native HMDefines.SysNotificationInfo getSysNotifyAt(int handle, int index);

    public native int getSysNotifyCount(int handle);

    public native String getSnapshotUrl(int handle);

    /**
     * The local playback position is set with a double seek time but read back as an int.
     */
    public native int setLocalPlaybackpostion(int handle, double seekTime);

    public native int getLocalPlaybackpostion(int handle);

    /**
     * startLocalPlayback takes a file name and a LocalPlaybackRes but no token; the pause, resume,
     * stop and rate calls take an int handle.
     */
    public native int startLocalPlayback(String filename, HMDefines.LocalPlaybackRes res);

    public native int pauseLocalPlayback(int handle);

    public native int resumeLocalPlayback(int handle);

    public native int stopLocalPlayback(int handle);

    public native int setLocalPlaybackRate(int handle, int rate);

    public native int getLocalPlaybackRate(int handle);

    /**
     * startLocalRecord takes a token and a file name; stopLocalRecord and getLocalRecordTime take
     * a token as well.
     */
    public native int startLocalRecord(int token, String filename);

    public native int stopLocalRecord(int token);

    public native int getLocalRecordTime(int token);

    /**
     * Remote search is split into OpenFindRemoteFile, findRemoteNextFile and CloseFindRemoteFile,
     * all taking a token.
     */
    public native int OpenFindRemoteFile(int token, HMDefines.RemoteFindFileParam param);

    //继续搜索远程录像文件,找到的文件以HMDefines.RemoteFileInfo形式返回,见HMDefines.RemoteFileInfo定义
    public native HMDefines.RemoteFileInfo findRemoteNextFile(int token);

    public native int CloseFindRemoteFile(int token);

    /**
     * Reads the RemotePlaybackParm and can write into the RemotePlaybackRes passed beside it.
     */
    public native int startRemotePlayback(int token, HMDefines.RemotePlaybackParm remoteParam,
                                          HMDefines.RemotePlaybackRes playbackParam);

    public native int stepRemotePlayback(int token);

    public native int pauseRemotePlayback(int token);

    public native int resumeRemotePlayback(int token);

    /**
     * Takes an int duration and a float speed, while the local rate setter takes a single int.
     */
    public native int setRemotePlaybackRate(int token, int duration, float speed);

    public native int stopRemotePlayback(int token);

    /**
     * setOSDCallback and setNativeCrashCallback take no token and return void, whereas
     * setNetworkCallback is per token and returns an int.
     */
    public native void setOSDCallback(HMCallback.OSDCallback callback);

    public native int setNetworkCallback(int token, HMCallback.NetworkCallback callback);

    public native void setNativeCrashCallback(HMCallback.NativeCrashCallback callback);

    public native boolean isNickNameExist(String ip, short port, String nickName);

    public native int ptzControl(int token, int channel, int command, int speed);

    public native int setWifiConfig(int token, HMDefines.WifiConfig config);

    /**
     * Reuses the OpenVideoParam and OpenVideoRes shapes from startVideo, plus a quality int.
     */
    public native int switchHDSD(int token, int quality, HMDefines.OpenVideoParam info, HMDefines.OpenVideoRes res);

    public native HMDefines.WifiConfig getWifiConfig(int token);


    /**
     * Both remote time getters take no token or handle and return longs.
     */
    public native long getRemoteStartPlayTime();

    public native long getRemoteCurrentTime();

}
