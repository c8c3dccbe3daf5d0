// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh, not served here):
// a vertical layout holding a header line and a list (the "refreshable view"). A downward pull that
// starts with the list at its top shows the header; released far enough it refreshes. Only what the
// older screens call is here. Its listeners: OnRefreshListener is called when a pull is released past
// the threshold, OnPullEventListener on every change of the pull state, OnLastItemVisibleListener when
// a scroll stops at the list's end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener {

    /**
     * The library's State also has MANUAL_REFRESHING and OVERSCROLLING; this stub never takes
     * those states.
     */
    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase<?> view);
    }

    public interface OnPullEventListener {
        /**
         * The library's listener is generic and also gets the pull direction (Mode); this one gets
         * only the view and state.
         */
        void onPullEvent(PullToRefreshBase<?> view, State state);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    // How far (px) a pull must go before its release refreshes.
    private final int threshold;
    private State state = State.RESET;
    private float downY;
    private boolean pulling;
    private boolean lastItemVisible;
    private OnRefreshListener refreshListener;
    private OnPullEventListener pullEventListener;
    private OnLastItemVisibleListener lastItemVisibleListener;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context);
        refreshableView.setOnScrollListener(this);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener listener) {
        pullEventListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Ends a refresh: the header hides. */
    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        // The header only shows or hides here; in the library it follows the finger and scrolls
        // back when a refresh ends.
        header.setVisibility(state == State.RESET ? GONE : VISIBLE);
        header.setText(state == State.PULL_TO_REFRESH ? "下拉刷新" : state == State.RELEASE_TO_REFRESH ? "松开刷新" : "正在刷新…");
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, state);
        }
        if (state == State.REFRESHING && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    // The list is at its top when its first row is shown in full (or it has none).
    private boolean atTop() {
        View first = refreshableView.getChildAt(0);
        return refreshableView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= refreshableView.getPaddingTop());
    }

    // A pull begins when a downward move past the touch slop starts at the top and no refresh runs.
    private boolean startsPull(MotionEvent event) {
        return !pulling && state != State.REFRESHING && event.getY() - downY > touchSlop && atTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startsPull(event)) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            pulling = false;
            return atTop();
        case MotionEvent.ACTION_MOVE:
            pulling |= startsPull(event);
            if (pulling) {
                setState(event.getY() - downY > threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
            }
            return true;
        default:
            return pulling;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
    }
}
