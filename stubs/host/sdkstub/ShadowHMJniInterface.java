// Stand-in for the native SDK behind HMJniInterface (libhmsdk: the devices and the video platform),
// as a Robolectric shadow. It answers the natives the code calls, from sdk-data.txt beside it:
// platform login/logout with the accounts there, password change, and a push connection that hands
// a user's held messages to the registered callback; the users' device trees; device logins (by SN
// and login key, through a tree node of the platform login, or as guest at the device's LAN address)
// with their channels' live video, audio, talk, local recording, pictures, PTZ and arming, and the
// recordings they keep; a LAN search on the searcher's subnet; binding devices to a user's tree, whose
// groups, DVS, devices and channels give online counts, rights and privacy.
// Both the kinder player and the older screens use it.
// Handles are positive; failures are negative (push start returns 0 on failure, as the code expects).
package sdkstub;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

import android.os.SystemClock;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(HMJniInterface.class)
public class ShadowHMJniInterface {
    // The SDK is process-wide: every HMJniInterface instance shares this state.
    private static final AtomicInteger initCount = new AtomicInteger();
    private static volatile boolean initialised;
    // Platform side, loaded from the data file: passwords by user, held pushes (user, sn, channel, message, reserve).
    private static Map<String, String> passwords;
    private static List<String[]> heldPushes;
    // Client side: login handle -> user, push handle -> user.
    private static final Map<Integer, String> sessions = new HashMap<>();
    private static final Map<Integer, String> pushLinks = new HashMap<>();
    private static int lastHandle;
    private static String lastLogin;
    // Devices by SN and tree nodes by id, from the data file.
    private static Map<String, Device> devices;
    private static Map<Integer, String[]> nodes;
    // The tree last fetched (getTree): the node ids it holds. Device privacy by SN; recordings (sn, channel, type, start, stop, file).
    private static final Set<Integer> tree = new HashSet<>();
    private static Map<String, Integer> privacy;
    private static List<String[]> records;
    private static final Map<Integer, Iterator<HMDefines.RemoteFileInfo>> fileSearches = new HashMap<>();
    // Device logins, open media (video, audio, talk) and LAN searches, by handle.
    private static final Map<Integer, Login> deviceLogins = new HashMap<>();
    private static final Map<Integer, Media> media = new HashMap<>();
    private static final Map<Integer, HMCallback.LanSearchCallback> lanSearches = new HashMap<>();
    private static final Map<Integer, HMDefines.LanSearchParam> lanParams = new HashMap<>();
    private static HMCallback.OSDCallback osdCallback;

    private static final class Device {
        String sn, key, name, lan;
        boolean online, armed;
        int rights, mode;
        String[] channels;
        final List<String> log = new ArrayList<>();

        // name:caps of a channel, or null when there is no such channel.
        String[] channel(int index) {
            return index >= 0 && index < channels.length ? channels[index].split(":", -1) : null;
        }
    }

    private static final class Login {
        final Device device;
        final String user;

        Login(Device device, String user) {
            this.device = device;
            this.user = user;
        }
    }

    private static final class Media {
        final String kind;
        final int login, channel, stream;
        String recordFile;
        long recordStart;

        Media(String kind, int login, int channel, int stream) {
            this.kind = kind;
            this.login = login;
            this.channel = channel;
            this.stream = stream;
        }
    }

    @Implementation
    protected int init() {
        initCount.incrementAndGet();
        initialised = true;
        return 0;
    }

