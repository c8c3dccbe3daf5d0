// Stand-in for the native GL renderer behind VideoRenderView (libhmsdk), as a Robolectric shadow: it
// hands out renderer handles and keeps the GL state, size and display matrix it is given; it draws nothing.
package sdkstub;

import com.syrovan.yunding.wegit.VideoRenderView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(VideoRenderView.class)
public class ShadowVideoRenderView extends ShadowGLSurfaceView {
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, ShadowVideoRenderView> live = new ConcurrentHashMap<>();

    private volatile long handle;
    private volatile boolean glReady;
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;
    // Written from UI-thread gestures, read on the GL thread: replaced whole, never changed in place.
    private volatile float[] matrix;
    private final AtomicLong frames = new AtomicLong();

    @Implementation
    protected long create() {
        handle = lastHandle.incrementAndGet();
        live.put(handle, this);
        return handle;
    }

    @Implementation
    protected void gLInit() {
        glReady = true;
    }

    @Implementation
    protected void gLResize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Implementation
    protected void gLResizeMaritx(float[] m) {
        matrix = m == null ? null : m.clone();
    }

    @Implementation
    protected void gLRender() {
        if (glReady) frames.incrementAndGet();
    }

    @Implementation
    protected void gLUninit() {
        glReady = false;
    }

    // Also reached from VideoRenderView.finalize on the finalizer thread.
    @Implementation
    protected void dispose() {
        long h = handle;
        if (h != 0) live.remove(h);
        handle = 0;
        glReady = false;
    }

    /** The live renderer with that handle, or null once it is disposed. */
    public static ShadowVideoRenderView forHandle(long handle) {
        return live.get(handle);
    }

    public boolean isGlReady() {
        return glReady;
    }

    public int[] surfaceSize() {
        return new int[] {surfaceWidth, surfaceHeight};
    }

    public float[] displayMatrix() {
        float[] m = matrix;
        return m == null ? null : m.clone();
    }

    public long renderedFrames() {
        return frames.get();
    }
}
