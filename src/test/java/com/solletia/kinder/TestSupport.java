package com.solletia.kinder;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.recyclerview.widget.RecyclerView;

import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.ui.videoplay.VideoPlayActivity;
import com.solletia.kinder.view.DeviceItemView;
import com.syrovan.client.seebaobei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import sdkstub.ShadowHMJniInterface;
import webstub.WebServiceStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh web-service stand-in and SDK stand-in state per test, permissions granted, login steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    protected WebServiceStub stub;

    @Before
    public void startStub() throws Exception {
        // All three permissions are granted so the login screen does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stub = WebServiceStub.start();
        // Resetting here makes SDK init counts and state start fresh in every test.
        ShadowHMJniInterface.reset();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper, letting background work go on, until done holds; false after 10 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // This polls every 20 ms for up to 10 000 ms, and the sleep lets background threads make
        // progress.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) return false;
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    /** Opens the login screen, types name and password and taps login. */
    public static LoginActivity submitLogin(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_et)).setText(name);
        ((EditText) login.findViewById(R.id.psswd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in and opens the main screen the login starts. */
    public static MainActivity login(String name, String password) throws InterruptedException {
        LoginActivity login = submitLogin(name, password);
        // peek leaves the intent in place, so the getNextStartedActivity call below can still take
        // it.
        assertTrue("main screen started", await(() -> shadowOf(login).peekNextStartedActivity() != null));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Selects a bottom-navigation tab of the main screen. */
    public static MainActivity tab(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        // The tab change only takes effect once the looper runs.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The texts of the TextViews under view, in layout order. */
    public static String texts(View view) {
        // A TextView, including Button and EditText, returns its own text only. Texts are joined
        // with no separator.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Runs code that ends the process and returns the status it passed to System.exit, which a
     * SecurityManager set only around the code refuses (surefire runs with -Djava.security.manager=allow).
     */
    public static int exitStatus(Runnable code) {
        // MIN_VALUE means no exit happened, and it is returned if the code never calls
        // System.exit.
        int[] status = {Integer.MIN_VALUE};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                // Throwing here stops the exit, and the exception unwinds out of the code.
                throw new SecurityException("System.exit(" + s + ")");
            }
        });
        try {
            code.run();
        } catch (RuntimeException e) {
            // Only an exception that did not come from an exit is rethrown.
            if (status[0] == Integer.MIN_VALUE) throw e;
        } finally {
            // The manager is removed even on failure, so later tests run without it.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** The device list's tile showing that name, scrolling the list down until it shows. */
    public static DeviceItemView deviceTile(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.device_list_rv);
        ArrayList<View> found = new ArrayList<>();
        // This tries up to 20 half-height scrolls. findViewsWithText only sees attached tiles and
        // matches case-insensitive substrings.
        for (int i = 0; i < 20 && found.isEmpty(); i++, list.scrollBy(0, list.getHeight() / 2)) {
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        }
        // If the name never showed up, this throws IndexOutOfBoundsException.
        View v = found.get(0);
        while (!(v instanceof DeviceItemView)) v = (View) v.getParent();
        return (DeviceItemView) v;
    }

    /** Logs in as teacher, taps the named device in the device list and opens the player it starts. */
    public static ActivityController<VideoPlayActivity> openPlayer(String name) throws InterruptedException {
        MainActivity main = login("teacher", "kinder123");
        deviceTile(main, name).performClick();
        return Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }
}
