package com.syrovan.client;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syrovan.api.HMDefines;
import com.syrovan.yunding.wegit.HMPlayView;

/**
 * Gestures on the video: a tap on the top, left, bottom or right region turns the camera that way,
 * any other tap shows or hides the controls; a fling turns it the way of the fling.
 */
class PlayViewListener extends GestureDetector.SimpleOnGestureListener implements HMPlayView.EventListener {
    private final PlayActivity activity;

    PlayViewListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Regions 1 to 4 are the PTZ directions up, left, down and right.
        int region = PlayActivity.getTouchRegion(activity, (int) event.getX(), (int) event.getY());
        if (region >= 1 && region <= 4) {
            PlayActivity.controlPtz(activity, region);
        } else {
            PlayActivity.toggleControls(activity);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // GestureDetector can report a fling without its first event; with no start point there is
        // no direction.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // The larger move wins, and a tie goes vertical. For example, dx -120 and dy 40 turns
        // left.
        if (Math.abs(dx) > Math.abs(dy)) {
            PlayActivity.controlPtz(activity, dx < 0 ? HMDefines.PtzCommand.PTZACT_LEFT : HMDefines.PtzCommand.PTZACT_RIGHT);
        } else {
            PlayActivity.controlPtz(activity, dy < 0 ? HMDefines.PtzCommand.PTZACT_UP : HMDefines.PtzCommand.PTZACT_DOWN);
        }
        return true;
    }
}
