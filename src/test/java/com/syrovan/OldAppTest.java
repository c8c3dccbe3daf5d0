package com.syrovan;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syrovan.app.ActivityTracker;
import com.syrovan.app.MyApplication;
import com.syrovan.client.PlayActivity;
import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sdkstub.ShadowHMJniInterface;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Base of the older screens' tests: a fresh engine and SDK stand-in per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class OldAppTest {

    @Before
    public void freshEngine() {
        // Static fields outlive a single test in the same JVM, so the engine singleton, the SDK
        // shadow's data, the tracked activities and the alarm manager are all cleared before each
        // test.
        ReflectionHelpers.setStaticField(DeviceEngine.class, "instance", null);
        ShadowHMJniInterface.reset();
        ReflectionHelpers.setStaticField(ActivityTracker.class, "activities", null);
        MyApplication.alarmManager = null;
    }

    /**
     * Runs only tasks already due on the main looper; delayed tasks need idleFor to advance the
     * clock.
     */
    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (other threads post to it), for at most 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        try {
            if (!com.solletia.kinder.TestSupport.await(done)) throw new AssertionError("timed out");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** admin's platform login, which fetches admin's device tree. */
    protected static void loginAdmin() {
        DeviceEngine engine = DeviceEngine.getInstance();
        // The credentials go into the global data before login() is called.
        engine.getGlobalData().loginInfo.user = "admin";
        engine.getGlobalData().loginInfo.password = "abc123";
        engine.login();
    }

    /** The older player opened on a tree node of admin's platform login, once it plays or has given up. */
    protected static PlayActivity play(int node, int channelNode, int stream) {
        loginAdmin();
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayActivity.class).putExtra("nodeId", node).putExtra("channelnodeId", channelNode)
                .putExtra("video_stream", stream)).setup().get();
        // The progress view turning GONE marks that playing started or failed; the looper is run
        // until then because other threads post the outcome.
        waitFor(() -> player.findViewById(R.id.progress).getVisibility() == View.GONE);
        return player;
    }

    /** Back pressed and released on the activity. */
    protected static void back(android.app.Activity activity) {
        // Both the down and the up event are sent, so a handler on either one fires; idle then
        // runs what it posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** A tap on row c of group g (-1: the group itself), the group opened first. */
    protected static void tap(ExpandableListView list, int g, int c) {
        // The group is expanded first, because a collapsed group's children have no flat list
        // position.
        list.expandGroup(g);
        list.performItemClick(null, list.getFlatListPosition(c < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                : ExpandableListView.getPackedPositionForChild(g, c)), 0);
        idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
