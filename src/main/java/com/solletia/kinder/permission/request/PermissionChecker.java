/*
 * Filters a permission array down to the permissions the app does not currently hold, keeping
 * input order. An empty array gives an empty list.
 */
package com.solletia.kinder.permission.request;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();


        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }
}
