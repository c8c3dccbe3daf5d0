package com.syrovan.yunding.model;

/**
 * Zoom and pan of a picture drawn over a view of the given pixel size. A view point p is shown at
 * scale * p + translation; the scale stays within 1..MAX_SCALE and the picture always covers the
 * view. getTransformMatrix gives the same mapping as a column-major 4x4 matrix in normalised device
 * coordinates (x = 2px/w - 1, y = 1 - 2py/h).
 */
public class MatrixManager {
    private static final float MAX_SCALE = 4f;

    private final float width;
    private final float height;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float transX;
    private float transY;

    public MatrixManager(int viewWidth, int viewHeight) {
        // Kept at 1 or more so the divisions in getTransformMatrix and keepCovered never use a
        // zero size.
        width = Math.max(viewWidth, 1);
        height = Math.max(viewHeight, 1);
    }

    public synchronized boolean isZoomed() {
        return scaleX > 1f || scaleY > 1f;
    }

    /**
     * Multiplies the scale by (sx, sy) keeping the picture point under the pivot (view pixels) in
     * place; e.g. 2x at the view centre of 100x100 gives translation (-50, -50).
     */
    public synchronized void scale(float sx, float sy, float pivotX, float pivotY) {
        float newX = clamp(scaleX * sx, 1f, MAX_SCALE);
        float newY = clamp(scaleY * sy, 1f, MAX_SCALE);
        // This uses the clamped scale, so at MAX_SCALE the ratio is 1 and the translation stays
        // put.
        transX = pivotX - (pivotX - transX) * newX / scaleX;
        transY = pivotY - (pivotY - transY) * newY / scaleY;
        scaleX = newX;
        scaleY = newY;
        keepCovered();
    }

    /**
     * Moves the picture by (dx, dy) pixels, as far as it still covers the view.
     */
    public synchronized void translate(float dx, float dy) {
        transX += dx;
        transY += dy;
        keepCovered();
    }

    public synchronized void reset() {
        scaleX = 1f;
        scaleY = 1f;
        transX = 0f;
        transY = 0f;
    }

    public synchronized float[] getTransformMatrix() {
        float[] m = new float[16];
        m[0] = scaleX;
        m[5] = scaleY;
        m[10] = 1f;
        m[15] = 1f;
        // For NDC x = s*(2p/w - 1) + s - 1 + 2t/w. With s = 2, t = -50 and w = 100 this is 0, so
        // the centre stays at NDC 0.
        m[12] = scaleX - 1f + 2f * transX / width;
        // Y is flipped because NDC y grows upward while view pixels grow downward.
        m[13] = 1f - scaleY - 2f * transY / height;
        return m;
    }

    private void keepCovered() {
        // Translation stays within w - s*w..0. With width 100 and scale 2 that is -100..0, so no
        // view edge is left uncovered.
        transX = clamp(transX, width - scaleX * width, 0f);
        transY = clamp(transY, height - scaleY * height, 0f);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
