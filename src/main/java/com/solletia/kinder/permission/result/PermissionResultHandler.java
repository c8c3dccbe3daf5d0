package com.solletia.kinder.permission.result;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.solletia.kinder.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.List;

public class PermissionResultHandler {

    private static PermissionResultHandler instance;

    public static PermissionResultHandler getInstance() {
        if (instance == null) {
            instance = new PermissionResultHandler();
        }
        return instance;
    }

    /**
     * Returns true only if every result is granted; otherwise it returns false and may open the
     * settings dialog.
     */
    public boolean handleResult(Activity activity, String[] permissions, int[] grantResults) {
        boolean allPermissionsGranted = true;
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            // An empty grantResults array counts as all granted.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        if (allPermissionsGranted) {
            return true;
        }
        // permissions without a rationale can only be granted from the app settings
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Without a rationale to show, the permission was either never asked or denied with
            // "don't ask again"; granted ones also land here, and buildMessage then labels them
            // too.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // No dialog when every refused permission can still be asked for again.
        if (deniedPermissions.size() > 0) {
            String message = PermissionMessages.getInstance().buildMessage(deniedPermissions);
            PermissionSettingsDialog.showSettingsDialog(activity, message);
        }
        return false;
    }
}
