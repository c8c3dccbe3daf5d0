/*
 * Holds the int codes and plain data records shared with the native SDK behind HMJniInterface.
 * Constant groups are nested final classes of static ints; some are sequential codes and some are
 * single bits that can be combined. Records are public-field classes with no logic. They are
 * either passed into HMJniInterface methods as parameters, returned from them, or handed to
 * HMCallback listeners.
 */
package com.syrovan.api;

import android.graphics.Bitmap;

public class HMDefines {
    /**
     * Role codes are plain ints from 0 to 3 with no gaps between them.
     */
    public static final class UserRole {
        public final static int USER_ROLE_VISITOR = 0;
        public final static int USER_ROLE_WATCHER = 1;
        public final static int USER_ROLE_OPERATOR = 2;
        public final static int USER_ROLE_ADMINISTRATOR = 3;
    }

    /**
     * Each non-zero value is a single bit, so types can be combined with | and tested with &. For
     * example, MANUAL | TIMER = 0x01 | 0x04 = 0x05. NONE (0) has no bits set.
     */
    public static final class RemoteVideoRecordType {
        public final static int REMOTE_VIDEO_RECORD_TYPE_NONE = 0;
        public final static int REMOTE_VIDEO_RECORD_TYPE_MANUAL = 0x01;
        public final static int REMOTE_VIDEO_RECORD_TYPE_ALARM = 0x02;
        public final static int REMOTE_VIDEO_RECORD_TYPE_TIMER = 0x04;
    }

    /**
     * Values 1 and 2 line up with the by-time and by-month choices noted on
     * RemoteFindFileParam.searchMode; 0 means no mode.
     */
    public static final class RemoteFindFileMODE {
        public final static int REMOTE_FIND_FILE_MODE_NONE = 0;
        public final static int REMOTE_FIND_FILE_TIME = 1;
        public final static int REMOTE_FIND_FILE_MONTH = 2;
    }

    /**
     * These are sequential codes, not bit flags, so OR-ing two of them yields another code rather
     * than a combination.
     */
    public static final class RemotePlaybackMode {
        public final static int REMOTE_PLAYBACK_MODE_NONE = 0;
        public final static int REMOTE_PLAYBACK_MODE_FILE_NAME = 1;
        public final static int REMOTE_PLAYBACK_MODE_TIME = 2;
        public final static int REMOTE_PLAYBACK_MODE_ALARM_KEY = 3;
    }

    /**
     * Sequential node kind codes from 0 to 4, with 0 as the no-type value.
     */
    public static final class NodeTypeInfo {
        public final static int NODE_TYPE_NONE = 0;
        public final static int NODE_TYPE_DEVICE = 1;
        public final static int NODE_TYPE_DVS = 2;
        public final static int NODE_TYPE_GROUP = 3;
        public final static int NODE_TYPE_CHANNEL = 4;
    }

    /**
     * Caller-allocated out-record: getOnlineCount(nodeId, nodeCount) receives an instance, so the
     * native side can fill both counts in place.
     */
    public static final class NodeCount {
        public int totalCount;
        public int onlineCount;
    }

    /**
     * PRIVACY_NONE is -1 so that 0 stays free for the real off setting. An int field left at its
     * default of 0 therefore reads as OFF, not as unset.
     */
    public static final class PrivacySet {
        public final static int PRIVACY_NONE = -1;
        public final static int PRIVACY_SET_OFF = 0;
        public final static int PRIVACY_SET_ON = 1;
    }

    /**
     * Numbering starts at 1, so the 0 that an unfilled WifiConfig.encryType holds by default
     * matches no constant here.
     */
    public static final class EncryType {
        public final static int ENCRY_TYPE_WEP64 = 1;
        public final static int ENCRY_TYPE_WEP128 = 2;
        public final static int ENCRY_TYPE_TKIP = 3;
        public final static int ENCRY_TYPE_AES = 4;
    }

    /**
     * Also starts at 1, so a WifiConfig created with new and left unfilled has authMode 0, which
     * is none of these.
     */
    public static final class AuthMode {
        public final static int AUTH_MODE_OPEN = 1;
        public final static int AUTH_MODE_WEP = 2;
        public final static int AUTH_MODE_WPA_PSK = 3;
        public final static int AUTH_MODE_WPA2_PSK = 4;
    }

