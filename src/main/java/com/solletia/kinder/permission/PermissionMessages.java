/*
 * Maps Android permission names to localized permission-group descriptions and turns a list of
 * refused permissions into a deduplicated, newline-separated text for the settings dialog. A
 * static initializer loads the dialog texts once, when the class is first used. getInstance lazily
 * creates one shared object. getPermissionDescriptions fills its map on first access, and
 * buildMessage reads through it, so the map is ready before any lookup.
 */
package com.solletia.kinder.permission;

import android.Manifest;

import com.solletia.kinder.util.ToastUtils;
import com.syrovan.client.seebaobei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionMessages {
    /**
     * Keyed by permission name. Each value is "--" plus a group description, and several
     * permissions share the same value (for example READ_CONTACTS and GET_ACCOUNTS), which
     * buildMessage relies on to merge them.
     */
    private HashMap<String, String> permissionDescriptions;
    private static PermissionMessages instance = null;
    /**
     * Filled by the static initializer. PermissionSettingsDialog places these texts around the
     * message and uses them as button labels.
     */
    public static String permissionTip1 = "";
    public static String permissionTip2 = "";
    public static String permissionGet = "";
    public static String cancelText = "";
    public static int requestCode= 100;

    static {
        // getStringRes returns an empty string when the lookup throws, so any of these texts may
        // end up empty.
        permissionTip1 = ToastUtils.getStringRes(R.string.permission_tip1);
        permissionTip2 = ToastUtils.getStringRes(R.string.permission_tip2);
        permissionGet =  ToastUtils.getStringRes(R.string.permission_get);
        cancelText = ToastUtils.getStringRes(R.string.str_cancel);
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static PermissionMessages getInstance() {
        if (instance == null) {
            instance = new PermissionMessages();
        }
        return instance;
    }

    /**
     * Must run only after the map exists; getPermissionDescriptions creates the map right before
     * calling this. Permissions in one group get identical strings, so they collapse into one
     * line.
     */
    private void initPermissionDescriptions() {
        permissionDescriptions.put(Manifest.permission.WRITE_CONTACTS, "--" + ToastUtils.getStringRes(R.string.permission_contacts));
        permissionDescriptions.put(Manifest.permission.GET_ACCOUNTS, "--" + ToastUtils.getStringRes(R.string.permission_contacts));
        permissionDescriptions.put(Manifest.permission.READ_CONTACTS, "--" + ToastUtils.getStringRes(R.string.permission_contacts));
        permissionDescriptions.put(Manifest.permission.READ_CALL_LOG, "--" + ToastUtils.getStringRes(R.string.permission_phone));
        permissionDescriptions.put(Manifest.permission.READ_PHONE_STATE, "--" + ToastUtils.getStringRes(R.string.permission_phone));
        permissionDescriptions.put(Manifest.permission.CALL_PHONE, "--" + ToastUtils.getStringRes(R.string.permission_phone));
        permissionDescriptions.put(Manifest.permission.WRITE_CALL_LOG, "--" + ToastUtils.getStringRes(R.string.permission_phone));
        permissionDescriptions.put(Manifest.permission.USE_SIP, "--" + ToastUtils.getStringRes(R.string.permission_phone));
        permissionDescriptions.put(Manifest.permission.PROCESS_OUTGOING_CALLS, "--" + ToastUtils.getStringRes(R.string.permission_phone));

        permissionDescriptions.put("com.android.voicemail.permission.ADD_VOICEMAIL", "--" + ToastUtils.getStringRes(R.string.permission_phone));

        permissionDescriptions.put(Manifest.permission.READ_CALENDAR, "--" + ToastUtils.getStringRes(R.string.permission_calendar));
        permissionDescriptions.put(Manifest.permission.WRITE_CALENDAR, "--" + ToastUtils.getStringRes(R.string.permission_calendar));
        permissionDescriptions.put(Manifest.permission.CAMERA, "--" + ToastUtils.getStringRes(R.string.permission_camera));
        permissionDescriptions.put(Manifest.permission.BODY_SENSORS, "--" + ToastUtils.getStringRes(R.string.permission_sensor));
        permissionDescriptions.put(Manifest.permission.ACCESS_FINE_LOCATION, "--" + ToastUtils.getStringRes(R.string.permission_location));
        permissionDescriptions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "--" + ToastUtils.getStringRes(R.string.permission_location));
        permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "--" + ToastUtils.getStringRes(R.string.permission_storage));
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "--" + ToastUtils.getStringRes(R.string.permission_storage));
        permissionDescriptions.put(Manifest.permission.RECORD_AUDIO, "--" + ToastUtils.getStringRes(R.string.permission_audio));
        permissionDescriptions.put(Manifest.permission.READ_SMS, "--" + ToastUtils.getStringRes(R.string.permission_sms));
        permissionDescriptions.put(Manifest.permission.RECEIVE_WAP_PUSH, "--" + ToastUtils.getStringRes(R.string.permission_sms));
        permissionDescriptions.put(Manifest.permission.RECEIVE_MMS, "--" + ToastUtils.getStringRes(R.string.permission_sms));
        permissionDescriptions.put(Manifest.permission.RECEIVE_SMS, "--" + ToastUtils.getStringRes(R.string.permission_sms));
        permissionDescriptions.put(Manifest.permission.SEND_SMS, "--" + ToastUtils.getStringRes(R.string.permission_sms));
        permissionDescriptions.put("android.permission.READ_CELL_BROADCASTS", "--" + ToastUtils.getStringRes(R.string.permission_sms));
    }

    /**
     * Returns one line per distinct description, in order of first appearance. Example:
     * [READ_CONTACTS, CAMERA, WRITE_CONTACTS] gives the contacts line, then the camera line;
     * WRITE_CONTACTS repeats the contacts text and is skipped. A null or empty list gives "\n"; if
     * no permission is known, the result is "".
     */
    public String buildMessage(List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return "\n";
        }
        StringBuilder sb = new StringBuilder();
        // each permission group is listed only once
        List<String> group = new ArrayList<>();
        HashMap<String, String> permissionDescriptions = getPermissionDescriptions();
        String value;
        for (int i = 0; i < permissions.size(); i++) {
            // Permissions missing from the map give null and add nothing.
            value = permissionDescriptions.get(permissions.get(i));
            if (value != null) {
                // Deduplication compares the description text, not the permission name.
                if (!group.contains(value)) {
                    group.add(value);
                    sb.append(value).append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds and fills the map on the first call, then returns that same mutable map.
     */
    public HashMap<String, String> getPermissionDescriptions() {
        if (permissionDescriptions == null) {
            permissionDescriptions = new HashMap<>();
            initPermissionDescriptions();
        }
        return permissionDescriptions;
    }
}
