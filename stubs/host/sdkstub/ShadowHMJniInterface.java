// Stand-in for the native SDK behind HMJniInterface (libhmsdk: the devices and the video platform),
// as a Robolectric shadow. It answers the natives the code calls, from sdk-data.txt beside it:
// platform login/logout with the accounts there, password change, and a push connection that hands
// a user's held messages to the registered callback. Handles are positive; failures are negative
// (push start returns 0 on failure, as the code expects).
package sdkstub;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** Back to the data file's accounts and messages, with nobody logged in. */
    @Resetter
    public static synchronized void reset() {
        passwords = new HashMap<>();
        heldPushes = new ArrayList<>();
        sessions.clear();
        pushLinks.clear();
        lastLogin = null;
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/host/sdkstub/sdk-data.txt"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("account")) passwords.put(f[1], f[2]);
                else if (f[0].equals("push")) heldPushes.add(new String[]{f[1], f[2], f[3], f[4], f[5]});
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
            if (user == null || password == null || !password.equals(passwords.get(user))) return -1;
            sessions.put(++lastHandle, user);
            lastLogin = user;
            return lastHandle;
        }
    }

    @Implementation
    protected int logout(int token) {
        synchronized (ShadowHMJniInterface.class) {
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
}
