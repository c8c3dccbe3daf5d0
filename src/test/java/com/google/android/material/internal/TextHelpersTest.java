/*
 * Robolectric tests that pin down two text helpers. One keeps a measured width until it is marked
 * dirty. The other is a transition that records a view's scale, animates both axes from start to
 * end, and makes no animator when the two match.
 */
package com.google.android.material.internal;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.transition.TransitionValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {

    @Test
    public void textWidthIsCachedUntilMarkedDirty() {
        g helper = new g(null);
        helper.getTextPaint().setTextSize(40);
        float width = helper.getTextWidth("abc");
        assertTrue(width > 0);
        // A longer text returns exactly the first width, so the first measurement is reused rather
        // than remeasured.
        assertEquals(width, helper.getTextWidth("a much longer text"), 0f);
        helper.setTextWidthDirty(true);
        // Once marked dirty, the next call measures again and the longer text comes out wider.
        assertTrue(helper.getTextWidth("a much longer text") > width);
    }

    @Test
    public void textScaleAnimatesFromStartToEndScale() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        h scale = new h();
        TransitionValues start = new TransitionValues(view);
        view.setScaleX(0.5f);
        scale.captureStartValues(start);
        TransitionValues end = new TransitionValues(view);
        view.setScaleX(2f);
        scale.captureEndValues(end);
        // The captured value is the view's scaleX at capture time, stored as a Float under that
        // key.
        assertEquals(0.5f, start.values.get("android:textscale:scale"));

        ValueAnimator animator = (ValueAnimator) scale.createAnimator(new FrameLayout(view.getContext()), start, end);
        animator.setCurrentPlayTime(0);
        // Only scaleX was ever set, yet scaleY already reads 0.5 at time 0, so the animator writes
        // the value to both axes.
        assertEquals(0.5f, view.getScaleY(), 0.001f);
        animator.setCurrentPlayTime(animator.getDuration());
        assertEquals(2f, view.getScaleX(), 0.001f);
        assertEquals(2f, view.getScaleY(), 0.001f);

        // The view now sits at 2, so the recaptured start equals the end and no animator is
        // created.
        scale.captureStartValues(start);
        assertNull(scale.createAnimator(new FrameLayout(view.getContext()), start, end));
    }
}
