/*
 * Every touch event passed to onTouchEvent goes first to the scale detector and then to the
 * gesture detector. Two private adapters turn the detectors' callbacks into Listener calls, mostly
 * reducing motion events to coordinates. The adapters share the scale detector: a scroll that
 * arrives while a pinch is in progress is dropped. That check relies on the scale detector having
 * already seen the current event.
 */
package com.syrovan.yunding.model;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns a view's touch stream into tap, double tap, scroll, fling and pinch callbacks through
 * GestureDetector and ScaleGestureDetector.
 */
public class GestureRecognizer {

    /**
     * Each boolean a method returns goes back to the detector that raised the callback.
     * onTouchEvent below discards the detectors' own results.
     */
    public interface Listener {
        // A confirmed single tap (not the first tap of a double tap).
        boolean onSingleTapUp(MotionEvent e);

        /**
         * The coordinates are those of the event that GestureDetector passes to onDoubleTap, in
         * view pixels.
         */
        boolean onDoubleTap(float x, float y);

        // distanceX/Y as GestureDetector gives them (previous minus current); total is e2 - e1.
        boolean onScroll(float distanceX, float distanceY, float totalX, float totalY);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Returning false makes ScaleGestureDetector skip the rest of that pinch, so no onScale or
         * onScaleEnd follows for it.
         */
        boolean onScaleBegin(float focusX, float focusY);

        /**
         * scale is getScaleFactor, the span ratio against the previous scale event rather than the
         * pinch start. Two steps of 1.1 therefore mean about 1.21 overall.
         */
        boolean onScale(float focusX, float focusY, float scale);

        void onScaleEnd();
    }

    private final GestureDetector mGestureDetector;
    /**
     * Also read by the gesture adapter, which uses isInProgress to tell a pinch from a pan.
     */
    private final ScaleGestureDetector mScaleDetector;
    private final Listener mListener;

    public GestureRecognizer(Context context, Listener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new MyScaleListener());
    }

    public void onTouchEvent(MotionEvent event) {
        // The scale detector goes first so that onScroll for this same event already sees
        // isInProgress. The first moves of a pinch are then not also reported as a pan.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return mListener.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mListener.onDoubleTap(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // A pinch moves the focus too; it is not also a pan.
            if (mScaleDetector.isInProgress()) {
                // The scroll goes unreported, so the listener gets no pan for this event.
                return false;
            }
            // GestureDetector may pass a null first event. The totals then fall back to 0 rather
            // than failing.
            float totalX = e1 == null ? 0 : e2.getX() - e1.getX();
            float totalY = e1 == null ? 0 : e2.getY() - e1.getY();
            return mListener.onScroll(dx, dy, totalX, totalY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mListener.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return mListener.onScaleBegin(detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return mListener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mListener.onScaleEnd();
        }
    }
}
