// Stand-in for the com.lxh fork of jfeinstein's SlidingMenu (not served here): a menu that lies behind
// the activity's content and shows when the content slides aside, by a horizontal swipe or a call.
// Only what the older device list calls is here:
//   setTouchModeAbove(int)      0 a swipe opens from the screen edge only, 1 from anywhere
//   setFadeDegree(float)        how faded the menu is while it slides in (0 not at all, 1 fully)
//   setBehindWidth(int)         the menu's width in px, which is how far the content slides
//   attachToActivity(Activity, int) 1 (SLIDING_CONTENT) slides the content view, 0 the whole window
//   setMode(int)                0 the menu is at the left, 1 at the right
//   setMenu(int)                inflates the layout as the menu
//   isMenuShowing(), showContent() (closes the menu), toggle()
package com.lxh.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    private final FrameLayout behind;
    private View above;
    private int touchMode, mode, behindWidth = LayoutParams.MATCH_PARENT;
    private float fadeDegree;
    private boolean showing, dragging, swipeAllowed;
    private float downX, downY;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void setTouchModeAbove(int touchModeAbove) {
        touchMode = touchModeAbove;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        placeBehind();
    }

    public void setMode(int menuMode) {
        mode = menuMode;
        placeBehind();
    }

    private void placeBehind() {
        behind.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, mode == 0 ? Gravity.LEFT : Gravity.RIGHT));
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_CONTENT ? (ViewGroup) activity.findViewById(android.R.id.content)
                : (ViewGroup) activity.getWindow().getDecorView();
        above = parent.getChildAt(0);
        parent.removeView(above);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showContent() {
        // The content jumps straight to the new place, where the library animates the slide.
        slideTo(0);
    }

    public void toggle() {
        slideTo(showing ? 0 : 1);
    }

    // Places the content at a fraction of the way open (0 closed, 1 open) and fades the menu to match.
    private void setOpenFraction(float fraction) {
        behind.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
        behind.setAlpha(1 - fadeDegree * (1 - fraction));
        above.setTranslationX((mode == 0 ? 1 : -1) * fraction * menuWidth());
    }

    private void slideTo(float fraction) {
        showing = fraction > 0;
        setOpenFraction(fraction);
    }

    private int menuWidth() {
        return behindWidth > 0 ? behindWidth : getWidth();
    }

    // A swipe towards the open side opens a closed menu, the other way closes an open one.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            float edge = 32 * getResources().getDisplayMetrics().density;
            swipeAllowed = showing || touchMode == 1 || (mode == 0 ? downX < edge : downX > getWidth() - edge);
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && swipeAllowed && !dragging) {
            float dx = event.getX() - downX;
            dragging = Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        float moved = (mode == 0 ? 1 : -1) * (event.getX() - downX) / menuWidth();
        float fraction = Math.max(0, Math.min(1, (showing ? 1 : 0) + moved));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setOpenFraction(fraction);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Only the position decides on release, at the halfway mark; the library also counts a
            // fling's speed.
            slideTo(fraction > 0.5f ? 1 : 0);
        }
        return true;
    }
}
