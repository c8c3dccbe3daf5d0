/*
 * Asks the system only for the permissions not yet granted and reports whether the caller can
 * proceed now. False means a system prompt was launched, and the answer arrives later through the
 * activity's permission result callback with the given request code.
 */
package com.solletia.kinder.permission.request;

import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class PermissionRequester {
    private static PermissionRequester instance;

    public static PermissionRequester getInstance() {
        if (instance == null) {
            instance = new PermissionRequester();
        }
        return instance;
    }

    private boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> deniedPermissions = PermissionChecker.getDeniedPermissions(activity, permissions);
        if (deniedPermissions.size() == 0) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            return false;
        }
    }

    public boolean requestIfNeeded(Activity activity, String[] permissions, int requestCode) {
        // Before API 23 permissions are granted at install time, so this short-circuits to true
        // without checking or prompting.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.requestPermissions(activity, permissions, requestCode);
    }
}
