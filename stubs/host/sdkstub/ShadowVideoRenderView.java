// Stand-in for the native GL renderer behind VideoRenderView (libhmsdk), as a Robolectric shadow: it
// hands out renderer handles and keeps the GL state and display matrix it is given; it draws nothing.
// It also stands in for the GL surface Robolectric lacks: when the view is laid out at a new size, the
// view's renderer gets the surface-created and surface-changed calls its GL thread would make.
package sdkstub;

import com.syrovan.yunding.wegit.VideoRenderView;

import java.util.concurrent.atomic.AtomicLong;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@Implements(VideoRenderView.class)
public class ShadowVideoRenderView extends ShadowGLSurfaceView {
    private static final AtomicLong lastHandle = new AtomicLong();

    private volatile long handle;
    private volatile boolean glReady;
    // Written from UI-thread gestures, read on the GL thread: replaced whole, never changed in place.
    private volatile float[] matrix;

    @Implementation
    protected long create() {
        handle = lastHandle.incrementAndGet();
        return handle;
    }

    @Implementation
    protected void gLInit() {
        glReady = true;
    }

    @Implementation
    protected void gLResize(int width, int height) {
    }

    @Implementation
    protected void gLResizeMaritx(float[] m) {
        matrix = m == null ? null : m.clone();
    }

    @Implementation
    protected void gLRender() {
    }

    @Implementation
    protected void gLUninit() {
        glReady = false;
    }

    // Also reached from VideoRenderView.finalize on the finalizer thread.
    @Implementation
    protected void dispose() {
        handle = 0;
        glReady = false;
    }

    // Runs on the main thread here, where the GL thread would run the calls on a real device.
    @Override
    @Implementation
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The renderer gets null for both GL10 and EGLConfig here, unlike GLSurfaceView, which
        // passes real ones from its GL thread.
        if (!changed || right <= left || bottom <= top) return;
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(realView, "mRenderer");
        if (!glReady) renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, right - left, bottom - top);
    }

    public float[] displayMatrix() {
        float[] m = matrix;
        return m == null ? null : m.clone();
    }
}
