package com.google.android.material.internal;

import a.p.m;
import a.p.s;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * Animates a TextView's scale between scenes, recording scaleX only and applying it to both axes.
 */
public class h extends m {

    private void c0(s transitionValues) {
        View view = transitionValues.b;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            transitionValues.a.put("android:textscale:scale", Float.valueOf(textView.getScaleX()));
        }
    }

    @Override
    public void g(s transitionValues) {
        c0(transitionValues);
    }

    @Override
    public void j(s transitionValues) {
        c0(transitionValues);
    }

    @Override
    public Animator n(ViewGroup sceneRoot, s startValues, s endValues) {
        ValueAnimator animator = null;
        // Both views must be TextViews; the end view is the one animated.
        if (startValues == null || endValues == null || !(startValues.b instanceof TextView)) {
            return null;
        }
        View endView = endValues.b;
        if (!(endView instanceof TextView)) {
            return null;
        }
        final TextView textView = (TextView) endView;
        Map<String, Object> startVals = startValues.a;
        Map<String, Object> endVals = endValues.a;
        // A missing value counts as 1.0, the unscaled size.
        float startScale = (startVals.get("android:textscale:scale") != null) ? (Float) startVals.get("android:textscale:scale") : 1.0f;
        float endScale = (endVals.get("android:textscale:scale") != null) ? (Float) endVals.get("android:textscale:scale") : 1.0f;
        // Equal scales need no animator, so the transition skips this view.
        if (startScale == endScale) {
            return null;
        }
        animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                // Y follows X, so a view whose axes differed ends with scaleY equal to scaleX.
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
        });
        return animator;
    }
}
