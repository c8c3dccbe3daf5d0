package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

/**
 * Measures text with one TextPaint and caches the last width until marked dirty.
 */
public class g {

    public interface TextDrawableDelegate {

        void onTextSizeChange();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    private com.google.android.material.resources.TextAppearance f;
    private final TextPaint a;
    private float c;
    private final com.google.android.material.resources.TextAppearanceFontCallback b = new com.google.android.material.resources.TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            g.this.d = true;
            TextDrawableDelegate callback = g.this.e.get();
            if (callback != null) {
                callback.onTextSizeChange();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // Synchronous results return here without marking dirty or notifying.
            if (fontResolvedSynchronously) {
                return;
            }
            g.this.d = true;
            TextDrawableDelegate callback = g.this.e.get();
            if (callback != null) {
                callback.onTextSizeChange();
            }
        }
    };
    // Set when the cached text width has to be measured again
    private boolean d = true;

    /**
     * Held weakly so the callback is never kept alive here; each use checks for null.
     */
    private WeakReference<TextDrawableDelegate> e = new WeakReference<>(null);

    public g(TextDrawableDelegate callback) {
        a = new TextPaint(1);
        g(callback);
    }

    public TextPaint e() {
        return a;
    }

    /**
     * While clean, returns the cached width whatever text is passed; call i(true) when the text
     * changes.
     */
    public float f(String text) {
        if (!d) {
            return c;
        }
        float width = c(text);
        c = width;
        d = false;
        return width;
    }

    private float c(CharSequence text) {
        if (text == null) {
            return 0.0f;
        }
        return a.measureText(text, 0, text.length());
    }

    public void g(TextDrawableDelegate callback) {
        e = new WeakReference<>(callback);
    }

    public void h(com.google.android.material.resources.TextAppearance font, Context context) {
        // Identity check: passing the same font again does nothing. A null font is stored and
        // still notifies.
        if (this.f != font) {
            this.f = font;
            if (font != null) {
                font.updateMeasureState(context, a, b);
                TextDrawableDelegate callback = e.get();
                if (callback != null) {
                    a.drawableState = callback.getState();
                }
                font.updateDrawState(context, a, b);
                d = true;
            }
            TextDrawableDelegate callback2 = e.get();
            if (callback2 != null) {
                callback2.onTextSizeChange();
                callback2.onStateChange(callback2.getState());
            }
        }
    }

    public com.google.android.material.resources.TextAppearance d() {
        return f;
    }

    public void i(boolean dirty) {
        d = dirty;
    }

    public void j(Context context) {
        f.updateDrawState(context, a, b);
    }
}
