/*
 * Runs PushService against the SDK shadow. With a saved user and a password in the engine,
 * starting it logs in and receives the held pushes. It then broadcasts the unread count and posts
 * notification 1, whose intent opens HistoryActivity with the messages. After that screen opens,
 * PushProvider has no unread rows. A cancel broadcast removes the notifications, and destroying
 * the service after a second start leaves no push link or login. Without a saved user it logs
 * that, yet still broadcasts that it is running and sets pushRunning.
 */
package com.syrovan.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrovan.OldAppTest;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.setting.HistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import sdkstub.ShadowHMJniInterface;

import static com.solletia.kinder.TestSupport.exitStatus;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushServiceTest extends OldAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedUserGetsPushesStoredCountedShownAndListedUntilStopped() {
        // The user_info key user1 supplies the account name the service logs in with.
        app.getSharedPreferences("user_info", 0).edit().putString("user1", "admin").commit();
        // The password an earlier platform login left in the engine.
        DeviceEngine.getInstance().getGlobalData().loginInfo.password = "abc123";
        // create, then startCommand with flags 0 and startId 1; the looper idle afterwards lets
        // the posted login and push work finish.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowHMJniInterface.isLoggedIn("admin"));

        // Takes the last broadcast with this action; the -1 default would show that not_read was
        // missing.
        assertEquals(2, lastBroadcast("com.syrovan.push.PUSH_MSG_NOT_READ").getIntExtra("not_read", -1));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notification id 1 must exist, and its text carries the unread count of 2.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("您有2条未读消息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // The list is read as the first child of the activity's content root.
        ListView list = (ListView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0's text must end with the expected message string.
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("设备离线"));
        // Querying is_read=0 after the history screen opens finds no rows, so every stored push is
        // read by then.
        Cursor unread = app.getContentResolver().query(PushProvider.CONTENT_URI, null, "is_read=0", null, null);
        assertEquals(0, unread.getCount());
        unread.close();

        app.sendBroadcast(new Intent("com.syrovan.push.PUSH_NOTIFACATION_CANCEL"));
        shadowOf(getMainLooper()).idle();
        // size() counts the posted notifications; 0 means the cancel broadcast removed all of
        // them.
        assertEquals(0, shadowOf(manager).size());

        // A repeated start logs in and starts push again; the stop still ends all of them.
        service.startCommand(0, 2);
        shadowOf(getMainLooper()).idle();
        // destroy runs inside exitStatus, which must report 0.
        assertEquals(0, exitStatus(service::destroy));
        assertFalse(ShadowHMJniInterface.isPushing("admin"));
        assertFalse(ShadowHMJniInterface.isLoggedIn("admin"));
    }

    @Test
    public void withoutSavedUserLogsItAndStillReportsRunning() {
        // No user_info entry is written, so there is no user to log in.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // The see1000_push tag must carry exactly this message.
        assertTrue(ShadowLog.getLogsForTag("see1000_push").stream().anyMatch(l -> l.msg.equals("No push user found.")));
        assertNotNull(lastBroadcast("com.syrovan.push.PUSH_START_RUNNING"));
        assertTrue(DeviceEngine.getInstance().getGlobalData().pushRunning);
        assertFalse(ShadowHMJniInterface.isLoggedIn("admin"));
    }

    /**
     * Scans every sent broadcast and keeps the last one that matches, so a later send wins over an
     * earlier one; returns null when none has the action.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) last = intent;
        }
        return last;
    }
}