    @Implementation
    protected int uninit() {
        initialised = false;
        return 0;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static int initCount() {
        return initCount.get();
    }

    /** Back to the data file's accounts, messages and devices, with nobody logged in and nothing open. */
    @Resetter
    public static synchronized void reset() {
        passwords = new HashMap<>();
        heldPushes = new ArrayList<>();
        devices = new LinkedHashMap<>();
        nodes = new LinkedHashMap<>();
        privacy = new HashMap<>();
        records = new ArrayList<>();
        tree.clear();
        fileSearches.clear();
        lanParams.clear();
        sessions.clear();
        pushLinks.clear();
        deviceLogins.clear();
        media.clear();
        lanSearches.clear();
        osdCallback = null;
        lastLogin = null;
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/host/sdkstub/sdk-data.txt"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("account")) passwords.put(f[1], f[2]);
                else if (f[0].equals("push")) heldPushes.add(new String[]{f[1], f[2], f[3], f[4], f[5]});
                else if (f[0].equals("node")) nodes.put(Integer.parseInt(f[2]), f);
                else if (f[0].equals("privacy")) privacy.put(f[1], Integer.parseInt(f[2]));
                else if (f[0].equals("record")) records.add(f);
                else if (f[0].equals("device")) {
                    Device d = new Device();
                    d.sn = f[1];
                    d.key = f[2];
                    d.name = f[3];
                    d.online = f[4].equals("1");
                    d.rights = Integer.parseInt(f[5]);
                    d.armed = f[6].equals("1");
                    d.mode = Integer.parseInt(f[7]);
                    d.lan = f[8];
                    d.channels = Arrays.copyOfRange(f, 9, f.length);
                    devices.put(d.sn, d);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("SDK stand-in data missing", e);
        }
    }

    private static void load() {
        if (passwords == null) reset();
    }

    @Implementation
    protected int login(String server, short port, String user, String password, String key) {
        synchronized (ShadowHMJniInterface.class) {
            load();
            if (server == null || server.isEmpty() || port <= 0) return -2;
            Device d = devices.get(user);
            if (d != null && "".equals(password) && d.key.equals(key)) return deviceLogin(d, user);
            for (Device lan : devices.values()) {
                if ("guest".equals(user) && "".equals(password) && lan.lan.equals(server + ":" + port)) return deviceLogin(lan, user);
            }
            if (user == null || password == null || !password.equals(passwords.get(user))) return -1;
            sessions.put(++lastHandle, user);
            lastLogin = user;
            return lastHandle;
        }
    }

    private static int deviceLogin(Device d, String user) {
        if (!d.online) return -3;
        deviceLogins.put(++lastHandle, new Login(d, user));
        d.log.add("login " + user);
        return lastHandle;
    }

    /** A session on a tree node's device, through the platform login holding that tree. */
    @Implementation
    protected int loginEx(int token, int node) {
        synchronized (ShadowHMJniInterface.class) {
            load();
            String[] n = nodes.get(node);
            String user = sessions.get(token);
            if (user == null || n == null || !n[1].equals(user) || !devices.containsKey(n[5])) return -1;
            return deviceLogin(devices.get(n[5]), user);
        }
    }

    /** A device logout also closes what is open on that login. */
    @Implementation
    protected int logout(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Login l = deviceLogins.remove(token);
            if (l != null) {
                media.values().removeIf(m -> m.login == token);
                l.device.log.add("logout " + l.user);
                return 0;
            }
            return sessions.remove(token) != null ? 0 : -1;
        }
    }

    @Implementation
    protected int modifyPassword(int token, String oldPassword, String newPassword) {
        synchronized (ShadowHMJniInterface.class) {
            load();
            String user = sessions.get(token);
            if (user == null) return -1;
            if (!passwords.get(user).equals(oldPassword)) return -2;
            passwords.put(user, newPassword);
            return 0;
        }
    }

    /** The push connection serves the user logged in last; without a login it cannot start. */
    @Implementation
    protected int startPush(String server, short port, String tokeninfo) {
        synchronized (ShadowHMJniInterface.class) {
            if (server == null || server.isEmpty() || port <= 0 || lastLogin == null || !sessions.containsValue(lastLogin)) return 0;
            pushLinks.put(++lastHandle, lastLogin);
            return lastHandle;
        }
    }

    @Implementation
    protected int stopPush(int handle) {
        synchronized (ShadowHMJniInterface.class) {
            return pushLinks.remove(handle) != null ? 0 : -1;
        }
    }

