/*
 * Holds a TextPaint set up from a TextAppearance and caches the measured width of text drawn with
 * it, telling a weakly held delegate when size or state changes. setTextAppearance applies measure
 * and draw state to the paint, marks the cached width dirty, then calls the delegate's
 * onTextSizeChange and onStateChange in that order. The font callback also marks the width dirty
 * when a font arrives later or fails to load, so the next getTextWidth measures again. The
 * delegate sits in a WeakReference, so each use checks get() for null.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public class g {

    /**
     * Implemented by the owner; getState supplies the drawable state copied into the paint before
     * draw state is applied.
     */
    public interface TextDrawableDelegate {

        void onTextSizeChange();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    private com.google.android.material.resources.TextAppearance textAppearance;
    private final TextPaint textPaint;
    private float textWidth;
    /**
     * Font loading can finish after setTextAppearance returns; both outcomes invalidate the cached
     * width and ask the delegate to re-measure.
     */
    private final com.google.android.material.resources.TextAppearanceFontCallback fontCallback = new com.google.android.material.resources.TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            g.this.textWidthDirty = true;
            TextDrawableDelegate callback = g.this.delegate.get();
            if (callback != null) {
                callback.onTextSizeChange();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // Synchronous results are skipped here because setTextAppearance marks the width dirty
            // and notifies the delegate itself after its update calls.
            if (fontResolvedSynchronously) {
                return;
            }
            g.this.textWidthDirty = true;
            TextDrawableDelegate callback = g.this.delegate.get();
            if (callback != null) {
                callback.onTextSizeChange();
            }
        }
    };
    // Set when the cached text width has to be measured again
    private boolean textWidthDirty = true;

    /**
     * Starts empty so get() returns null until a callback is set; setDelegate replaces the
     * reference rather than changing it.
     */
    private WeakReference<TextDrawableDelegate> delegate = new WeakReference<>(null);

    public g(TextDrawableDelegate callback) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        textPaint = new TextPaint(1);
        setDelegate(callback);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * While clean, returns the cached width whatever text is passed; call setTextWidthDirty(true) when the text
     * changes.
     */
    public float getTextWidth(String text) {
        if (!textWidthDirty) {
            return textWidth;
        }
        // Example: while dirty, "abc" measures to, say, 21.5, which is cached; a later call with
        // "abcdef" still returns 21.5 until the flag is set again.
        float width = calculateTextWidth(text);
        textWidth = width;
        textWidthDirty = false;
        return width;
    }

    private float calculateTextWidth(CharSequence text) {
        // Null text measures as 0, and that 0 is cached like any other width.
        if (text == null) {
            return 0.0f;
        }
        return textPaint.measureText(text, 0, text.length());
    }

    public void setDelegate(TextDrawableDelegate callback) {
        delegate = new WeakReference<>(callback);
    }

    public void setTextAppearance(com.google.android.material.resources.TextAppearance font, Context context) {
        // Reference comparison: passing the same instance again does nothing, not even the
        // delegate callbacks.
        if (this.textAppearance != font) {
            this.textAppearance = font;
            if (font != null) {
                // Measure state goes first, then the delegate's current drawable state is copied
                // into the paint so updateDrawState sees it.
                font.updateMeasureState(context, textPaint, fontCallback);
                TextDrawableDelegate callback = delegate.get();
                if (callback != null) {
                    textPaint.drawableState = callback.getState();
                }
                font.updateDrawState(context, textPaint, fontCallback);
                textWidthDirty = true;
            }
            // Runs even when font is null, so clearing the appearance still notifies the delegate
            // while the paint and cached width stay as they were.
            TextDrawableDelegate callback2 = delegate.get();
            if (callback2 != null) {
                callback2.onTextSizeChange();
                callback2.onStateChange(callback2.getState());
            }
        }
    }

    public com.google.android.material.resources.TextAppearance getTextAppearance() {
        return textAppearance;
    }

    public void setTextWidthDirty(boolean dirty) {
        textWidthDirty = dirty;
    }

    /**
     * Needs a TextAppearance to have been set beforehand; it reuses the same font callback as
     * setTextAppearance.
     */
    public void updateTextPaintDrawState(Context context) {
        textAppearance.updateDrawState(context, textPaint, fontCallback);
    }
}
