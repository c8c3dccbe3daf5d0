/*
 * Sends real system broadcasts to the app's receiver. The countdown action first finishes an open
 * player. With another screen open, it starts the exit screen in a new task. After the first
 * countdown, device sessions and the admin login are closed, and the alarm and MyApplication's
 * static alarm fields are cleared. Boot starts PushService only once push_status 1 is saved in
 * user_info. A connectivity broadcast finishes the player, with a toast, only when no active
 * network remains.
 */
package com.syrovan.custom;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syrovan.OldAppTest;
import com.syrovan.account.ModifyPwdActivity;
import com.syrovan.app.MyApplication;
import com.syrovan.client.PlayActivity;
import com.syrovan.push.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdkstub.ShadowHMJniInterface.deviceState;
import static sdkstub.ShadowHMJniInterface.isLoggedIn;

public class HMReceiverTest extends OldAppTest {
    /**
     * The same action string is used for the alarm's PendingIntent and for the direct broadcasts,
     * so the cancel matches the scheduled alarm.
     */
    private static final String COUNTDOWN = "android.intent.action.COUNTDOWN_TIME";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countdownClosesThePlayerOrOpensTheExitScreenStopsAllAndCancelsTheAlarmOnce() {
        PlayActivity player = play(3, 0, 1);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        PendingIntent countdown = PendingIntent.getBroadcast(app, 0, new Intent(COUNTDOWN), PendingIntent.FLAG_IMMUTABLE);
        // Schedules the countdown an hour ahead and publishes the manager and intent through
        // MyApplication's static fields, so the countdown handling can be seen to cancel the alarm
        // and clear the fields.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600_000, countdown);
        MyApplication.alarmManager = alarms;
        MyApplication.pendingIntent = countdown;
        app.sendBroadcast(new Intent(COUNTDOWN));
        idle();
        assertTrue(player.isFinishing());
        // With the player on top, the countdown finishes it instead of starting the exit screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // deviceState lists the logins, open media and arming held on that SN in the SDK shadow,
        // so an empty list means all were closed.
        assertTrue(deviceState("HM1001A2").isEmpty());
        assertFalse(isLoggedIn("admin"));
        // Both the alarm and the static manager field are cleared, so the second countdown has no
        // alarm left to cancel.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNull(MyApplication.alarmManager);

        // Now a different screen is open, so the countdown takes the exit-screen path.
        Robolectric.buildActivity(ModifyPwdActivity.class).setup();
        app.sendBroadcast(new Intent(COUNTDOWN));
        idle();
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The start comes from a receiver rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The usage time is over: nothing connects again.
        assertTrue(play(3, 0, 1).isFinishing());
        assertFalse(isLoggedIn("admin"));
    }

    @Test
    public void bootStartsPushOnlyWhenItsSavedStatusIsOnAndNetworkLossReachesThePlayer() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With no push_status saved, boot starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        // commit() writes synchronously, so the next boot broadcast sees push_status 1.
        app.getSharedPreferences("user_info", 0).edit().putInt("push_status", 1).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PlayActivity player = play(3, 0, 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // A connectivity change while a network is still active leaves the player running.
        assertFalse(player.isFinishing());
        // Clearing the active network info makes the next connectivity broadcast read as a
        // disconnect.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(player.isFinishing());
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
    }
}
