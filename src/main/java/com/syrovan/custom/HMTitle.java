/*
 * Builds its back button and a centered title in code, and wires nothing until init is called.
 * init makes the back button finish the hosting activity, refresh copies that activity's title
 * into the text, and release removes the click listener again.
 */
package com.syrovan.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the older screens: a back button that closes the screen and the screen's title.
 */
public class HMTitle extends RelativeLayout {
    private final ImageButton backButton;
    private final TextView titleText;

    public HMTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        LayoutParams back = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        back.addRule(ALIGN_PARENT_LEFT);
        addView(backButton, back);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        // The title spans the whole bar and is added after the button, so it stays centered across
        // the full width.
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init() {
        backButton.setOnClickListener(new OnClickListener() {
            // The cast needs a view inflated with an Activity context; any other context throws
            // ClassCastException on the click.
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /** Shows the screen's title (its manifest label). */
    public void refresh() {
        titleText.setText(((Activity) getContext()).getTitle());
    }

    public void release() {
        backButton.setOnClickListener(null);
    }
}
