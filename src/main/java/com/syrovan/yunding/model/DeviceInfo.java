package com.syrovan.yunding.model;

import android.app.Activity;
import android.util.Log;

import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

/**
 * One cloud device (or one channel of a multi-channel device) as loaded from the web service, plus
 * its SDK session: a login through its transfer service's NAT server and one live video stream.
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    public int ID;
    public String Name;
    public String GuId;
    public String SN;
    public String URI;
    public String EthernetURI;
    public String LastUpdate;
    public int MediaType;
    public String Channel;
    public int Share;
    public String Model;
    public String Hardware;
    public String Software;
    public boolean is_Online;
    public String LoginKey;
    public String PowerValue;
    public int OpenPrivacy;
    public int EnvMonitorOnline;
    public String Description;
    public int Upgrade;
    public String Screenshot;
    public String EthernetIP;
    public int Online;
    public String[] Tags;

    public int channelid = 0;
    public boolean isMultiChannel;
    public String currentChannelIp;
    public int mGroupId = 0;
    public TransferServiceInfo mTransferServiceInfo;

    public boolean isListening;
    // Talk handle; -1 while no talk session is open.
    public int talkHandle = -1;

    /**
     * Volatile, so a change made on one thread is seen by the others.
     */
    private volatile int userId;
    private volatile int videoHandle = -1;
    private volatile long renderHandle;

    public boolean isDevOnline() {
        return is_Online;
    }

    public boolean isLogin() {
        // Only positive ids count as a login; myLogin stores 0 for every failure.
        return userId > 0;
    }

    public long getUserID() {
        return userId;
    }

    /**
     * Logs in as SN with LoginKey through the first NAT server, then the second. Returns whether a
     * login is held; a failure (or a missing SDK) leaves isLogin() false.
     */
    public boolean myLogin() {
        TransferServiceInfo ts = mTransferServiceInfo;
        if (ts == null) {
            Log.e(TAG, "no transfer service for " + SN);
            return false;
        }
        try {
            HMJniInterface jni = new HMJniInterface();
            // Ports above 32767 wrap to negative shorts, e.g. 40000 becomes -25536. The 16 bits
            // passed are unchanged.
            int id = jni.login(ts.NATServerIP1, (short) ts.NATServerPort1, SN, "", LoginKey);
            // The second NAT server is tried only if the first gives no positive id and a second
            // address is set.
            if (id <= 0 && ts.NATServerIP2 != null) {
                id = jni.login(ts.NATServerIP2, (short) ts.NATServerPort2, SN, "", LoginKey);
            }
            // Negative error ids are stored as 0, so isLogin() stays false.
            userId = Math.max(id, 0);
        } catch (Throwable e) {
            Log.e(TAG, "login failed for " + SN, e);
            userId = 0;
        }
        return isLogin();
    }

    /**
     * Opens the live stream of this channel at streamType (HMDefines.CodeStream: 1 HD, 2 smooth) for
     * the renderer nativeRender; any stream already open is stopped first. act is not used.
     */
    public boolean myStart(Activity act, int streamType, long nativeRender) {
        if (!isLogin()) {
            return false;
        }
        // Only one stream handle is held at a time, so any open stream is closed first.
        myStopVideo();
        HMDefines.OpenVideoParam param = new HMDefines.OpenVideoParam();
        param.channel = channelid;
        param.videoType = HMDefines.VideoStream.REAL_STREAM;
        param.codeStream = streamType;
        try {
            videoHandle = new HMJniInterface().startVideo(userId, param, new HMDefines.OpenVideoRes());
        } catch (Throwable e) {
            Log.e(TAG, "startVideo failed for " + SN, e);
            videoHandle = -1;
        }
        // The renderer is kept only while a stream is open. A failed start leaves it 0.
        renderHandle = videoHandle >= 0 ? nativeRender : 0;
        return videoHandle >= 0;
    }

    public void myStopVideo() {
        // Read once into a local, then cleared before the SDK call, so a repeat call returns early
        // and does not stop the same handle twice.
        int handle = videoHandle;
        if (handle < 0) {
            return;
        }
        videoHandle = -1;
        renderHandle = 0;
        try {
            new HMJniInterface().stopVideo(handle);
        } catch (Throwable e) {
            Log.e(TAG, "stopVideo failed for " + SN, e);
        }
    }
}
