/*
 * Shows natively rendered video on an OpenGL ES 2.0 surface and lets the user zoom and pan it.
 * Frames are drawn only on demand: the native render callback and every matrix change call
 * requestRender, and the renderer hands each frame to HMJniInterface on the GL thread. Gesture
 * callbacks from GestureRecognizer edit a MatrixManager sized to the surface, track zoom in the
 * zoomed flag, and push the resulting matrix to native code. Flings and single taps go to an
 * optional EventListener.
 */
package com.syrovan.yunding.wegit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMJniInterface;
import com.syrovan.yunding.model.GestureRecognizer;
import com.syrovan.yunding.model.MatrixManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HMPlayView extends GLSurfaceView implements GestureRecognizer.Listener {
    private GestureRecognizer mGestureRecognizer;
    private boolean isTransformMode = true;
    private PlayRenderer playRenderer = null;
    private boolean isFirstIn = true;
    private MatrixManager mMatrixManager = null;
    boolean zoomed = false;
    private EventListener mEventListener;
    private int currentFrameCount=0;
    public static int FRAME_JUMP=8;
    private HMJniInterface hmJni = null;

    public boolean isTransformMode() {
        return isTransformMode;
    }


    public void setTransformMode(boolean transformMode) {
        isTransformMode = transformMode;
    }

    public HMPlayView(Context context) {
        this(context, null);
    }

    public HMPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
        hmJni = new HMJniInterface();
        setRenderer(playRenderer = new PlayRenderer());
        // With render-when-dirty, onDrawFrame runs only after requestRender, which the native
        // render callback below and matrix changes trigger.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        hmJni.setRenderCallback(new HMCallback.RenderCallback() {
            @Override
            public void onRequest() {
                requestRender();
            }
        });
        mGestureRecognizer = new GestureRecognizer(getContext(), this);
    }


    class PlayRenderer implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            // This runs on the GL thread each time a surface is created, and surfaceDestroyed
            // pairs it with gLUninit.
            hmJni.gLInit();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            hmJni.gLResize(width, height);

            // Each surface change gives the matrix the new size and clears any zoom.
            if (isTransformMode) {
                // Outside transform mode no manager is built here, and the gesture handlers return
                // false because they also check isTransformMode.
                mMatrixManager = new MatrixManager(width, height);
                zoomed = false;
                setGLTransformMatrix();
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The first FRAME_JUMP - 1 draw requests are dropped: with FRAME_JUMP at 8, counts 1
            // to 7 return early and count 8 is the first one rendered. Past 100 the count drops
            // back to 10, which keeps it from overflowing and, while FRAME_JUMP is at most 10,
            // keeps later frames rendered.
            currentFrameCount++;
            if(currentFrameCount<FRAME_JUMP){
                return;
            }
            if(currentFrameCount>100){
                currentFrameCount=10;
            }
            try {
                // A native render failure that reaches Java as an exception is logged and that
                // frame is skipped instead of propagating on the GL thread.
                hmJni.gLRender();
            } catch (Exception e) {
               Log.e("------","------------ ");
            }

        }
    }

    @Override
    public boolean onScale(float focusX, float focusY, float factor) {
        if (mMatrixManager != null && isTransformMode) {
            zoomed = true;
            mMatrixManager.scale(factor, factor, focusX, focusY);
            setGLTransformMatrix();
            return true;
        }
        return false;
    }

    //将当前变换矩阵传给jni, 并请求渲染
    private void setGLTransformMatrix() {
        // This needs a non-null mMatrixManager, and every caller checks for one first.
        hmJni.gLResizeMaritx(mMatrixManager.getTransformMatrix());
        requestRender();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        hmJni.gLUninit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture from its first down event, so the later move and up
        // events keep arriving for recognition.
        mGestureRecognizer.onTouchEvent(event);
        return true;
    }


    @Override
    public boolean onScroll(float distanceX, float distanceY, float totalX, float totalY) {
        if (mMatrixManager != null && isTransformMode) {
            // Panning is allowed only while zoomed, and unzoomed scrolls are refused with false.
            if (!zoomed) {
                Log.d("onScroll", " no scale，so you cannot scroll……");
                return false;
            }
            zoomed = true;
            mMatrixManager.translate(-distanceX, -distanceY);
            setGLTransformMatrix();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // While zoomed, a drag is treated as panning, so flings reach the listener only at normal
        // scale.
        if (zoomed) {
            Log.d("OnFling", "zoomed,so you cannot on fling……");
            return false;
        }
        if (mEventListener != null) {
            mEventListener.onFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(float focusX, float focusY) {
        return true;
    }

    @Override
    public void onScaleEnd() {
    }


    @Override
    public boolean onDoubleTap(float x, float y) {
        if (mMatrixManager != null && isTransformMode) {
            // Toggles between identity and 2x. For example, when unzoomed, a double tap at (100,
            // 200) resets the matrix, scales it 2x about that point and sets zoomed. The next
            // double tap only resets the matrix and clears zoomed.
            boolean isZoomed = zoomed;
            mMatrixManager.reset();
            if (!isZoomed) {
                mMatrixManager.scale(2.0f, 2.0f, x, y);
            }
            zoomed = !zoomed;
            setGLTransformMatrix();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // performClick keeps accessibility click handling in step with the tap before the listener
        // is told about it.
        performClick();
        if (mEventListener != null) {
            mEventListener.onSingleTapUp(event);
        }
        return false;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public interface EventListener {
        boolean onSingleTapUp(MotionEvent event);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

}
