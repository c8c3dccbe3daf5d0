package com.syrovan.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Search box of the older device list: one line whose keyboard action is search.
 */
public class HMInput extends EditText {

    public HMInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears any text already there. The search action gives the keyboard a search key.
     */
    public void initInput() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setText("");
    }
}