    /** Hands the user's held messages to the callback, each once, in the order they were pushed. */
    @Implementation
    protected int setPushDataCallback(int token, HMCallback.PushCallback callback) {
        List<HMDefines.PushInfo> due = new ArrayList<>();
        synchronized (ShadowHMJniInterface.class) {
            String user = pushLinks.get(token);
            if (user == null) return -1;
            for (Iterator<String[]> it = heldPushes.iterator(); it.hasNext(); ) {
                String[] p = it.next();
                if (!p[0].equals(user)) continue;
                HMDefines.PushInfo info = new HMDefines.PushInfo();
                info.sn = p[1];
                info.channel = Integer.parseInt(p[2]);
                info.message = p[3];
                info.reserve = p[4];
                due.add(info);
                it.remove();
            }
        }
        for (HMDefines.PushInfo info : due) callback.onPush(token, info);
        return 0;
    }

    public static synchronized boolean isLoggedIn(String user) {
        return sessions.containsValue(user);
    }

    public static synchronized boolean isPushing(String user) {
        return pushLinks.containsValue(user);
    }

    // The device trees: node|user|id|parent|type|sn|channel index|name.
    private static synchronized String[] node(int id) {
        load();
        return nodes.get(id);
    }

    @Implementation
    protected int getNodeType(int id) {
        String[] n = node(id);
        return n == null ? 0 : Integer.parseInt(n[4]);
    }

    @Implementation
    protected int getParentId(int id) {
        String[] n = node(id);
        return n == null ? 0 : Integer.parseInt(n[3]);
    }

    @Implementation
    protected String getNodeName(int id) {
        String[] n = node(id);
        return n == null ? null : n[7];
    }

    /** A device's GUID is its SN, a channel's the SN and index, a group's its id. */
    @Implementation
    protected String getNodeGUID(int id) {
        String[] n = node(id);
        return n == null ? null : n[5].isEmpty() ? "group-" + id : n[4].equals("4") ? n[5] + "-" + n[6] : n[5];
    }

    @Implementation
    protected HMDefines.ChannelInfo getChannelInfo(int id) {
        String[] n = node(id);
        if (n == null || !n[4].equals("4")) return null;
        HMDefines.ChannelInfo info = new HMDefines.ChannelInfo();
        info.index = Integer.parseInt(n[6]);
        info.name = n[7];
        return info;
    }

    /** The function flag word of a node's device. */
    @Implementation
    protected int getDevicePower(int id) {
        synchronized (ShadowHMJniInterface.class) {
            String[] n = node(id);
            Device d = n == null ? null : devices.get(n[5]);
            return d == null ? 0 : d.rights;
        }
    }

    // The children of a node in the tree last fetched.
    private static synchronized List<Integer> children(int id) {
        load();
        List<Integer> ids = new ArrayList<>();
        for (String[] n : nodes.values()) {
            if (Integer.parseInt(n[3]) == id && tree.contains(Integer.parseInt(n[2]))) ids.add(Integer.parseInt(n[2]));
        }
        return ids;
    }

    /** Fetches the platform user's tree as it is now. */
    @Implementation
    protected int getTree(int token) {
        synchronized (ShadowHMJniInterface.class) {
            load();
            String user = sessions.get(token);
            if (user == null) return -1;
            tree.clear();
            for (String[] n : nodes.values()) if (n[1].equals(user)) tree.add(Integer.parseInt(n[2]));
            return 0;
        }
    }

    @Implementation
    protected int releaseTree(int token) {
        synchronized (ShadowHMJniInterface.class) {
            tree.clear();
            return 0;
        }
    }

    /** The user's root node (parent 0) in the fetched tree, or 0. */
    @Implementation
    protected int getRoot(int token) {
        synchronized (ShadowHMJniInterface.class) {
            String user = sessions.get(token);
            for (int id : tree) {
                String[] n = nodes.get(id);
                if (n[1].equals(user) && n[3].equals("0")) return id;
            }
            return 0;
        }
    }

    private static synchronized Device nodeDevice(int id) {
        String[] n = node(id);
        return n == null ? null : devices.get(n[5]);
    }

