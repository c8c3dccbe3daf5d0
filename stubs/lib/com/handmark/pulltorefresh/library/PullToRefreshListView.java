// Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView that refreshes on a pull
// (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // The inner list gets none of the layout's attributes, unlike the library, which builds it
        // with them.
        return new ListView(context);
    }
}
