/*
 * Login screen tests that run against the request stub from TestSupport. A blank field is refused
 * locally, a wrong password shows the server's message, and a right one saves the credentials,
 * loads the user's groups and devices, and opens the main screen.
 */
package com.solletia.kinder.ui.login;

import android.content.Intent;
import android.widget.EditText;

import com.solletia.kinder.MainActivity;
import com.solletia.kinder.TestSupport;
import com.solletia.kinder.data.DeviceRepository;
import com.solletia.kinder.model.DeviceGroup;
import com.solletia.kinder.util.PreferenceHelper;
import com.syrovan.client.seebaobei.R;
import com.syrovan.yunding.model.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends TestSupport {

    @Test
    public void emptyNameOrPasswordIsRefusedWithoutARequest() {
        // A blank name is caught first; the second attempt fills the name but blanks the password
        // to reach the next check.
        LoginActivity login = submitLogin("", "kinder123");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.user_name_et)).setText("teacher");
        ((EditText) login.findViewById(R.id.psswd_et)).setText("");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // No progress dialog and no recorded stub call show that both checks ran before any
        // request was made.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(stub.calls.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStays() throws Exception {
        LoginActivity login = submitLogin("teacher", "kinder124");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("登录失败:用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The progress dialog was shown for the request and must be dismissed on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rightPasswordOpensMainWithTheUsersGroupsAndDevices() throws Exception {
        long before = System.currentTimeMillis();
        LoginActivity login = submitLogin("teacher", "kinder123");
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
        // The credentials and the remember flag are stored under these keys; the reopen test reads
        // them back into the fields.
        assertEquals("teacher", PreferenceHelper.INSTANCE.getString("LOGIN_INFO_USER_NAME", null));
        assertEquals("kinder123", PreferenceHelper.INSTANCE.getString("LOGIN_INFO_USER_PWD", null));
        assertTrue(PreferenceHelper.INSTANCE.getBoolean("LOGIN_INFO_REMEMBER_PWD", false));

        // Index letter, name, then each device: name, online (+/-) from GetDeviceListNew, transfer service.
        StringBuilder groups = new StringBuilder();
        // Builds one line per group so that order, index letters, online state and transfer
        // service are all checked by a single comparison.
        for (DeviceGroup g : DeviceRepository.INSTANCE.getGroups()) {
            groups.append(g.indexLetter).append(' ').append(g.name).append(':');
            for (DeviceInfo d : g.devices) {
                groups.append(' ').append(d.Name).append(d.isDevOnline() ? '+' : '-').append(d.mTransferServiceInfo.ServiceName);
            }
            groups.append(" | ");
        }
        // The last group has no index letter and prints as null, and an empty group still appears.
        // The five devices are three, one, none and one.
        assertEquals("D 大一班: 教室-华东中转1 大门_前门+华东中转1 大门_后门+华东中转1 | X 小二班: 午睡室+华东中转2 | "
                + "C 操场: | null 学校设备: 走廊+华东中转2 | ", groups.toString());
        assertEquals(5, DeviceRepository.INSTANCE.getDevices().size());
        // The expiry is the login time plus one day in ms, with 5 s of slack for how long the
        // request takes.
        assertEquals(before + 86_400_000L, DeviceRepository.INSTANCE.getExpireTime(), 5_000);
    }

    @Test
    public void reopenedLoginFillsInTheSavedNameAndPassword() throws Exception {
        login("teacher", "kinder123");
        // Built without an intent, the fresh screen still restores the saved name and password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("teacher", ((EditText) again.findViewById(R.id.user_name_et)).getText().toString());
        assertEquals("kinder123", ((EditText) again.findViewById(R.id.psswd_et)).getText().toString());
    }
}