    /** A device or DVS node is online when its device is. */
    @Implementation
    protected boolean isOnline(int id) {
        Device d = nodeDevice(id);
        return d != null && d.online;
    }

    /** The devices and channels below a node, and how many of them are online. */
    @Implementation
    protected int getOnlineCount(int id, HMDefines.NodeCount count) {
        for (int child : children(id)) {
            int type = getNodeType(child);
            if (type == 1 || type == 4) {
                count.totalCount++;
                if (isOnline(child)) count.onlineCount++;
            }
            getOnlineCount(child, count);
        }
        return 0;
    }

    /** The privacy of a node's device: 1 on, 0 off; -1 for a node without a device. */
    @Implementation
    protected int getServerPrivacy(int id) {
        Device d = nodeDevice(id);
        return d == null ? -1 : privacy.getOrDefault(d.sn, 0);
    }

    /** Adds a device to the user's tree under the root (a DVS with its channels); -2 when the user has it already. */
    @Implementation
    protected int bindDevice(int token, String sn, String name) {
        synchronized (ShadowHMJniInterface.class) {
            load();
            String user = sessions.get(token);
            Device d = devices.get(sn);
            if (user == null || d == null) return -1;
            int root = 0, last = 0;
            for (String[] n : nodes.values()) {
                last = Math.max(last, Integer.parseInt(n[2]));
                if (n[1].equals(user) && n[5].equals(sn)) return -2;
                if (n[1].equals(user) && n[3].equals("0")) root = Integer.parseInt(n[2]);
            }
            if (root == 0) addNode(user, root = ++last, 0, 3, "", 0, "我的设备");
            int device = ++last;
            addNode(user, device, root, d.channels.length > 1 ? 2 : 1, sn, 0, name);
            for (int i = 0; d.channels.length > 1 && i < d.channels.length; i++) addNode(user, ++last, device, 4, sn, i, d.channel(i)[0]);
            return 0;
        }
    }

    private static void addNode(String user, int id, int parent, int type, String sn, int index, String name) {
        nodes.put(id, new String[]{"node", user, "" + id, "" + parent, "" + type, sn, "" + index, name});
    }

    /** The user's device or DVS node with that SN, or -1. */
    @Implementation
    protected int findDeviceBySn(int token, String sn) {
        synchronized (ShadowHMJniInterface.class) {
            String user = sessions.get(token);
            for (String[] n : nodes.values()) {
                if (n[1].equals(user) && n[5].equals(sn) && !n[4].equals("4")) return Integer.parseInt(n[2]);
            }
            return -1;
        }
    }

    @Implementation
    protected int modifyDeviceName(int token, int deviceId, String name) {
        synchronized (ShadowHMJniInterface.class) {
            String[] n = nodes.get(deviceId);
            if (n == null || !n[1].equals(sessions.get(token))) return -1;
            n[7] = name;
            return 0;
        }
    }

    /** A device whose network comes and goes (for the tests). */
    public static synchronized void setOnline(String sn, boolean online) {
        load();
        devices.get(sn).online = online;
    }

    @Implementation
    protected int getChildrenCount(int id) {
        return children(id).size();
    }

    @Implementation
    protected int getChildAt(int id, int index) {
        List<Integer> ids = children(id);
        return index >= 0 && index < ids.size() ? ids.get(index) : 0;
    }

    private static Device device(int login) {
        Login l = deviceLogins.get(login);
        return l == null ? null : l.device;
    }

