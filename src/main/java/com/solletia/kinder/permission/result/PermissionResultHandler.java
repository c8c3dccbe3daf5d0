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
        // An empty grantResults array (a cancelled request) grants nothing.
        boolean allPermissionsGranted = grantResults.length > 0;
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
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
            // A refused permission without a rationale to show was denied with "don't ask again".
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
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
