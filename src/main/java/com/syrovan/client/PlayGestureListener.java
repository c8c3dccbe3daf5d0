package com.syrovan.client;

/**
 * The play view's gestures for a plain GestureDetector.
 */
class PlayGestureListener extends PlayViewListener {
    /**
     * Adds nothing to PlayViewListener; only the type differs.
     */
    PlayGestureListener(PlayActivity activity) {
        super(activity);
    }
}