    @Implementation
    protected HMDefines.DeviceInfo getDeviceInfo(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(token);
            if (d == null) return null;
            HMDefines.DeviceInfo info = new HMDefines.DeviceInfo();
            info.devName = d.name;
            info.sn = d.sn;
            info.devType = d.channels.length > 1 ? "DVS" : "IPC";
            info.totalChannel = d.channels.length;
            return info;
        }
    }

    /** Each channel's capacity from its letters: v video, a audio, t talk, p PTZ. */
    @Implementation
    protected HMDefines.ChannelCapacity[] getChannelCapacity(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(token);
            if (d == null) return null;
            HMDefines.ChannelCapacity[] caps = new HMDefines.ChannelCapacity[d.channels.length];
            for (int i = 0; i < caps.length; i++) {
                String[] c = d.channel(i);
                caps[i] = new HMDefines.ChannelCapacity();
                caps[i].channelName = c[0];
                caps[i].videoSupport = c[1].contains("v") ? 1 : 0;
                caps[i].audioSupport = c[1].contains("a") ? 1 : 0;
                caps[i].talkSupport = c[1].contains("t") ? 1 : 0;
                caps[i].ptzSupport = c[1].contains("p") ? 1 : 0;
                caps[i].audioCodeType = HMDefines.AudioEncode.AUDIO_ENCODE_SPEEX;
                caps[i].audioSample = 8000;
                caps[i].audioChannel = 1;
            }
            return caps;
        }
    }

    @Implementation
    protected int getConnectMode(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(token);
            return d == null ? 0 : d.mode;
        }
    }

    @Implementation
    protected String getDeviceSn(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(token);
            return d == null ? null : d.sn;
        }
    }

    // Opens a medium on a channel that has the capability; the handle, or -1.
    private static int open(String kind, String cap, int login, int channel, int stream) {
        Device d = device(login);
        String[] c = d == null ? null : d.channel(channel);
        if (c == null || !c[1].contains(cap)) return -1;
        media.put(++lastHandle, new Media(kind, login, channel, stream));
        return lastHandle;
    }

    private static synchronized int close(int handle, String kind) {
        Media m = media.get(handle);
        if (m == null || !m.kind.equals(kind)) return -1;
        media.remove(handle);
        return 0;
    }

    /**
     * Live video only (REAL_STREAM), main stream (1) 1280x720 or sub stream (2) 640x360; the channel's
     * name comes as on-screen text.
     */
    @Implementation
    protected int startVideo(int token, HMDefines.OpenVideoParam param, HMDefines.OpenVideoRes res) {
        HMDefines.OSDInfo osd = new HMDefines.OSDInfo();
        HMCallback.OSDCallback callback;
        int handle;
        synchronized (ShadowHMJniInterface.class) {
            if (param.videoType != HMDefines.VideoStream.REAL_STREAM || param.codeStream != HMDefines.CodeStream.MAIN_STREAM
                    && param.codeStream != HMDefines.CodeStream.SEC_STREAM) return -1;
            handle = open("video", "v", token, param.channel, param.codeStream);
            if (handle < 0) return -1;
            res.channel = param.channel;
            res.imageWidth = param.codeStream == 2 ? 640 : 1280;
            res.imageHeight = res.imageWidth * 9 / 16;
            res.videoEncode = HMDefines.VideoEncode.VIDEO_ENCODE_H264;
            res.fps = 25;
            res.basetime = System.currentTimeMillis();
            osd.context = device(token).channel(param.channel)[0];
            osd.isShow = true;
            callback = osdCallback;
        }
        if (callback != null) callback.onGetOSD(osd);
        return handle;
    }

    @Implementation
    protected int stopVideo(int handle) {
        return close(handle, "video");
    }

    @Implementation
    protected int startAudio(int token, HMDefines.OpenAudioParam param, HMDefines.OpenAudioRes res) {
        synchronized (ShadowHMJniInterface.class) {
            int handle = open("audio", "a", token, param.channel, 0);
            if (handle > 0) {
                res.channel = param.channel;
                res.audioChannel = 1;
                res.sample = 8000;
                res.audioEncode = HMDefines.AudioEncode.AUDIO_ENCODE_SPEEX;
            }
            return handle;
        }
    }

    @Implementation
    protected int stopAudio(int handle) {
        return close(handle, "audio");
    }

    /** The devices take talk in mono at 8000 Hz only. */
    @Implementation
    protected int startTalk(int token, HMDefines.OpenTalkParam param) {
        synchronized (ShadowHMJniInterface.class) {
            if (param.audioChannel != 1 || param.sample != 8000) return -1;
            return open("talk", "t", token, param.channel, 0);
        }
    }

    @Implementation
    protected int stopTalk(int handle) {
        return close(handle, "talk");
    }

    private static Media video(int handle) {
        Media m = media.get(handle);
        return m != null && m.kind.equals("video") ? m : null;
    }

    /** Records the video into the file: a header line now, its length when stopped. */
    @Implementation
    protected int startLocalRecord(int token, String filename) {
        synchronized (ShadowHMJniInterface.class) {
            Media m = video(token);
            if (m == null || m.recordFile != null) return -1;
            try (FileWriter out = new FileWriter(filename)) {
                out.write("HMRECORD " + device(m.login).sn + " channel " + m.channel + " stream " + m.stream + "\n");
            } catch (IOException e) {
                return -2;
            }
            m.recordFile = filename;
            m.recordStart = SystemClock.uptimeMillis();
            return 0;
        }
    }

    @Implementation
    protected int stopLocalRecord(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Media m = video(token);
            if (m == null || m.recordFile == null) return -1;
            try (FileWriter out = new FileWriter(m.recordFile, true)) {
                out.write("length " + getLocalRecordTime(token) + " s\n");
            } catch (IOException e) {
                return -2;
            }
            m.recordFile = null;
            return 0;
        }
    }

    @Implementation
    protected int getLocalRecordTime(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Media m = video(token);
            return m == null || m.recordFile == null ? 0 : (int) ((SystemClock.uptimeMillis() - m.recordStart) / 1000);
        }
    }

    /** A JPEG picture at the video's size. */
    @Implementation
    protected byte[] localCapture(int handle) {
        synchronized (ShadowHMJniInterface.class) {
            Media m = video(handle);
            if (m == null) return null;
            int width = m.stream == 2 ? 640 : 1280;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(width, width * 9 / 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } catch (IOException e) {
                return null;
            }
            return out.toByteArray();
        }
    }

    @Implementation
    protected int ptzControl(int token, int channel, int command, int speed) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(token);
            String[] c = d == null ? null : d.channel(channel);
            if (c == null || !c[1].contains("p") || command < 1 || command > 14) return -1;
            d.log.add("ptz " + channel + " " + command + " " + speed);
            return 0;
        }
    }

    @Implementation
    protected int arming(int handle, int controlType, String password) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(handle);
            if (d == null) return -1;
            d.armed = true;
            return 0;
        }
    }

    @Implementation
    protected int disarming(int handle, int controlType, String password) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(handle);
            if (d == null) return -1;
            d.armed = false;
            return 0;
        }
    }

    @Implementation
    protected boolean getArmingState(int handle) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(handle);
            return d != null && d.armed;
        }
    }

    @Implementation
    protected void setOSDCallback(HMCallback.OSDCallback callback) {
        synchronized (ShadowHMJniInterface.class) {
            osdCallback = callback;
        }
    }

    /** A platform user's record (the older app uploads store-patrol records with it). */
    @Implementation
    protected int feedBack(int token, String markName, String identify, String text) {
        synchronized (ShadowHMJniInterface.class) {
            String user = sessions.get(token);
            if (user == null) return -1;
            return 0;
        }
    }

    @Implementation
    protected int openLanSearch(HMDefines.LanSearchParam info, HMCallback.LanSearchCallback callback) {
        synchronized (ShadowHMJniInterface.class) {
            if (info == null || info.lanSearchMode == HMDefines.LanSearchMode.LAN_SEARCH_MODE_NONE || callback == null) return -1;
            lanSearches.put(++lastHandle, callback);
            lanParams.put(lastHandle, info);
            return lastHandle;
        }
    }

    // A search from an address reaches the devices on its subnet; one without an address, every device.
    private static boolean reaches(HMDefines.LanSearchParam param, String ip) {
        if (param.ipAddress == null || param.ipAddress.isEmpty()) return true;
        long mask = address(param.mask);
        return (address(param.ipAddress) & mask) == (address(ip) & mask);
    }

    private static long address(String dotted) {
        long a = 0;
        for (String part : dotted.split("\\.")) a = a << 8 | Integer.parseInt(part);
        return a;
    }

    /** The online devices with a LAN address the search reaches answer it (all these addresses are on this machine). */
    @Implementation
    protected int runLanSearch(int token) {
        HMCallback.LanSearchCallback callback;
        List<HMDefines.LanSearchInfo> found = new ArrayList<>();
        synchronized (ShadowHMJniInterface.class) {
            load();
            callback = lanSearches.get(token);
            if (callback == null) return -1;
            for (Device d : devices.values()) {
                if (d.lan.isEmpty() || !d.online || !reaches(lanParams.get(token), d.lan.split(":")[0])) continue;
                HMDefines.LanSearchInfo info = new HMDefines.LanSearchInfo();
                info.name = d.name;
                info.sn = d.sn;
                info.loginKey = d.key;
                info.ip = d.lan.split(":")[0];
                info.port = Integer.parseInt(d.lan.split(":")[1]);
                info.channelCount = d.channels.length;
                found.add(info);
            }
        }
        for (HMDefines.LanSearchInfo info : found) callback.onLanDeviceFound(token, info);
        return 0;
    }

    @Implementation
    protected int closeLanSearch(int token) {
        synchronized (ShadowHMJniInterface.class) {
            lanParams.remove(token);
            return lanSearches.remove(token) != null ? 0 : -1;
        }
    }

    /** Starts a search of the logged-in device's recordings on a channel, of the given types, within a time span. */
    @Implementation
    protected int OpenFindRemoteFile(int token, HMDefines.RemoteFindFileParam param) {
        synchronized (ShadowHMJniInterface.class) {
            Device d = device(token);
            if (d == null || param.searchMode != HMDefines.RemoteFindFileMODE.REMOTE_FIND_FILE_TIME) return -1;
            List<HMDefines.RemoteFileInfo> found = new ArrayList<>();
            for (String[] r : records) {
                if (!r[1].equals(d.sn) || Integer.parseInt(r[2]) != param.channel || (Integer.parseInt(r[3]) & param.recordType) == 0
                        || r[4].compareTo(param.startTime) < 0 || r[5].compareTo(param.stopTime) > 0) continue;
                HMDefines.RemoteFileInfo file = new HMDefines.RemoteFileInfo();
                file.recordType = Integer.parseInt(r[3]);
                file.startTime = r[4];
                file.stopTime = r[5];
                file.fileName = r[6];
                found.add(file);
            }
            fileSearches.put(++lastHandle, found.iterator());
            return lastHandle;
        }
    }

    /** The next recording found, or null at the end. */
    @Implementation
    protected HMDefines.RemoteFileInfo findRemoteNextFile(int token) {
        synchronized (ShadowHMJniInterface.class) {
            Iterator<HMDefines.RemoteFileInfo> it = fileSearches.get(token);
            return it != null && it.hasNext() ? it.next() : null;
        }
    }

    @Implementation
    protected int CloseFindRemoteFile(int token) {
        synchronized (ShadowHMJniInterface.class) {
            return fileSearches.remove(token) != null ? 0 : -1;
        }
    }

    /**
     * The device's state now: "login user" per login, "video channel stream", "audio channel",
     * "talk channel", "record" per recording, and "armed".
     */
    public static synchronized List<String> deviceState(String sn) {
        load();
        List<String> state = new ArrayList<>();
        for (Map.Entry<Integer, Login> e : deviceLogins.entrySet()) {
            if (e.getValue().device.sn.equals(sn)) state.add("login " + e.getValue().user);
        }
        for (Media m : media.values()) {
            if (!device(m.login).sn.equals(sn)) continue;
            state.add(m.kind + " " + m.channel + (m.kind.equals("video") ? " " + m.stream : ""));
            if (m.recordFile != null) state.add("record");
        }
        if (devices.get(sn).armed) state.add("armed");
        return state;
    }

    /** What the device took, in order: "login user", "logout user", "ptz channel command speed". */
    public static synchronized List<String> deviceLog(String sn) {
        load();
        return new ArrayList<>(devices.get(sn).log);
    }
}
