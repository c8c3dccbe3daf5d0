/*
 * Animates a TextView's uniform scale between two scenes. Both capture methods record the view's
 * scaleX under one key; createAnimator reads the start and end values, using 1.0 for any that is
 * absent, and when they differ returns a ValueAnimator that writes each frame's value to scaleX
 * and scaleY of the end view. Views that are not TextViews and unchanged scales get no animator.
 */
package com.google.android.material.internal;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class h extends Transition {

    /**
     * Only scaleX is recorded; the animator later writes that one value to both axes.
     */
    private void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            transitionValues.values.put("android:textscale:scale", Float.valueOf(textView.getScaleX()));
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        ValueAnimator animator = null;
        if (startValues == null || endValues == null || !(startValues.view instanceof TextView)) {
            return null;
        }
        View endView = endValues.view;
        if (!(endView instanceof TextView)) {
            return null;
        }
        final TextView textView = (TextView) endView;
        Map<String, Object> startVals = startValues.values;
        Map<String, Object> endVals = endValues.values;
        // Example: start recorded 0.8 and end key absent gives an animation from 0.8 to 1.0.
        float startScale = (startVals.get("android:textscale:scale") != null) ? (Float) startVals.get("android:textscale:scale") : 1.0f;
        float endScale = (endVals.get("android:textscale:scale") != null) ? (Float) endVals.get("android:textscale:scale") : 1.0f;
        // Exact float equality; equal scales mean nothing to animate, so null is returned.
        if (startScale == endScale) {
            return null;
        }
        animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same value goes to both axes, so a differing scaleY on the view is
                // overwritten on the first frame.
                float scale = (float) animation.getAnimatedValue();
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
        });
        return animator;
    }
}
