package com.solletia.kinder.session;

import com.solletia.kinder.data.LoginKey;
import com.solletia.kinder.util.PreferenceHelper;

import java.net.HttpCookie;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies of the web-service session. Every cookie the server sets is kept by name and the set is
 * saved under LOGIN_INFO_COOKIE (logout sends it again). Persistent cookies (with an expiry) are
 * also saved under LOGIN_USER_IDENTITY, which is the Cookie header of calls made without a session.
 */
public final class SessionManager {
    public static final SessionManager instance = new SessionManager();

    private final Map<String, String> cookies = new LinkedHashMap<>();

    private SessionManager() {
    }

    public String getUserIdentity() {
        // Never null; empty until a persistent cookie has been saved.
        String identity = PreferenceHelper.INSTANCE.getString(LoginKey.LOGIN_USER_IDENTITY.name(), "");
        return identity == null ? "" : identity;
    }

    /**
     * Takes one Set-Cookie value, e.g. "name=value; path=/". An empty or expired cookie removes the
     * one of that name.
     */
    public synchronized void parseCookies(String setCookieValue) {
        List<HttpCookie> parsed;
        try {
            parsed = HttpCookie.parse(setCookieValue);
        } catch (RuntimeException e) {
            // Not a cookie (null or malformed); nothing changes.
            return;
        }
        // Read back from preferences so that persistent cookies from earlier runs are kept
        // alongside new ones.
        Map<String, String> identity = split(getUserIdentity());
        for (HttpCookie c : parsed) {
            String name = c.getName();
            // Removed before any re-add, so a cookie that is set again moves to the end and a
            // cleared one leaves both sets.
            cookies.remove(name);
            identity.remove(name);
            if (c.hasExpired() || c.getValue() == null || c.getValue().isEmpty()) {
                continue;
            }
            cookies.put(name, c.getValue());
            // A cookie with no expiry has max-age -1 and lives only in memory and
            // LOGIN_INFO_COOKIE. Only a positive max-age reaches the identity.
            if (c.getMaxAge() > 0) {
                identity.put(name, c.getValue());
            }
        }
        // Both preferences are rewritten on every call, even when nothing changed.
        PreferenceHelper.INSTANCE.putString(LoginKey.LOGIN_INFO_COOKIE.name(), join(cookies));
        PreferenceHelper.INSTANCE.putString(LoginKey.LOGIN_USER_IDENTITY.name(), join(identity));
    }

    /**
     * "name=value[; name2=value2]", or null when no cookie is held.
     */
    public synchronized String getAuthCookie() {
        return cookies.isEmpty() ? null : join(cookies);
    }

    private static Map<String, String> split(String header) {
        Map<String, String> map = new LinkedHashMap<>();
        // Pieces without '=' or with an empty name are skipped, e.g. "a=1; junk; =x" gives {a=1}.
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /**
     * Keeps insertion order: {a=1, b=2} gives "a=1; b=2", and an empty map gives "".
     */
    private static String join(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