    /**
     * STREAM_NONE here is 0, while CodeStream.STREAM_NONE is -1. The two classes share the name
     * but not the value, so always qualify it with its class.
     */
    public static final class VideoStream {
        public final static int STREAM_NONE = 0;
        public final static int REAL_STREAM = 1;
        public final static int PRERECORD_STREAM = 2;
    }

    /**
     * Only two codes are defined, and they are not contiguous: values 1 to 3 have no name here.
     */
    public static final class VideoEncode {
        public final static int VIDEO_ENCODE_MPEG4 = 0;
        public final static int VIDEO_ENCODE_H264 = 4;
    }

    /**
     * Audio codec codes from 0 to 2; OpenTalkParam and OpenAudioRes each have an int audioEncode
     * field.
     */
    public static final class AudioEncode {
        public final static int AUDIO_ENCODE_PCMS8 = 0;
        public final static int AUDIO_ENCODE_ARM = 1;
        public final static int AUDIO_ENCODE_SPEEX = 2;
    }


    /**
     * Bit flags: DEFAULT 0x07 is DIRECT | NAT | NVS (0x01 | 0x02 | 0x04), so a mode can be tested
     * per bit. For example, 0x07 & CONN_MODE_NAT gives 0x02, which is non-zero.
     */
    public final static class ConnectMode {
        public final static int CONN_MODE_NONE = 0x00;
        public final static int CONN_MODE_DIRECT = 0x01;
        public final static int CONN_MODE_NAT = 0x02;
        public final static int CONN_MODE_NVS = 0x04;
        public final static int CONN_MODE_DEFAULT = 0x07;
    }

    /**
     * Marked deprecated. Unlike ConnectMode, these values run sequentially from 0 to 4, so DEFAULT
     * (4) is a code of its own, not a union of the others.
     */
    @Deprecated
    public final static class ConnectPolicy {
        public final static int CONN_POLICY_NONE = 0;
        public final static int CONN_POLICY_DIRECT = 1;
        public final static int CONN_POLICY_NAT = 2;
        public final static int CONN_POLICY_NVS = 3;
        public final static int CONN_POLICY_DEFAULT = 4;
    }

    /**
     * Starts at 1, with no code for 0.
     */
    public final static class NetworkType {
        public final static int NETWORK_TYPE_AP = 1;
        public final static int NETWORK_TYPE_STA = 2;
    }

    /**
     * Single-bit values, so both can be set at once as 0x03; LanSearchParam has an int
     * lanSearchMode field.
     */
    public final static class LanSearchMode {
        public final static int LAN_SEARCH_MODE_NONE = 0x00;
        public final static int LAN_SEARCH_MODE_BC = 0x01;
        public final static int LAN_SEARCH_MODE_MC = 0x02;

    }

    /**
     * Starts at -1 so that 0 is a usable stream choice; OpenVideoParam has an int codeStream
     * field.
     */
    public final static class CodeStream {
        public final static int STREAM_NONE = -1;
        public final static int ULTRA_HD_STREAM = 0;
        public final static int MAIN_STREAM = 1;
        public final static int SEC_STREAM = 2;
    }

    /**
     * Codes 5 and 6 are skipped, so the commands are not a dense range from 1 to 14; 0 marks an
     * invalid command. ptzControl takes the command as a plain int.
     */
    public final static class PtzCommand {
        public final static int PTZ_COMMAND_INVALID = 0;
        public final static int PTZACT_UP = 1;
        public final static int PTZACT_LEFT = 2;
        public final static int PTZACT_DOWN = 3;
        public final static int PTZACT_RIGHT = 4;

        public final static int PTZACT_FOCUSUP = 7;
        public final static int PTZACT_FOCUSDOWN = 8;
        public final static int PTZACT_ZOOMIN = 9;
        public final static int PTZACT_ZOOMOUT = 10;
        public final static int PTZACT_APTSMALL = 11;
        public final static int PTZACT_APTBIG = 12;
        public final static int PTZACT_LIGHTON = 13;
        public final static int PTZACT_LIGHTOFF = 14;
    }

    /**
     * The only result code in this class that sits outside the nested groups; no other error
     * values are named here.
     */
    public final static int HMEC_OK = 0;

    /**
     * Passed to setWifiConfig and returned by getWifiConfig, so the same record shape is used in
     * both directions.
     */
    public static final class WifiConfig {
        public String wapName;
        public String wapPwd;
        public int networkType;
        public int authMode;
        public int encryType;
        public int keyType;
    }

