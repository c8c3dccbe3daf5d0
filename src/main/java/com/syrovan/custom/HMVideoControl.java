package com.syrovan.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Checkable button of the player's control bars. A tap goes to its control listener, which decides
 * the new checked state (the action may fail); a state listener follows every change of that state.
 */
public class HMVideoControl extends TextView {
    private OnStateListener stateListener;

    public interface OnControlListener {
        void onControl(HMVideoControl control);
    }

    public interface OnStateListener {
        void onStateChanged(HMVideoControl control, boolean checked);
    }

    public HMVideoControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A control listener that is set replaces any click listener the view had.
     */
    public void setControlListener(final OnControlListener listener) {
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onControl(HMVideoControl.this);
            }
        });
    }

    /**
     * Stores the state listener; the name is shared with the control-listener overload.
     */
    public void setControlListener(OnStateListener listener) {
        stateListener = listener;
    }

    /** The checked state shows as the selected look. */
    public void setChecked(boolean checked) {
        // The listener is told only on a real change, after the new state is set.
        boolean changed = isSelected() != checked;
        setSelected(checked);
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, checked);
        }
    }
}
