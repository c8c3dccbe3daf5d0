/*
 * Compound row view that inflates the device item layout into itself and shows a device name. It
 * switches the row background and dot image between two looks according to a stored online flag.
 * Child views are fetched through a lazily built per-instance map, so each id found in the layout
 * is searched only once.
 */
package com.solletia.kinder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kinder.ViewIds;
import com.syrovan.client.seebaobei.R;

import java.util.HashMap;

public final class DeviceItemView extends LinearLayout {

    /**
     * Last value passed to setOnLineStatus. It starts false, but the constructor does not apply
     * it, so the inflated layout keeps its own look until setOnLineStatus is first called.
     */
    private boolean isOnline;
    /**
     * Created on the first lookup rather than in the constructor.
     */
    private HashMap<Integer, View> viewCache;

    public DeviceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.device_item_view, this);
    }

    // Looks up a child view once and keeps it for later calls
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing id is stored as null, and a stored null lands here again, so an id absent from
        // the layout is searched on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final void setDeviceName(String name) {
        ((TextView) findCachedViewById(ViewIds.content_txt)).setText(name);
    }

    public final void setOnLineStatus(boolean isOnline) {
        this.isOnline = isOnline;
        updateStatusViews();
    }

    /**
     * The casts assume that device_lay is a LinearLayout and dot_view is an ImageView; any other
     * view type there throws ClassCastException.
     */
    private void updateStatusViews() {
        if (isOnline) {
            ((LinearLayout) findCachedViewById(ViewIds.device_lay)).setBackgroundResource(R.drawable.device_item_bg_online);
            ((ImageView) findCachedViewById(ViewIds.dot_view)).setImageResource(R.drawable.dot_blue);
        } else {
            ((LinearLayout) findCachedViewById(ViewIds.device_lay)).setBackgroundResource(R.drawable.device_item_bg_offline);
            ((ImageView) findCachedViewById(ViewIds.dot_view)).setImageResource(R.drawable.dot_gray);
        }
    }

}
