/*
 * Checks that starting the exit screen finishes an activity opened before it, and that back and
 * home keys and a touch outside the window leave it open. A click on its commit button then
 * finishes it, and exitStatus reports 0 for that click.
 */
package com.syrovan.custom;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.syrovan.OldAppTest;
import com.syrovan.account.ModifyPwdActivity;
import com.syrovan.client.seebaobei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.solletia.kinder.TestSupport.exitStatus;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitActivityTest extends OldAppTest {

    @Test
    public void closesOthersHoldsOnBackHomeAndOutsideTouchUntilItsButtonEndsTheApp() {
        Activity other = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // ModifyPwdActivity is built first, so an earlier running activity exists for the exit
        // screen to close when it starts.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(other.isFinishing());

        // Each key goes down and then up, like a real press, so a handler on either action gets
        // its event.
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        View decor = exit.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Adding 100 px to the decor view's width and height puts the point outside the
            // window; downTime, eventTime and metaState are all 0.
            exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, decor.getWidth() + 100, decor.getHeight() + 100, 0));
        }
        // Runs the queued main-looper work, so any finish posted by those events has happened
        // before the check.
        shadowOf(getMainLooper()).idle();
        assertFalse(exit.isFinishing());

        // The click runs inside exitStatus, which must report status 0 for the test to pass.
        assertEquals(0, exitStatus(() -> exit.findViewById(R.id.btn_commit).performClick()));
        assertTrue(exit.isFinishing());
    }
}