    /**
     * Returned whole by getDeviceInfo(token); its counts are plain ints with no range checks on
     * the Java side.
     */
    public static final class DeviceInfo {
        public String devName;
        public String devType;
        public String sn;
        public int alramInCount;
        public int sensorCount;
        public int alarmOutCount;
        public int totalChannel;
        public int supportThirdStream;
        public int deviceId;
    }

    /**
     * Returned by getDeviceSystemInfo; the version fields are strings, not numbers.
     */
    public static final class DeviceSystemInfo {
        public String softVersion;
        public String hardVersion;
        public String sn;
    }

    /**
     * Returned by getUpgradeSystemInfo. ifUpgrade here is a boolean, whereas isUpgrade(token)
     * returns an int.
     */
    public static final class UpgradeSystemInfo {
        public String version;
        public String releaseNotes;
        public String releaseDate;
        public boolean ifUpgrade;
    }

    /**
     * Each call to getUpgradeProgress(token) returns a whole record, so status, progress and
     * errorCode are read together from one object.
     */
    public static final class UpgradeProgress {
        public int status;
        public int progress;
        public int errorCode;
    }

    /**
     * Read one entry at a time through getSysNotifyAt(handle, index), alongside getSysNotifyCount.
     */
    public final static class SysNotificationInfo {
        public String title;        //标题
        public String content;      //内容
        public String time;         //时间
        public String ImageUrl;     //图片链接
    }

    public final static class ChannelInfo {
        public int index;
        public String name;
    }

    /**
     * getChannelCapacity returns an array of these records; the support fields are ints, not
     * booleans.
     */
    public static final class ChannelCapacity {
        public String channelName;
        public String videoName;
        public int audioChannel;
        public int audioSupport;
        public int audioSample;
        public int videoSupport;
        public int ptzSupport;
        public int talkSupport;
        public int audioCodeType;
    }

    /**
     * Delivered through AlarmCallback.onAlarm together with a siteID; happendTime stays a string
     * rather than a parsed time.
     */
    public final static class AlarmInfo {
        public String sn;           //DVS序列号
        public String deviceName;   //设备名称
        public int areaId;          //防区
        public int channel;         //通道
        public int alarmDevType;    //报警设备类型
        public int alarmType;       //报警类型
        public String happendTime;  //时间
        public String key;          //报警KEY值,表示报警的来源
        public String content;      //content,表示告警内容
    }

    /**
     * Passed to saveToken(token, deviceToken). startTime, endTime and timestamp are strings, and
     * forAll is an int rather than a boolean.
     */
    public final static class DeviceToken {
        public int deviceType;
        public String deviceToken;
        public int forAll;
        public String sn;
        public String userName;     //用户名
        public String key;          //loginKey
        public int status;

        public String serverAddr; //服务器地址
        public int serverPort;  //服务器端口

        public String sound;

        public String startTime;
        public String endTime;
        public String timestamp;
    }

    /**
     * Handed to PushCallback.onPush alongside an openFlag int.
     */
    public static final class PushInfo {
        public String message;
        public int channel;
        public String sn;
        public String reserve;
    }

    /**
     * Handed to LanSearchCallback.onLanDeviceFound alongside an openFlag int.
     */
    public static final class LanSearchInfo {
        public String name;                 //备注名称
        public String ip;                   //IP地址
        public int port;                    //端口号
        public String macAddress;           //mac地址
        public String sn;                   //sn地址
        public int channelCount;            //通道个数
        public String channelName;
        public String type;                    //类型
        public String version;              //版本
        public String loginKey;             //loginKey
        public int updateStatus;
        public String httpAddr;             //http升级连接，用于提供升级的下载地址
        public String upnpStatus;           //upnp状态信息
        public int ipStatus;                //IP取得方式
        public String wifiMacAddress;
        public String lot;
    }

    /**
     * Input to openLanSearch, together with the LanSearchCallback passed in the same call.
     */
    public static final class LanSearchParam {
        public int lanSearchMode;
        public String mask;
        public String gateway;
        public String ipAddress;
    }

    /**
     * Returned by getUserInfo(token); useAlarmService is a boolean, but useTransferService is an
     * int.
     */
    public static final class UserInfo {
        public int id;
        public String name;
        public String nickName;
        public String address;
        public String email;
        public String regDate;
        public String roles1;
        public String roles2;
        public String tel;
        public int actor;
        public String mobile;
        public boolean emailValid;
        public String lastLoginDate;

        public boolean useAlarmService;
        public int useTransferService;
    }

