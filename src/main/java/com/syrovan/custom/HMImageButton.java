/*
 * An ImageButton whose setOnButtonClickListener just passes the listener to setOnClickListener, so
 * either name sets the same single click handler.
 */
package com.syrovan.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the older screens.
 */
public class HMImageButton extends ImageButton {

    public HMImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnButtonClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
