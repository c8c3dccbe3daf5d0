// Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView: an ExpandableListView that
// refreshes on a pull (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        // The inner list gets none of the layout's attributes, unlike the library, which builds it
        // with them.
        return new ExpandableListView(context);
    }
}
