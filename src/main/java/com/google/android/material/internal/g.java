package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

/**
 * Measures text with one TextPaint and caches the last width until marked dirty.
 */
public class g {

    public interface b_2 {

        void a();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    private b.c.a.a.z.d_2 f;
    private final TextPaint a;
    private float c;
    private final b.c.a.a.z.f b = new b.c.a.a.z.f() {
        @Override
        public void a(int reason) {
            g.this.d = true;
            b_2 callback = g.this.e.get();
            if (callback != null) {
                callback.a();
            }
        }

        @Override
        public void b(Typeface typeface, boolean fontResolvedSynchronously) {
            // Synchronous results return here without marking dirty or notifying.
            if (fontResolvedSynchronously) {
                return;
            }
            g.this.d = true;
            b_2 callback = g.this.e.get();
            if (callback != null) {
                callback.a();
            }
        }
    };
    // Set when the cached text width has to be measured again
    private boolean d = true;

    /**
     * Held weakly so the callback is never kept alive here; each use checks for null.
     */
    private WeakReference<b_2> e = new WeakReference<>(null);

    public g(b_2 callback) {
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

    public void g(b_2 callback) {
        e = new WeakReference<>(callback);
    }

    public void h(b.c.a.a.z.d_2 font, Context context) {
        // Identity check: passing the same font again does nothing. A null font is stored and
        // still notifies.
        if (this.f != font) {
            this.f = font;
            if (font != null) {
                font.j(context, a, b);
                b_2 callback = e.get();
                if (callback != null) {
                    a.drawableState = callback.getState();
                }
                font.i(context, a, b);
                d = true;
            }
            b_2 callback2 = e.get();
            if (callback2 != null) {
                callback2.a();
                callback2.onStateChange(callback2.getState());
            }
        }
    }

    public b.c.a.a.z.d_2 d() {
        return f;
    }

    public void i(boolean dirty) {
        d = dirty;
    }

    public void j(Context context) {
        f.i(context, a, b);
    }
}
