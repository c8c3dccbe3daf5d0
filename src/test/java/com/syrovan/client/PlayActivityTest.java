/*
 * Tests the older player screen. The base class's play() logs admin in, opens a tree node and
 * waits until the progress view is gone. deviceState reads what the SDK holds open for a device
 * (login, video channel and stream, audio, talk, record, armed), and deviceLog reads the commands
 * sent to it in order. Each test clicks controls, taps screen regions or sends system broadcasts,
 * then compares those lists and the view states.
 */
package com.syrovan.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.syrovan.OldAppTest;
import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.HMProgressBar;
import com.syrovan.home.LanListActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdkstub.ShadowHMJniInterface.deviceLog;
import static sdkstub.ShadowHMJniInterface.deviceState;

public class PlayActivityTest extends OldAppTest {
    // Tree nodes of admin (sdk-data.txt): 3 the camera, 5 the DVS (channels 大门 and 后院), 8 an offline camera.
    private static final String CAM = "HM1001A2";
    private static final String DVS = "HM2002B4";

    /**
     * Expected entries as a List, so the comparison is order-sensitive and needs the same length.
     */
    private static List<String> state(String... entries) {
        return Arrays.asList(entries);
    }

    /** A tap on the video at a point given in thirds of the screen (1 of 3 across, 0 of 3 down is the top region). */
    private static void tap(PlayActivity player, float thirdX, float thirdY) {
        DisplayMetrics screen = player.getResources().getDisplayMetrics();
        // Multiplying (third + 0.5) / 3 gives the centre of that third. For example, thirdX 1
        // gives half the width, and thirdY 0 gives a sixth of the height, which is the top-centre
        // region.
        float x = screen.widthPixels * (thirdX + 0.5f) / 3, y = screen.heightPixels * (thirdY + 0.5f) / 3;
        View video = player.findViewById(R.id.play_view);
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The up comes 50 ms after the down. Idling 400 ms runs any tap handling posted with a
        // delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void opensTheNodesDeviceOnItsChannelAndStreamShowingItsName() {
        PlayActivity player = play(3, 0, 2);
        // Opening node 3 logs in as admin and starts channel 0 on stream 2. The name, a full
        // progress bar and the channel's OSD name are shown.
        assertEquals(state("login admin", "video 0 2"), deviceState(CAM));
        assertEquals("客厅摄像机", text(player, R.id.tv_devicename));
        assertEquals(100, ((HMProgressBar) player.findViewById(R.id.progress)).getProgress());
        assertEquals("客厅", text(player, R.id.osd_text));

        // Node 8 is offline, so the player finishes and shows a connection failure toast.
        assertTrue(play(8, 0, 1).isFinishing());
        assertEquals("连接设备失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFunctionTheDeviceLacksIsReportedOnce() {
        PlayActivity player = play(5, 0, 1);
        int shown = ShadowToast.shownToastCount();
        player.findViewById(R.id.arming).performClick();
        idle();
        // Exactly one toast appears. The DVS state still reads armed because it starts that way,
        // as the channel-switch test shows, and the click did not change it.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("设备不支持此功能", ShadowToast.getTextOfLatestToast());
        assertEquals(state("login admin", "video 0 1", "armed"), deviceState(DVS));
    }

    @Test
    public void controlsHideAfterFiveSecondsATapTogglesThemAndTheHelpHidesItself() {
        PlayActivity player = play(3, 0, 1);
        View bar = player.findViewById(R.id.leftbar);
        View help = player.findViewById(R.id.help_prompt);
        assertEquals(View.VISIBLE, help.getVisibility());
        // The bar still shows at 4 s and is gone by 5 s. A centre tap brings it back, and the help
        // prompt hides later from another thread, hence waitFor.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, bar.getVisibility());
        tap(player, 1, 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitFor(() -> help.getVisibility() == View.GONE);
    }

    @Test
    public void ptzGoesOutOnlyWhenTheFlagTheSwitchAndTheChannelAllow() {
        PlayActivity player = play(3, 0, 1);
        // The top-centre tap and the zoom-in each log one ptz command after the login.
        tap(player, 1, 0);
        player.findViewById(R.id.zoomin).performClick();
        assertEquals(state("login admin", "ptz 0 1 5", "ptz 0 9 5"), deviceLog(CAM));
        // After the screen-off broadcast, a left-middle tap sends nothing and the log stays at
        // three entries.
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        tap(player, 0, 1);
        assertEquals(3, deviceLog(CAM).size());

        // The DVS's second channel has no PTZ.
        tap(play(5, 1, 1), 2, 1);
        // On the DVS's channel 1, the right-middle tap sends no PTZ command.
        assertEquals(state("login admin"), deviceLog(DVS));
    }

    @Test
    public void recordsWithDotAndTimeAndCapturesAScannedPicture() {
        PlayActivity player = play(3, 0, 1);
        View record = player.findViewById(R.id.recordvideo);
        record.performClick();
        assertTrue(deviceState(CAM).contains("record"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.record_dot).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        // After 3.5 s of recording the counter shows 00:03, whole seconds only.
        assertEquals("00:03", text(player, R.id.record_time));
        record.performClick();
        assertFalse(deviceState(CAM).contains("record"));
        assertEquals(View.GONE, player.findViewById(R.id.record_dot).getVisibility());

        player.findViewById(R.id.capture).performClick();
        // One capture hands two files to the media scanner, and both must be non-empty.
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            assertTrue(new File(path).length() > 0);
        }
    }

    @Test
    public void theStreamControlRestartsTheVideoOnTheOtherStream() {
        PlayActivity player = play(3, 0, 1);
        player.findViewById(R.id.videostream).performClick();
        waitFor(() -> deviceState(CAM).contains("video 0 2"));
        // Only "video 0 2" remains, so the stream-1 video was closed before the stream-2 video
        // opened.
        assertEquals(state("login admin", "video 0 2"), deviceState(CAM));
        assertFalse(player.findViewById(R.id.videostream).isSelected());
    }

    @Test
    public void listenAndTalkOpenAndCloseAudioAndTalkWithTheSpeakPrompt() {
        PlayActivity player = play(3, 0, 1);
        View listen = player.findViewById(R.id.listen);
        View speak = player.findViewById(R.id.speak);
        listen.performClick();
        speak.performClick();
        assertTrue(deviceState(CAM).containsAll(state("audio 0", "talk 0")));
        assertTrue(listen.isSelected());
        assertEquals(View.VISIBLE, player.findViewById(R.id.speak_prompt).getVisibility());
        listen.performClick();
        speak.performClick();
        // Closing both controls brings the state back to just the login and the video.
        assertEquals(state("login admin", "video 0 1"), deviceState(CAM));
        assertEquals(View.GONE, player.findViewById(R.id.speak_prompt).getVisibility());
    }

    @Test
    public void armingTogglesTheDevicesArmingState() {
        PlayActivity player = play(3, 0, 1);
        View arming = player.findViewById(R.id.arming);
        arming.performClick();
        assertTrue(deviceState(CAM).contains("armed"));
        assertTrue(arming.isSelected());
        arming.performClick();
        assertFalse(deviceState(CAM).contains("armed"));
        assertFalse(arming.isSelected());
    }

    @Test
    public void channelSwitchAndRestartHideTheOsdThenReconnect() {
        PlayActivity player = play(5, 0, 1);
        View osd = player.findViewById(R.id.osd_text);
        assertEquals("大门", text(player, R.id.osd_text));
        ((GridView) player.findViewById(R.id.gv_patrol)).performItemClick(null, 1, 0);
        // Picking grid item 1 hides the OSD until channel 1 reconnects; the armed state is
        // unaffected.
        assertEquals(View.GONE, osd.getVisibility());
        waitFor(() -> osd.getVisibility() == View.VISIBLE);
        assertEquals("后院", text(player, R.id.osd_text));
        assertEquals(state("login admin", "video 1 1", "armed"), deviceState(DVS));

        // The stream control restarts the current channel, now 1, on stream 2.
        player.findViewById(R.id.videostream).performClick();
        assertEquals(View.GONE, osd.getVisibility());
        waitFor(() -> osd.getVisibility() == View.VISIBLE);
        assertEquals(state("login admin", "video 1 2", "armed"), deviceState(DVS));
    }

    @Test
    public void lanModeLogsInToTheChosenLanDeviceAsGuest() {
        LanListActivity list = Robolectric.buildActivity(LanListActivity.class).setup().get();
        // The LAN list has four devices; tapping the first opens a player that logs in as guest.
        assertEquals(4, list.getListAdapter().getCount());
        list.getListView().performItemClick(null, 0, 0);
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        assertEquals("客厅摄像机", text(player, R.id.tv_name));
        assertEquals("login guest", deviceLog(CAM).get(0));
    }

    @Test
    public void backAsksFirstAndACallScreenOffAndHomeActOnThePlayer() {
        PlayActivity player = play(3, 0, 1);
        player.findViewById(R.id.listen).performClick();
        // A ringing call closes audio and deselects listen. Screen off then closes the video, and
        // screen on reopens it asynchronously.
        player.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        assertEquals(state("login admin", "video 0 1"), deviceState(CAM));
        assertFalse(player.findViewById(R.id.listen).isSelected());
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(state("login admin"), deviceState(CAM));
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> deviceState(CAM).contains("video 0 1"));

        // Back only asks first. The negative button keeps the player open, and the positive button
        // finishes it and leaves no SDK state for the device.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(player.isFinishing());
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            idle();
        }
        assertTrue(player.isFinishing());
        assertEquals(state(), deviceState(CAM));

        PlayActivity next = play(3, 0, 1);
        // A system-dialog close whose reason is homekey also finishes the player and clears the
        // device's state.
        next.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(next.isFinishing());
        assertEquals(state(), deviceState(CAM));
    }
}
