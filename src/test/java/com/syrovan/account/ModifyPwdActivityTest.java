/*
 * Tests the password change screen in two parts: first the static password rule on its own, then
 * the OK button with admin logged in. The button's cases are input that breaks the rule, a
 * confirmation that does not match, a wrong old password the engine rejects, and a change that
 * succeeds and closes the screen.
 */
package com.syrovan.account;

import android.view.View;
import android.widget.EditText;

import com.syrovan.OldAppTest;
import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyPwdActivityTest extends OldAppTest {

    @Test
    public void passwordRuleWantsSixToTwentyLettersAndDigitsMixed() {
        // Both accepted values mix letters and digits; the second is exactly 20 characters, the
        // upper bound.
        for (String good : new String[]{"abc123", "1a2b3c4d5e6f7g8h9i0J"}) {
            assertTrue(good, ModifyPwdActivity.isValidPassword(good));
        }
        // Rejected, in order: digits only, letters only, 5 characters, 21 characters, a space, an
        // underscore, and the empty string.
        for (String bad : new String[]{"123456", "abcdef", "ab12c", "1a2b3c4d5e6f7g8h9i0Jk", "abc 123", "abc_123", ""}) {
            assertFalse(bad, ModifyPwdActivity.isValidPassword(bad));
        }
    }

    @Test
    public void okPromptsForBadInputElseChangesThePasswordThroughTheEngine() {
        DeviceEngine.getInstance().getGlobalData().loginInfo.user = "admin";
        DeviceEngine.getInstance().getGlobalData().loginInfo.password = "abc123";
        // The screen is built only after this login, so the change goes to admin's account with
        // abc123 as the current password.
        DeviceEngine.getInstance().login();
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        View invalid = screen.findViewById(R.id.tv_modify_invalid_pwd);
        View unconfirmed = screen.findViewById(R.id.tv_confirm_pwd);

        // The new password "123456" fails the rule, so only the invalid hint shows and the
        // mismatch hint stays hidden.
        submit(screen, "abc123", "123456", "123456");
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals(View.GONE, unconfirmed.getVisibility());
        // This time the new password passes the rule but differs from its confirmation, so the two
        // hints swap. Neither bad input has produced a toast yet.
        submit(screen, "abc123", "new456", "new457");
        assertEquals(View.GONE, invalid.getVisibility());
        assertEquals(View.VISIBLE, unconfirmed.getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        submit(screen, "wrong1", "new456", "new456");
        assertEquals("修改密码失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        submit(screen, "abc123", "new456", "new456");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unconfirmed.getVisibility());
        assertTrue(screen.isFinishing());
    }

    /**
     * Idling the main looper after the click lets posted results, such as toasts and finish, land
     * before the caller asserts.
     */
    private static void submit(ModifyPwdActivity screen, String oldPwd, String newPwd, String confirmPwd) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.et_modify_confirm_pwd)).setText(confirmPwd);
        screen.findViewById(R.id.ib_modify_pwd_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
