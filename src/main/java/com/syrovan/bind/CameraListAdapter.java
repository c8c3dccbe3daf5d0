/*
 * Reads the binding screen's cameraList afresh on every call, so rows follow that list once
 * notifyDataSetChanged runs; each row is a map read by key.
 */
package com.syrovan.bind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovan.client.seebaobei.R;

import java.util.Map;

/**
 * The cameras the binding screen found (its cameraList: hotspots and LAN devices), each with its
 * image, name and check box.
 */
class CameraListAdapter extends BaseAdapter {
    private final Context context;
    private final BindByNetActivity activity;

    CameraListAdapter(Context context, BindByNetActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.cameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; every field is set again below, so nothing from its earlier
        // camera shows through.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bind_camera_item, parent, false);
        }
        // Each map needs an Integer under image and a non-null ssid, or the cast or toString
        // throws; MainHandler fills both for LAN cameras.
        Map camera = (Map) getItem(position);
        ((ImageView) view.findViewById(R.id.iv_bind_camera)).setImageResource((Integer) camera.get("image"));
        ((TextView) view.findViewById(R.id.tv_bind_camera_name)).setText(camera.get("ssid").toString());
        ((CheckBox) view.findViewById(R.id.cb_bind_camera)).setChecked(Boolean.TRUE.equals(camera.get("is_checked")));
        return view;
    }
}
