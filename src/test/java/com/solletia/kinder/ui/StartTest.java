/*
 * Robolectric tests of app start-up: the splash screen's full-screen launch view, its timed
 * hand-off to the login screen, and how TopActionBar turns layout attributes into a title, button
 * visibility and a background. Each test builds its activities through Robolectric and drives time
 * by idling the main looper.
 */
package com.solletia.kinder.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.ui.splash.SplashActivity;
import com.solletia.kinder.view.TopActionBar;
import com.syrovan.client.seebaobei.R;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsLaunchImageThenOpensLogin() {
        // setup() runs the activity through create, start and resume, so the launch view is
        // already in the content frame when it is read.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        View launch = content.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, launch.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, launch.getLayoutParams().height);
        assertNotNull(launch.getBackground());

        // Idling 1900 ms must start nothing, and the next 200 ms must start login, so the hand-off
        // falls after 1900 ms and by 2100 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // getNextStartedActivity consumes the intent, unlike the peek above; the intent is then
        // used to build the login screen the way the real start would.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.user_name_et) instanceof EditText);
        assertTrue(login.findViewById(R.id.psswd_et) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_btn) instanceof QMUIRoundButton);
    }

    @Test
    public void topActionBarShowsLayoutAttributes() {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Builds the attributes a layout would supply: a hidden back button, a shown right icon,
        // an explicit colour and an icon resource.
        TopActionBar bar = new TopActionBar(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.topTitle, "标题")
                .addAttribute(R.attr.topBackShow, "false")
                .addAttribute(R.attr.topBgColor, "#ff112233")
                .addAttribute(R.attr.topRightShow, "true")
                .addAttribute(R.attr.topRightIcon, "@drawable/dot_blue")
                .build());
        assertEquals("标题", ((TextView) bar.findViewById(R.id.action_title)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.action_back).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_right).getVisibility());
        assertEquals(0xff112233, ((ColorDrawable) bar.findViewById(R.id.bg_lay).getBackground()).getColor());
        assertEquals(R.drawable.dot_blue, shadowOf(((android.widget.ImageView) bar.findViewById(R.id.action_right)).getDrawable()).getCreatedFromResId());

        // With no attributes at all, the bar falls back to a shown back button, a hidden right
        // icon and the theme colour.
        TopActionBar plain = new TopActionBar(host, Robolectric.buildAttributeSet().build());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.action_back).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.action_right).getVisibility());
        assertEquals(host.getResources().getColor(R.color.colorTheme), ((ColorDrawable) plain.findViewById(R.id.bg_lay).getBackground()).getColor());
    }
}
