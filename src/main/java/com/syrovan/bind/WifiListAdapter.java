/*
 * Backs a list view with activity.wifiList, read afresh on every call, so the count and rows
 * follow whatever the activity has put there. Each entry is a Map whose "level" is a drawable
 * resource id, "ssid" its shown text and "is_connected" a Boolean.
 */
package com.syrovan.bind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovan.client.seebaobei.R;

import java.util.Map;

/**
 * The Wi-Fi networks of the binding screen's popup (its wifiList): signal icon, SSID, and whether
 * the phone is on it.
 */
class WifiListAdapter extends BaseAdapter {
    private final Context context;
    private final BindByNetActivity activity;

    WifiListAdapter(Context context, BindByNetActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.camera_list_item, parent, false);
        }
        // Every field is set on each call, so a recycled row keeps nothing from its last entry;
        // only Boolean.TRUE under "is_connected" shows the connected text, and any other value or
        // a missing key blanks it.
        Map wifi = (Map) getItem(position);
        ((ImageView) view.findViewById(R.id.iv_camera_icon)).setImageResource((Integer) wifi.get("level"));
        ((TextView) view.findViewById(R.id.tv_camera_name)).setText(wifi.get("ssid").toString());
        ((TextView) view.findViewById(R.id.tv_camera_count)).setText(Boolean.TRUE.equals(wifi.get("is_connected"))
                ? context.getText(R.string.bind_net_connected) : "");
        return view;
    }
}
