/*
 * Player screen tests, opened from the device list after login, over shadow classes for the SDK
 * interface and the video renderer. sessions() reads the SDK shadow's per-device state, and the
 * tests wait until it matches the expected streams, audio or talk. The touch helpers build raw
 * multi-pointer MotionEvents for the render view and then idle the main looper so that delayed
 * gesture handling runs. matrix() reads the display matrix the renderer received. The player field
 * and the gesture clock are shared by the helpers within a test.
 */
package com.solletia.kinder.ui.videoplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.kinder.MainActivity;
import com.solletia.kinder.TestSupport;
import com.solletia.kinder.data.DeviceRepository;
import com.solletia.kinder.view.DeviceItemView;
import com.syrovan.client.seebaobei.R;
import com.syrovan.yunding.model.DeviceInfo;
import com.syrovan.yunding.wegit.VideoRenderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdkstub.ShadowHMJniInterface;
import sdkstub.ShadowVideoRenderView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player as the device list opens it, over the SDK and renderer stand-ins. */
public class VideoPlayTest extends TestSupport {
    /**
     * The player under test; it is set by play() or by a test directly, and every view helper
     * reads it.
     */
    private VideoPlayActivity player;
    /**
     * The down time shared by every event of one gesture; each gesture helper resets it before the
     * first event.
     */
    private long gestureStart;

    private static List<String> open(String... sessions) {
        return Arrays.asList(sessions);
    }

    /** What is open on the kinder devices, sorted, e.g. "HM0104 audio 0", "HM0104 video 0 2" (logins left out). */
    private static List<String> sessions() {
        List<String> open = new ArrayList<>();
        // Only these four serials are polled, and login entries are dropped so only open streams
        // remain. Sorting makes the list comparable with a fixed expected list.
        for (String sn : new String[] {"HM0101", "HM0103", "HM0104", "HM0201"}) {
            for (String s : ShadowHMJniInterface.deviceState(sn)) if (!s.startsWith("login ")) open.add(sn + " " + s);
        }
        Collections.sort(open);
        return open;
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the named device from the device list and waits for its video to start and its buttons to settle. */
    private ActivityController<VideoPlayActivity> play(String name, List<String> sessions) throws Exception {
        ActivityController<VideoPlayActivity> c = openPlayer(name);
        player = c.get();
        // Waits until exactly the expected sessions are open and the loading tip has hidden; the
        // extra 100 ms lets the listen and talk buttons take their final state.
        assertTrue(await(() -> sessions.equals(sessions()) && !loadingTip().isShowing()));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return c;
    }

    private static Dialog loadingTip() {
        Dialog tip = null;
        // Takes the last shown dialog that contains the loading text, and fails the test if none
        // was ever shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, "视频加载中", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) tip = d;
        }
        assertNotNull("loading tip shown", tip);
        return tip;
    }

    private void click(int id) {
        view(id).performClick();
    }

    /** Taps listen or talk and waits for its 1 s toggle to end with these animations and sessions. */
    private void toggle(int id, boolean listenShown, boolean talkShown, String... sessions) throws Exception {
        click(id);
        // The wait checks the other animation too, because each toggle first closes the other
        // mode.
        assertTrue(await(() -> open(sessions).equals(sessions())
                && shown(R.id.anima_listen) == listenShown && shown(R.id.anima_speak) == talkShown));
    }

    private VideoRenderView renderView() {
        // The render view is the first child of the video container.
        return (VideoRenderView) ((ViewGroup) view(R.id.video_lay)).getChildAt(0);
    }

    /** Entry i of the display matrix the renderer was given (identity before any). */
    private float matrix(int i) {
        float[] m = ((ShadowVideoRenderView) Shadow.extract(renderView())).displayMatrix();
        // Before any matrix arrives, the identity is assumed; in a 4x4 array, entries 0, 5, 10 and
        // 15 form the diagonal, hence i % 5 == 0.
        return m != null ? m[i] : i % 5 == 0 ? 1 : 0;
    }

