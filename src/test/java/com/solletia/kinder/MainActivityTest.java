package com.solletia.kinder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.ui.setting.InfoActivity;
import com.syrovan.client.seebaobei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends TestSupport {

    @Test
    public void bottomNavigationSwitchesBetweenDevicesAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.device_list_rv));
        // Switching to the settings tab removes the device list and shows the logout button.
        // Switching back to the devices tab reverses that.
        assertNull(tab(main, R.id.navigation_setting).findViewById(R.id.device_list_rv));
        assertNotNull(main.findViewById(R.id.logout_btn));
        assertNull(tab(main, R.id.navigation_device).findViewById(R.id.logout_btn));
        assertNotNull(main.findViewById(R.id.device_list_rv));
    }

    @Test
    public void usageCheckRepeatsEveryFiveSecondsWhileTimeIsLeft() throws Exception {
        MainActivity main = login("teacher", "kinder123");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // At 4.9 s of simulated time no check has run yet.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
        // After 4.9 + 10.1 = 15 s, checks have run at 5, 10 and 15 s, so three log lines appear.
        // No new dialog is shown and the screen stays open.
        ShadowLooper.idleMainLooper(10_100, TimeUnit.MILLISECONDS);
        assertEquals(3, ShadowLog.getLogsForTag("MainActivity").size());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void expiredUsageTimeShowsNoticeThenReturnsToLogin() throws Exception {
        // The guest account's time is already used up, so the first check at 5 s shows the notice.
        MainActivity main = login("guest", "guest789");
        InfoActivity other = Robolectric.buildActivity(InfoActivity.class).setup().get();
        long shown = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("使用超出时间限制，即将退出登录!", texts(tip.getWindow().getDecorView()));
        // The notice stays at least 3 s of wall-clock time before the main screen finishes.
        assertTrue(await(main::isFinishing));
        assertTrue(System.currentTimeMillis() - shown >= 3000);
        // Every other open activity finishes too, and the login screen is started.
        assertTrue(other.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksThenCancelStaysAndConfirmEndsTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.notify), shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.str_confirm_to_exit), shadowOf(dialog).getMessage().toString());
        // Cancel only dismisses the dialog; the screen stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirm calls System.exit(0), which exitStatus intercepts. The activity is also finished
        // and the process reported killed.
        assertEquals(0, exitStatus(() -> {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void screenOffOrSystemDialogsFinishEveryActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InfoActivity other = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // A screen-off broadcast finishes every open activity, not just the receiver.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing() && other.isFinishing());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Closing the system dialogs has the same effect.
        second.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }
}
