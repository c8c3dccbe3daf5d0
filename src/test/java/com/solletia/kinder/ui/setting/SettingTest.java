/*
 * Settings page tests run on a logged-in main screen: the password change form's local checks and
 * its server outcome, the about page, and logout. Each entry is reached by tapping it on the
 * settings tab, and its activity is built from the intent that the tap starts.
 */
package com.solletia.kinder.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solletia.kinder.MainActivity;
import com.solletia.kinder.TestSupport;
import com.solletia.kinder.session.WebServiceClient;
import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.util.PreferenceHelper;
import com.syrovan.client.seebaobei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends TestSupport {

    /** Taps an entry of the settings page and returns the intent it starts. */
    private static Intent open(MainActivity main, int entry) {
        tab(main, R.id.navigation_setting).findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String submit(ChangePwdActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.again_new_pwd)).setText(again);
        screen.findViewById(R.id.btn_execute_submit).performClick();
        // Returns the latest toast, which can be an older one if the tap shows none; the server
        // cases below wait for the expected text instead.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void changePasswordChecksInputThenChangesItOnTheServer() throws Exception {
        MainActivity main = login("teacher", "kinder123");
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class, open(main, R.id.change_pwd_lay)).setup().get();
        // The checks run in this order: a blank field, then a mismatched confirmation, then
        // length, where 3 and 25 characters both break the 4 to 24 rule.
        assertEquals("请依次输入旧密码，新密码，确认新密码", submit(screen, "kinder123", "abcd", ""));
        assertEquals("两次输入的新密码不一致", submit(screen, "kinder123", "abcd", "abce"));
        assertEquals("密码为4-24位非中文字符", submit(screen, "kinder123", "abc", "abc"));
        assertEquals("密码为4-24位非中文字符", submit(screen, "kinder123", "a234567890123456789012345", "a234567890123456789012345"));
        assertFalse(stub.calls.contains("ModifyPassword"));

        // A wrong old password passes the local checks and reaches the server, which refuses it,
        // and the screen stays open.
        submit(screen, "kinder124", "abcd", "abcd");
        assertTrue(await(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());

        submit(screen, "kinder123", "abcd", "abcd");
        assertTrue(await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast())));
        // Success stores the new password, closes both the form and the main screen, and starts
        // login, where the new password then works.
        assertEquals("abcd", PreferenceHelper.INSTANCE.getString("LOGIN_INFO_USER_PWD", null));
        assertTrue(screen.isFinishing() && main.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedBy(screen));
        assertFalse(login("teacher", "abcd").isFinishing());
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        // No login is done here; the about page shows the version without a session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InfoActivity about = Robolectric.buildActivity(InfoActivity.class, open(main, R.id.about_lay)).setup().get();
        assertEquals("Version:1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionThenOpensLogin() throws Exception {
        MainActivity main = login("teacher", "kinder123");
        // A session must exist beforehand, so that its clearing below shows that logout dropped
        // it.
        assertNotNull(WebServiceClient.getInstance().getUserInfo());
        tab(main, R.id.navigation_setting).findViewById(R.id.logout_btn).performClick();
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), startedBy(main));
        assertTrue(main.isFinishing());
        assertTrue(stub.calls.contains("Logout"));
        assertNull(WebServiceClient.getInstance().getUserInfo());
    }
}
