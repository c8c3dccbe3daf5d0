// Stand-in for the native SDK behind HMJniInterface (libhmsdk: the devices and the video platform),
// as a Robolectric shadow answering the natives the app calls. The kinder player's block logs devices
// in and opens their video, audio and talk sessions from devices.txt beside this file.
package sdkstub;

import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HMJniInterface.class)
public class ShadowHMJniInterface {
    // The SDK is process-wide: every HMJniInterface instance shares this state.
    private static final AtomicInteger initCount = new AtomicInteger();
    private static volatile boolean initialised;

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

    // ---- The kinder player: device logins, channel capacities, live video, audio and talk ----
    public static final String DEVICES = "stubs/host/sdkstub/devices.txt";
    private static Map<String, String[]> devices;
    private static final AtomicInteger lastHandle = new AtomicInteger();
    // Login handle -> device SN; session handle -> "kind SN/channel[/stream]".
    private static final Map<Integer, String> logins = new ConcurrentHashMap<>();
    private static final Map<Integer, String> sessions = new ConcurrentHashMap<>();

    /** The line fields (SN, LoginKey, channels) of a device the platform can reach, or null. */
    private static synchronized String[] device(String sn) {
        if (devices == null) {
            devices = new HashMap<>();
            try {
                for (String line : Files.readAllLines(Paths.get(DEVICES), StandardCharsets.UTF_8)) {
                    String[] fields = line.split("\\|");
                    if (!line.startsWith("#") && fields.length == 3) devices.put(fields[0], fields);
                }
            } catch (IOException e) {
                throw new IllegalStateException("SDK stand-in data " + DEVICES, e);
            }
        }
        return sn == null ? null : devices.get(sn);
    }

    /** Logs a device in by SN (user) and LoginKey (key): a new login handle, or -1. */
    @Implementation
    protected int login(String server, short port, String user, String password, String key) {
        String[] d = device(user);
        if (server == null || server.isEmpty() || d == null || !d[1].equals(key)) return -1;
        int handle = lastHandle.incrementAndGet();
        logins.put(handle, user);
        return handle;
    }

    @Implementation
    protected HMDefines.DeviceInfo getDeviceInfo(int userId) {
        HMDefines.ChannelCapacity[] channels = getChannelCapacity(userId);
        if (channels == null) return null;
        HMDefines.DeviceInfo info = new HMDefines.DeviceInfo();
        info.sn = logins.get(userId);
        info.totalChannel = channels.length;
        return info;
    }

    /** The logged-in device's channels, indexed by channel number; null for an unknown login. */
    @Implementation
    protected HMDefines.ChannelCapacity[] getChannelCapacity(int userId) {
        String[] d = device(logins.get(userId));
        if (d == null) return null;
        String[] list = d[2].split(",");
        HMDefines.ChannelCapacity[] channels = new HMDefines.ChannelCapacity[list.length];
        for (int i = 0; i < list.length; i++) {
            channels[i] = new HMDefines.ChannelCapacity();
            channels[i].videoSupport = 1;
            channels[i].audioSupport = Integer.parseInt(list[i].split("/")[0]);
            channels[i].talkSupport = Integer.parseInt(list[i].split("/")[1]);
        }
        return channels;
    }

    private HMDefines.ChannelCapacity channel(int userId, int channel) {
        HMDefines.ChannelCapacity[] channels = getChannelCapacity(userId);
        return channels == null || channel < 0 || channel >= channels.length ? null : channels[channel];
    }

    private static int open(String kind, int userId, String what) {
        int handle = lastHandle.incrementAndGet();
        sessions.put(handle, kind + " " + logins.get(userId) + "/" + what);
        return handle;
    }

    private static int close(String kind, int handle) {
        String s = sessions.get(handle);
        return s != null && s.startsWith(kind + " ") && sessions.remove(handle, s) ? 0 : -1;
    }

    /** Opens the live stream of a channel at stream type 1 (main) or 2 (second): a handle, or -1. */
    @Implementation
    protected int startVideo(int userId, HMDefines.OpenVideoParam param, HMDefines.OpenVideoRes res) {
        boolean main = param.codeStream == HMDefines.CodeStream.MAIN_STREAM;
        if (channel(userId, param.channel) == null || param.videoType != HMDefines.VideoStream.REAL_STREAM
                || !main && param.codeStream != HMDefines.CodeStream.SEC_STREAM) return -1;
        res.channel = param.channel;
        res.imageWidth = main ? 1920 : 640;
        res.imageHeight = main ? 1080 : 360;
        return open("video", userId, param.channel + "/" + param.codeStream);
    }

    @Implementation
    protected int stopVideo(int handle) {
        return close("video", handle);
    }

    /** Opens the device's sound of a channel that has audio: a session, or -1. */
    @Implementation
    protected int startAudio(int userId, HMDefines.OpenAudioParam param, HMDefines.OpenAudioRes res) {
        HMDefines.ChannelCapacity c = channel(userId, param.channel);
        if (c == null || c.audioSupport != 1) return -1;
        res.channel = param.channel;
        res.audioChannel = 1;
        res.sample = 8000;
        res.audioEncode = HMDefines.AudioEncode.AUDIO_ENCODE_SPEEX;
        return open("audio", userId, String.valueOf(param.channel));
    }

    @Implementation
    protected int stopAudio(int session) {
        return close("audio", session);
    }

    /** Opens talk to a channel that has it; the devices take mono 8000 Hz only. A handle, or -1. */
    @Implementation
    protected int startTalk(int userId, HMDefines.OpenTalkParam param) {
        HMDefines.ChannelCapacity c = channel(userId, param.channel);
        if (c == null || c.talkSupport != 1 || param.audioChannel != 1 || param.sample != 8000) return -1;
        return open("talk", userId, String.valueOf(param.channel));
    }

    @Implementation
    protected int stopTalk(int handle) {
        return close("talk", handle);
    }

    /** The open sessions, sorted, e.g. "audio HM0104/0", "talk HM0104/0", "video HM0104/0/2". */
    public static List<String> sessions() {
        List<String> open = new ArrayList<>(sessions.values());
        Collections.sort(open);
        return open;
    }

    /** Drops every login and session (the tests' base calls it before each test). */
    public static void reset() {
        logins.clear();
        sessions.clear();
    }
}