    /**
     * Input to shareDevice and updateShareDeviceInfo; unShareDevice takes only a device guid
     * string instead.
     */
    public static final class ShareDeviceInfo {
        public String guid;
        public String tag;
        public String content;
    }

    public static final class LoginServerInfo {
        public String ip;
        /**
         * Java short is signed, so a port above 32767 has to be cast. For example, 40000 is stored
         * as -25536, and reading those 16 bits as unsigned gives 40000 back.
         */
        public short port;
        public String user;
        public String password;
        public String model;
        public String version;
    }

    /**
     * Read by index through getLiveDeviceInfo(token, index). snapShot is a Bitmap, and
     * openLiveDeviceList takes a needSnapShot flag.
     */
    public static final class LiveDeviceInfo {
        public String id;
        public int isShare;
        public String channel;
        public String deviceName;
        public String description;
        public String imageUrl;
        public String loginKey;
        public Bitmap snapShot;
        public int upgradeState;
        public String sn;
        public String uri;
        public boolean isOnline;
    }


    /**
     * startAudio, startVideo and switchHDSD each take a param record to read and a result record
     * the native side can write into, so the caller allocates both.
     */
    public static final class OpenAudioParam {
        public int channel;
    }

    public static final class OpenAudioRes {
        public int channel;
        public int audioChannel;
        public int sample;
        public int audioEncode;
    }

    public static final class OpenVideoParam {
        public int channel;
        public int videoType;
        public int codeStream;
    }

    public static final class OpenVideoRes {
        public int channel;
        public int imageWidth;
        public int imageHeight;
        public int videoEncode;
        public long basetime;
        public int fps;
    }

    /**
     * startTalk takes only this param record, with no result record, unlike startAudio and
     * startVideo.
     */
    public static final class OpenTalkParam {
        public int channel;
        public int audioChannel;
        public int sample;
        public int audioEncode;
    }


    /**
     * Result record for startLocalPlayback(filename, res); recordLength is an int.
     */
    public static final class LocalPlaybackRes {
        public int recordLength;
    }

    /**
     * Input to OpenFindRemoteFile. Its times are strings, unlike RemotePlaybackParm, whose
     * startTime and stopTime are longs.
     */
    public static final class RemoteFindFileParam {
        public int recordType;           //query type
        public String startTime;          //start time
        public String stopTime;           //end time
        public int searchMode;           //search mode , 1: by time, 2: by month
        public String month;    //month only needed when searchMode is REMOTE_FIND_FILE_MONTH
        public int channel;
    }

    /**
     * Returned by findRemoteNextFile; start and stop times come back as strings.
     */
    public static final class RemoteFileInfo {
        public int recordType;
        public String startTime;
        public String stopTime;
        public String fileName;
    }

    /**
     * Input to startRemotePlayback, alongside a RemotePlaybackRes result record; playbackMode is
     * an int field that RemotePlaybackMode codes fit.
     */
    public static final class RemotePlaybackParm {
        public String fileName;
        public long startTime;
        public long stopTime;
        public int playbackMode;
        public int playbackTime;
        public String key;
        public int channel;
        public int frameType;
    }


    public static final class RemotePlaybackRes {
        public int videoWidth;
        public int videoHeight;
        public int videoFps;
        public int videoFormat;
        public int audioFormat;
        public int audioChannel;
        public int audioSample;
        public int continuousTime;
    }

    /**
     * Delivered through OSDCallback.onGetOSD; text_color is a plain int, and isShow is a boolean.
     */
    public static final class OSDInfo {
        public String context;
        public String font_name;
        public int text_color;
        public int position_x;
        public int position_y;
        public int font_heigth;
        public int font_width;
        public boolean isShow;
    }

    /**
     * Returned by getAPKUpgradeInfo(server, port, serial), which takes a server and port rather
     * than a token.
     */
    public static final class APKUpgradeInfo {
        public String packageVersion;
        public String releaseNotes;
        public String releaseDate;
        public int packageType;
        public boolean forceUpdate;
        public String license;
        public String downloadpath;
        public int importance;
        public String message;
        public String packageName;
    }

    /**
     * Read by index through getAlarmHistoryAt, next to getAlarmHistoryList and
     * getAlarmHistoryCount; state and itemState are separate ints.
     */
    public static final class AlarmHistoryInfo {
        public String id;
        public String sn; //DVS序列号
        public String devicename; //报警设备名称
        public String time; //告警时间
        public String content; //告警内容
        public String ImageUrl; //告警图片url地址
        public int state; //告警处理状态
        public int itemState;
    }

}
