package com.syrovan.client;

import android.view.View;

import com.syrovan.engine.DeviceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Search on the device list: shows the groups whose name holds the search text with all their rows,
 * and the rows whose name holds it under their groups. An empty text shows everything again.
 */
class FindClickListener implements View.OnClickListener {
    private final ListActivity activity;

    FindClickListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without an adapter there is no list to filter yet.
        if (activity.adapter == null) {
            return;
        }
        // The key is trimmed. An empty key is contained in every name, so everything shows again,
        // except nodes whose tree name is null, which never match.
        String key = activity.searchInput.getText().toString().trim();
        List groups = new ArrayList();
        List rows = new ArrayList();
        for (int i = 0; i < activity.groupItems.size(); i++) {
            List found = new ArrayList();
            for (Object row : (List) activity.childItems.get(i)) {
                if (matches(row, key)) {
                    found.add(row);
                }
            }
            if (matches(activity.groupItems.get(i), key) || !found.isEmpty()) {
                groups.add(activity.groupItems.get(i));
                // A matching group keeps all its rows; otherwise only its matching rows are kept.
                rows.add(matches(activity.groupItems.get(i), key) ? activity.childItems.get(i) : found);
            }
        }
        // groupItems and childItems stay whole, so each search starts from the full tree.
        activity.adapter.setData(groups, rows);
    }

    // Groups and channels carry no name in the list, so the tree's name is searched.
    private static boolean matches(Object node, String key) {
        String name = DeviceEngine.getInstance().getNodeName(((CameraNode) node).id);
        return name != null && name.contains(key);
    }
}
