/*
 * Draws video on an OpenGL ES 2.0 surface through a native renderer, identified by the handle that
 * create() returns, and turns touches into zoom, pan and camera-direction requests. GL lifecycle
 * callbacks on the render thread call the native init, resize and render methods. Gesture
 * callbacks on the UI thread edit a MatrixManager and push its matrix to the native side. The
 * first frame after setup, or after a new placeholder image is set, only hides that placeholder.
 * Each single tap is also mapped to a screen region and sent to the EventListener as a PTZ move
 * code.
 */
package com.syrovan.yunding.wegit;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.syrovan.yunding.model.GestureRecognizer;
import com.syrovan.yunding.model.MatrixManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderView extends GLSurfaceView implements GestureRecognizer.Listener {

    /**
     * These codes go to EventListener.onPtz: center, the four edge regions, and NONE for a tap in
     * a corner cell of the 3x3 grid.
     */
    public static final int PTZ_MOVE_CENTER = 0;
    public static final int PTZ_MOVE_UP = 1;
    public static final int PTZ_MOVE_DOWN = 2;
    public static final int PTZ_MOVE_LEFT = 3;
    public static final int PTZ_MOVE_RIGHT = 4;
    public static final int PTZ_MOVE_NONE = 5;


    /**
     * Native renderer handle, set once in init and returned to callers; dispose releases the
     * native side when the view is finalized.
     */
    private long nativeVideoRender = 0;
    private GestureRecognizer mGestureRecognizer;
    private boolean isTransformMode = true;
    private PlayRenderer playRenderer = null;
    private boolean isFirstIn = true;
    private MatrixManager mMatrixManager=null;
    private EventListener mEventListener;
    private ImageView imageView;

    public boolean isTransformMode() {
        return isTransformMode;
    }


    public void setTransformMode(boolean transformMode) {
        isTransformMode = transformMode;
    }

    public VideoRenderView(Context context) {
        this(context, null);
    }

    public VideoRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        nativeVideoRender = create();

        // Keeps this surface above other media surfaces; it must be set before the window is attached.
        setZOrderMediaOverlay(true);
        setEGLContextClientVersion(2);
        // No render mode is set, so the default continuous mode keeps onDrawFrame running on every
        // frame, not only after requestRender.
        setRenderer(playRenderer = new PlayRenderer());
        mGestureRecognizer = new GestureRecognizer(getContext(), this);
    }

    public void setPlaceholderImage(ImageView iv){
        // Re-arming isFirstIn makes the next drawn frame hide this new placeholder instead of
        // rendering video.
        isFirstIn = true;
        this.imageView = iv;
    }

    public long getNativeVideoRender() {
        return nativeVideoRender;
    }

    class PlayRenderer implements Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gLInit();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // This runs before the manager is rebuilt, so it clears zoom on the previous manager,
            // if there is one, and pushes its matrix. On the first surface change the manager is
            // still null and nothing happens.
            resetGLTransformMatrix();

            gLResize(width, height);
            // Each surface change gives the matrix the new size.
            if (isTransformMode) {
                mMatrixManager = new MatrixManager(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {

            // The first frame after setup or setPlaceholderImage is not rendered; it only hides the
            // placeholder, and the view change is posted to the main thread because this runs on
            // the GL thread.
            if(isFirstIn)
            {
                isFirstIn = false;
                gl.glClearDepthx(16384);
                gl.glClearDepthx(256);
                Handler handler = new Handler(getContext().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read on the main thread when the post runs, so a null
                        // placeholder is simply skipped.
                        if(imageView != null){
                            imageView.setVisibility(View.GONE);
                        }
                    }
                });
            }else{
                gLRender();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While zoomed, the parent is asked not to intercept, so drags pan the picture instead of
        // being taken by a scrolling parent.
        if(mMatrixManager !=null && mMatrixManager.isZoomed()){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onScale(float focusX, float focusY, float factor) {
        if (mMatrixManager != null && isTransformMode) {
            mMatrixManager.scale(factor, factor, focusX, focusY);
            setGLTransformMatrix();
            return true;
        }
        return false;
    }

    //将当前变换矩阵传给jni, 并请求渲染
    private void setGLTransformMatrix() {
        // This needs a non-null mMatrixManager, and each caller checks for one first.
        gLResizeMaritx(mMatrixManager.getTransformMatrix());
        requestRender();
    }

    public void resetGLTransformMatrix(){
        if (mMatrixManager != null && isTransformMode) {

            if(mMatrixManager.isZoomed()) {
                mMatrixManager.reset();
            }
            setGLTransformMatrix();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        gLUninit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mMatrixManager!= null && mMatrixManager.isZoomed()){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureRecognizer.onTouchEvent(event);
        return true;
    }


    @Override
    public boolean onScroll(float distanceX, float distanceY, float totalX, float totalY) {
        if (mMatrixManager != null && isTransformMode) {
            // Zoom state comes from the manager itself, so panning works only after a pinch or a
            // double tap has zoomed in.
            if (!mMatrixManager.isZoomed()) {
                Log.d("onScroll", " no scale，so you cannot scroll……");
                return false;
            }
            mMatrixManager.translate(-distanceX, -distanceY);
            setGLTransformMatrix();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mMatrixManager != null && mMatrixManager.isZoomed()) {
            Log.d("OnFling", "zoomed,so you cannot on fling……");
            return false;
        }
        if (mEventListener != null) {
            // Passes this view, so one listener shared by several views can tell which one was
            // flung. While zoomed, the drag pans instead and never gets here.
            mEventListener.onFling(this,e1, e2, velocityX, velocityY);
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
            // Toggles zoom. When zoomed, the matrix returns to identity. Otherwise it resets and
            // scales 2x about the tap point, for example about (300, 200).
            if(mMatrixManager.isZoomed()) {
                mMatrixManager.reset();
            }else{
                mMatrixManager.reset();
                mMatrixManager.scale(2f, 2f, x, y);
            }
            setGLTransformMatrix();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        performClick();
        if (mEventListener != null) {
            mEventListener.onSingleTapUp(this,event);
            // Every single tap also yields a PTZ code, PTZ_MOVE_NONE for a corner, and the return
            // values from the listener are ignored.
            mEventListener.onPtz(ptzRegionAt((int)event.getX(),(int)event.getY()));
        }
        return false;
    }

    /**
     * Splits the view into a 3x3 grid by integer thirds and checks the middle cell and the four
     * edge cells of the center row and column. For example, a 900x600 view has a center of (300,
     * 200)-(600, 400). A tap at (450, 100) lies in the top cell and returns PTZ_MOVE_UP, while a
     * tap at (50, 50) matches no cell and returns PTZ_MOVE_NONE. Rect.contains excludes the right
     * and bottom edges, so x = 600 in the middle row falls in the right cell.
     */
    private int ptzRegionAt(int x,int y){
        int width = getWidth();
        int heith = getHeight();

        // center
        Rect centerRect = new Rect(width*1/3,heith*1/3,width*2/3,heith*2/3);

        if(centerRect.contains(x,y)){
            return PTZ_MOVE_CENTER;
        }

        // top
        Rect topRect = new Rect(width*1/3,0,width*2/3,heith*1/3);

        if(topRect.contains(x,y)){
            return PTZ_MOVE_UP;
        }

        // bottom
        Rect bottomRect = new Rect(width*1/3,heith*2/3,width*2/3,heith);
        if(bottomRect.contains(x,y)){
            return PTZ_MOVE_DOWN;
        }

        // left
        Rect leftRect = new Rect(0,heith*1/3,width*1/3,heith*2/3);
        if(leftRect.contains(x,y)){
            return PTZ_MOVE_LEFT;
        }

        //right
        Rect rightRect = new Rect(width*2/3,heith*1/3,width,heith*2/3);
        if(rightRect.contains(x,y)){
            return PTZ_MOVE_RIGHT;
        }
        return PTZ_MOVE_NONE;

    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public interface EventListener {
         boolean onFling(VideoRenderView v,MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

         boolean onSingleTapUp(VideoRenderView v,MotionEvent event);

         void onPtz(int moveState);

    }

    /**
     * Creates the native renderer and returns its handle; init calls it once, before setRenderer
     * starts any GL callback.
     */
    public native long create();

    // 显示初始化
    public native void gLInit();

    // 反初始化
    public native void gLUninit();

    // opengl显示矩阵
    public native void gLResizeMaritx(float[] matrix);

    // 视频显示画面分辨率
    public native void gLResize(int width, int height);
    // 渲染函数
    public native void gLRender();
    //释放函数
    public native void dispose();
    @Override
    protected void finalize() throws Throwable {
        // Releases the native renderer when the view is garbage collected.
        dispose();
        super.finalize();
    }
}
