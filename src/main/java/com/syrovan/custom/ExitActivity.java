/*
 * Shows a blocking exit screen. On creation it registers through the base activity, calls
 * ActivityTracker.finishOthers and wires a single commit button. Touches outside the window and
 * Home or Back key presses are swallowed, so the commit button is the screen's own way out.
 */
package com.syrovan.custom;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.syrovan.app.ActivityTracker;
import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.HMBaseActivity;

public class ExitActivity extends HMBaseActivity
{
    private Button commitButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already added this activity to ActivityTracker and
        // made it current in the message controller.
        ActivityTracker.finishOthers(this);
        setContentView(R.layout.exitpop_activity);
        this.commitButton = (Button) this.findViewById(R.id.btn_commit);
        this.commitButton.setOnClickListener(new ExitClickListener(this));
        // Together with onTouchEvent below, this keeps a tap outside the window from closing the
        // screen.
        setFinishOnTouchOutside(false);
    }

    /**
     * Left empty, so every handler field inherited from HMBaseActivity stays null for this screen.
     */
    @Override
    public void initHandlers() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ExitActivity", "--onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ExitActivity", "--OnResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ExitActivity", "--onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inBounds;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
            View decor = this.getWindow().getDecorView();
            // A down event more than the window touch slop outside the decor view sets inBounds to
            // true and is consumed. For example, with slop 16 and width 720, x = -20 or x = 740 is
            // consumed, while x = -10 goes on to super.
            if (x < -slop || y < -slop || x > (decor.getWidth() + slop) || y > (decor.getHeight() + slop)) {
                inBounds = true;
            } else {
                inBounds = false;
            }
            if (inBounds) {
                return true;
            }
        }

        if (super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Home and Back are reported as handled instead of reaching the default key handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
