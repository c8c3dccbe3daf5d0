/*
 * Shows a dialog naming permissions the user must enable by hand, and offers to open this app's
 * details page in system settings. The text and button labels come from the static strings in
 * PermissionMessages.
 */
package com.solletia.kinder.permission.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solletia.kinder.permission.PermissionMessages;

public class PermissionSettingsDialog {

    public static void showSettingsDialog(final Activity activity, String message) {
        String tip = PermissionMessages.permissionTip1;
        String tip2 = PermissionMessages.permissionTip2;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The message is expected to be buildMessage output, whose lines each end with a newline,
        // placed between the two tips.
        builder.setMessage(tip + message + tip2);
        builder.setPositiveButton(PermissionMessages.permissionGet,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" URI points the details screen at this app.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // NEW_TASK starts settings in its own task. NO_HISTORY and
                        // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the
                        // recents list once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        activity.startActivity(intent);
                    }
                });
        // A null listener means this button only dismisses the dialog.
        builder.setNegativeButton(PermissionMessages.cancelText, null);
        builder.show();
    }
}