    /** Sends a touch event ms after the gesture started; xy gives each finger's position. */
    private void touch(long ms, int action, float... xy) {
        // xy holds x,y pairs, so the pointer count is half its length, and pointer ids follow the
        // array index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event shares gestureStart as its down time, and its event time is offset by ms, so
        // gesture timing does not depend on the real clock.
        renderView().dispatchTouchEvent(MotionEvent.obtain(gestureStart, gestureStart + ms, action, n, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** One finger from (x0, y) to (x1, y) in steps of 20 px taking ms each, then lets taps settle. */
    private void drag(float x0, float x1, float y, long ms) {
        gestureStart = SystemClock.uptimeMillis();
        long t = 0;
        touch(t, MotionEvent.ACTION_DOWN, x0, y);
        for (float x = x0; x != x1; ) {
            // Steps 20 px toward x1 and lands exactly on it; 300 to 20 takes 14 moves. Each move
            // advances the clock by ms, so ms sets the speed.
            x = x0 < x1 ? Math.min(x + 20, x1) : Math.max(x - 20, x1);
            touch(t += ms, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(t, MotionEvent.ACTION_UP, x1, y);
        // Idles past the last event plus 400 ms so that pending tap or fling handling has run.
        ShadowLooper.idleMainLooper(t + 400, TimeUnit.MILLISECONDS);
    }

    private void taps(int count, float x, float y) {
        gestureStart = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++) {
            // Taps 150 ms apart, each held 50 ms; two of them form a double tap.
            touch(150 * i, MotionEvent.ACTION_DOWN, x, y);
            touch(150 * i + 50, MotionEvent.ACTION_UP, x, y);
        }
        // The 700 ms idle lets any delayed tap handling run before the asserts.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    /** Two fingers about (x, y) moving from span to 3 * span apart. */
    private void pinch(float x, float y, float span) {
        gestureStart = SystemClock.uptimeMillis();
        touch(0, MotionEvent.ACTION_DOWN, x - span / 2, y);
        // The second finger goes down as pointer index 1, encoded in the action's index bits.
        touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - span / 2, y, x + span / 2, y);
        float h = span / 2;
        for (int i = 1; i <= 10; i++) {
            // The half-spread grows in ten steps from span/2 to span/2 * 3; with span 100 the
            // fingers end 300 px apart.
            h = span / 2 * (1 + i / 5f);
            touch(10 + 20 * i, MotionEvent.ACTION_MOVE, x - h, y, x + h, y);
        }
        // The second finger lifts first at the final spread, then the first finger.
        touch(230, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - h, y, x + h, y);
        touch(240, MotionEvent.ACTION_UP, x - h, y);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    @Test
    public void openingAnOnlineDeviceStartsItsStreamAndEnablesListenAndTalk() throws Exception {
        ActivityController<VideoPlayActivity> c = play("走廊", open("HM0104 video 0 2"));
        // The tip exists but cannot be dismissed by an outside touch, and it is hidden once the
        // stream plays.
        assertFalse(shadowOf(loadingTip()).isCancelableOnTouchOutside() || loadingTip().isShowing());
        assertEquals("走廊", text(R.id.device_name));
        // The label starts on smooth, matching the stream type 2 seen in the session.
        assertEquals("流畅", text(R.id.switch_hdsd));
        assertTrue(view(R.id.hor_listen).isEnabled());
        assertTrue(view(R.id.hor_speak).isEnabled());
        assertFalse(shown(R.id.switch_warning_txt) || shown(R.id.anima_listen) || shown(R.id.anima_speak));
        assertFalse(player.isFinishing());

        // Recreated, the screen keeps the one restored player.
        player = c.recreate().get();
        assertTrue(await(() -> open("HM0104 video 0 2").equals(sessions())));
        assertEquals(1, player.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aDeviceNotAmongTheOnlineOnesClosesThePlayer() throws Exception {
        MainActivity main = login("teacher", "kinder123");
        // Launches the player directly with a PlayEvent for a device that is not among the online
        // ones, without tapping a tile.
        VideoPlayActivity.LAUNCHER.start(main, new PlayEvent(null, 102, 0));
        player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("查询不到该设备！", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        assertTrue(sessions().isEmpty());
    }

    @Test
    public void aDeviceThatFailsToLogInPlaysNothingAndKeepsListenAndTalkOff() throws Exception {
        MainActivity main = login("teacher", "kinder123");
        DeviceItemView tile = deviceTile(main, "午睡室");
        // Changes HM0103's login key before the tap, so the player's login to that device is
        // refused.
        for (DeviceInfo d : DeviceRepository.INSTANCE.getPendingDevices()) if (d.SN.equals("HM0103")) d.LoginKey = "key0104";
        tile.performClick();
        player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> !loadingTip().isShowing()));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(sessions().isEmpty());
        assertEquals("午睡室", text(R.id.device_name));
        // With no session, listen and talk stay disabled.
        assertFalse(view(R.id.hor_listen).isEnabled() || view(R.id.hor_speak).isEnabled());
    }

    @Test
    public void hdSdSwitchRestartsTheStreamAndReportsTheOutcome() throws Exception {
        play("走廊", open("HM0104 video 0 2"));
        // The label and the warning change at once, before the stream restarts.
        click(R.id.switch_hdsd);
        assertEquals("高清", text(R.id.switch_hdsd));
        assertEquals("正在切换到高清…", text(R.id.switch_warning_txt));
        assertTrue(shown(R.id.switch_warning_txt));
        assertTrue(await(() -> "切换成功".equals(text(R.id.switch_warning_txt))));
        // The stream now runs with type 1, the HD value.
        assertEquals(open("HM0104 video 0 1"), sessions());
        // The success note stays at least another 1400 ms and is gone 100 ms later.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertTrue(shown(R.id.switch_warning_txt));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(shown(R.id.switch_warning_txt));

        // The platform drops the device's login: the restart fails.
        ShadowHMJniInterface.reset();
        click(R.id.switch_hdsd);
        // The label still flips to the requested type even though the restart then fails.
        assertEquals("流畅", text(R.id.switch_hdsd));
        assertEquals("正在切换到流畅…", text(R.id.switch_warning_txt));
        assertTrue(await(() -> "切换失败".equals(text(R.id.switch_warning_txt))));
        assertTrue(sessions().isEmpty());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(shown(R.id.switch_warning_txt));
    }

    @Test
    public void listenTogglesTheDeviceSoundAndClosesTalkFirst() throws Exception {
        play("走廊", open("HM0104 video 0 2"));
        // Talk opens first, then listen replaces it: the talk session is gone when audio opens.
        toggle(R.id.hor_speak, false, true, "HM0104 talk 0", "HM0104 video 0 2");
        toggle(R.id.hor_listen, true, false, "HM0104 audio 0", "HM0104 video 0 2");
        // A second listen tap closes audio, leaving only video.
        toggle(R.id.hor_listen, false, false, "HM0104 video 0 2");
    }

    @Test
    public void talkTogglesMonoTalkAndClosesListeningFirst() throws Exception {
        play("走廊", open("HM0104 video 0 2"));
        toggle(R.id.hor_listen, true, false, "HM0104 audio 0", "HM0104 video 0 2");
        toggle(R.id.hor_speak, false, true, "HM0104 talk 0", "HM0104 video 0 2");
        toggle(R.id.hor_speak, false, false, "HM0104 video 0 2");
    }

    @Test
    public void swipingMovesToTheNextOrPreviousOnlineDeviceWrappingAround() throws Exception {
        // Online devices in list order: 大门_前门, 大门_后门, 午睡室, 走廊.
        play("走廊", open("HM0104 video 0 2"));
        // A fast leftward swipe from the last online device wraps around to the first, opening
        // HM0101's stream.
        drag(300, 20, 200, 10);
        assertTrue(await(() -> open("HM0101 video 1 2").equals(sessions()) && !loadingTip().isShowing()));
        assertEquals("大门_前门", text(R.id.device_name));
        // A rightward swipe from the first device wraps back to the last.
        drag(20, 300, 200, 10);
        assertTrue(await(() -> open("HM0104 video 0 2").equals(sessions()) && !loadingTip().isShowing()));
        assertEquals("走廊", text(R.id.device_name));
        // A 140 px swipe is too short to change device, so the session and the name stay.
        drag(20, 160, 200, 10);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(open("HM0104 video 0 2"), sessions());
        assertEquals("走廊", text(R.id.device_name));
    }

    @Test
    public void tapTogglesControlsAndZoomGesturesScaleAndPan() throws Exception {
        play("走廊", open("HM0104 video 0 2"));
        // One tap hides the controls, and a second shows them again.
        taps(1, 160, 200);
        assertFalse(shown(R.id.control_view));
        taps(1, 160, 200);
        assertTrue(shown(R.id.control_view));

        // A slow one-finger drag at 1x leaves the translation at zero.
        drag(200, 100, 200, 200);
        assertEquals("no pan before zoom", 0f, matrix(12), 0f);
        // A double tap at the surface centre zooms to 2x with no offset and leaves the controls
        // shown.
        taps(2, 160, 235);
        assertEquals(2f, matrix(0), 0f);
        assertEquals(0f, matrix(12), 1e-4f);
        assertTrue(shown(R.id.control_view));
        drag(200, 100, 200, 200);
        // 100 px left over the 320 px wide surface is -100 / 320 * 2 = -0.625, and the stream is
        // untouched by the gesture.
        assertEquals(-0.625f, matrix(12), 1e-4f);
        assertEquals(open("HM0104 video 0 2"), sessions());
        // A second double tap returns to 1x.
        taps(2, 160, 235);
        assertEquals(1f, matrix(0), 0f);

        pinch(160, 235, 100);
        // The threefold spread yields more than 1.5x.
        assertTrue(matrix(0) > 1.5f);

        // A resized surface clears the zoom; a double tap then zooms about the new centre.
        renderView().layout(0, 0, 640, 470);
        assertEquals(1f, matrix(0), 0f);
        // The centre of the 640 by 470 surface is (320, 235), so zooming there gives no offset.
        taps(2, 320, 235);
        assertEquals(0f, matrix(12), 1e-4f);
    }

    @Test
    public void backAsksFirstThenClosesThePlayerAndItsSessions() throws Exception {
        ActivityController<VideoPlayActivity> c = play("走廊", open("HM0104 video 0 2"));
        toggle(R.id.hor_listen, true, false, "HM0104 audio 0", "HM0104 video 0 2");
        // The prompt comes up while listening is still on.
        click(R.id.action_back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(ask).getTitle());
        assertEquals("确定要退出视频播放吗？", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel dismisses only the prompt, and the player stays.
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing() || player.isFinishing());

        // The hardware back key brings up the same prompt.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
        // Confirming finishes the player; the lifecycle is then run to destroy, after which the
        // audio and video sessions both close.
        c.pause().stop().destroy();
        assertTrue(await(() -> sessions().isEmpty()));
    }
}
