/*
 * Tests the launch screen and the device list screen over admin's device tree. shown() flattens
 * the adapter's groups and rows into icon:texts strings, so each assertion checks the whole
 * visible tree at once. The tests cover search, stepping into and out of a group, pull-to-refresh,
 * the sliding menu, adding a device and exit. They also cover the checks a tapped camera row
 * passes before PlayActivity starts.
 */
package com.syrovan.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solletia.kinder.ui.login.LoginActivity;
import com.syrovan.OldAppTest;
import com.syrovan.bind.BindByNetActivity;
import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdkstub.ShadowHMJniInterface;

import static android.os.Looper.getMainLooper;
import static com.solletia.kinder.TestSupport.exitStatus;
import static com.solletia.kinder.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListActivityTest extends OldAppTest {
    // admin's tree (sdk-data.txt) below its root: 家里 (客厅, 阳台 without viewing right, 卧室 in privacy
    // mode) and 门店 (the DVS 门店录像机 with 大门 and 后院, the offline 仓库摄像机).
    private static final String TOP = "folder_online:家里(3/3)[online:客厅摄像机 online:阳台摄像机 online:卧室摄像机] "
            + "folder_online:门店(2/3)[dvs_online:门店录像机(2/2) offline:仓库摄像机]";
    /**
     * Kept so tests can deliver newIntent and destroy to the same screen.
     */
    private ActivityController<ListActivity> controller;
    private ListActivity list;

    private ExpandableListView open() {
        loginAdmin();
        controller = Robolectric.buildActivity(ListActivity.class).setup();
        list = controller.get();
        idle();
        return tree();
    }

    /** The status refresh timer's thread would otherwise post into later tests. */
    @After
    public void stopTimer() {
        // list is null in tests that never call open(), such as the launch test.
        if (list != null) {
            ListActivity.stopRefreshTimer(list);
        }
    }

    private ExpandableListView tree() {
        return ((PullToRefreshExpandableListView) list.findViewById(R.id.list)).getRefreshableView();
    }

    /** Each group as icon:texts, then its rows in brackets. */
    private String shown() {
        ExpandableListAdapter a = tree().getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Views come straight from the adapter with a null convertView, so children are listed
            // whether or not the group is expanded.
            sb.append(g > 0 ? " " : "").append(row(a.getGroupView(g, false, null, tree()))).append('[');
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                sb.append(c > 0 ? " " : "").append(row(a.getChildView(g, c, false, null, tree())));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    private String row(View v) {
        int icon = shadowOf(((ImageView) v.findViewById(R.id.iv_camera_icon)).getDrawable()).getCreatedFromResId();
        // Removing the list_camera_ prefix leaves short icon names such as online, offline,
        // folder_online and dvs_online.
        return list.getResources().getResourceEntryName(icon).replace("list_camera_", "") + ":" + texts(v);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void theLaunchScreenInitialisesTheEngineAndMovesOnToLoginSavingFirstRunAndVersion() {
        // The count is compared as a difference, so only the one init done by the launch screen
        // matters.
        int inits = ShadowHMJniInterface.initCount();
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(inits + 1, ShadowHMJniInterface.initCount());
        // Nothing has started at 1900 ms, but login has started at 2000 ms, so the launch delay
        // falls after 1.9 s and no later than 2.0 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        SharedPreferences prefs = launch.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("isFirstIn", true));
        assertEquals(1, prefs.getInt("versionCode", 0));
    }

    @Test
    public void showsTheTreeByGroupsSearchesStepsInAndOutRefreshesAndAsksBeforeExit() {
        open();
        assertEquals(TOP, shown());
        ((EditText) list.findViewById(R.id.keyvalue)).setText("仓库");
        // The search keeps only matching rows, each under its group.
        list.findViewById(R.id.find).performClick();
        assertEquals("folder_online:门店(2/3)[offline:仓库摄像机]", shown());
        ((EditText) list.findViewById(R.id.keyvalue)).setText("");
        list.findViewById(R.id.find).performClick();
        // Tapping 门店's first row, the DVS, steps into 门店: its members become the groups and the
        // DVS channels become children. Back steps out again.
        tap(tree(), 1, 0);
        assertEquals("dvs_online:门店录像机(2/2)[online:大门 online:后院] offline:仓库摄像机[]", shown());
        back(list);
        assertEquals(TOP, shown());

        // A pull at the top, released past the threshold, fetches the tree again and the list redraws.
        ShadowHMJniInterface.setOnline("HM1001A2", false);
        // After the refresh below, the camera taken offline turns 家里 into 2/3 and the newly bound
        // device appears last.
        DeviceEngine.getInstance().bindDevice("HM8008G2", "LK8008");
        View pull = list.findViewById(R.id.list);
        long t = SystemClock.uptimeMillis();
        // Down at y=10, moves to 40 and then 300, and release at 300 make a 290 px pull from the
        // top.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        idle();
        assertTrue(shown().startsWith("folder_online:家里(2/3)[offline:客厅摄像机"));
        assertTrue(shown().endsWith("] online:书房摄像机[]"));
        assertFalse(((PullToRefreshExpandableListView) pull).isRefreshing());

        // The sliding menu (the settings) opens and Back closes it.
        list.findViewById(R.id.changelist).performClick();
        View menu = (View) list.findViewById(R.id.slidingmenu_menu).getParent();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(list.findViewById(R.id.rg_network_mode).isShown());
        back(list);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        // Back closed only the menu; no exit dialog was raised.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        list.findViewById(R.id.adddevice).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(BindByNetActivity.class.getName(), add.getComponent().getClassName());
        Robolectric.buildActivity(BindByNetActivity.class, add).setup();
        // A device bound meanwhile shows once the binding screen sends the list back with refresh_device_list.
        DeviceEngine.getInstance().bindDevice("HM4004D8", "LK4004");
        // The refresh flag in the new intent reloads the tree, so the device bound meanwhile
        // appears last.
        controller.newIntent(new Intent(list, ListActivity.class).putExtra("refresh_device_list", true));
        idle();
        assertTrue(shown().endsWith("] online:新摄像机[]"));

        back(list);
        assertEquals("确定要退出看宝贝吗？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
        // exitStatus captures the status the app exits with while the activity is destroyed after
        // the confirmed exit.
        assertEquals(0, exitStatus(() -> controller.destroy()));
    }

    @Test
    public void aTappedRowAsksForTheNetworkModeThenChecksRightAndPrivacyThenPlaysItsChannel() {
        ExpandableListView tree = open();
        tap(tree, 0, 1);
        // No network mode is set yet, so the first tap on any row asks for one. Choosing mobile
        // closes the settings dialog.
        assertEquals("尚未设置网络模式，是否现在设置？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.rb_network_mobile).performClick();
        assertFalse(settings.isShowing());

        tap(tree, 0, 1);
        // Row 1 lacks the viewing right and row 2 is in privacy mode. Both only toast, and no
        // activity starts.
        assertEquals("您没有查看此设备的权限", ShadowToast.getTextOfLatestToast());
        tap(tree, 0, 2);
        assertEquals("设备已开启隐私模式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        tap(tree, 0, 0);
        assertEquals(0, shadowOf(list).getNextStartedActivity().getIntExtra("channelnodeId", -1));

        // Tapping the DVS steps in, so group 0 is now the DVS and its child 1 is 后院.
        tap(tree, 1, 0);
        tap(tree, 0, 1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // 后院 is channel 1 of the DVS (node 5); mobile data plays the sub stream.
        assertEquals("5 1 2", play.getIntExtra("nodeId", 0) + " " + play.getIntExtra("channel", 0) + " " + play.getIntExtra("video_stream", 0));
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        waitFor(() -> player.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("后院", text(player, R.id.osd_text));
        // The device state confirms that video runs on channel 1, stream 2.
        assertTrue(ShadowHMJniInterface.deviceState("HM2002B4").contains("video 1 2"));
    }
}
