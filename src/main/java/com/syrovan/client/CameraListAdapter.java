/*
 * Starts with empty lists until setData swaps in both lists by reference and redraws. Groups and
 * rows are both drawn by bind and differ only in indent, so the row look lives in one place. Ids
 * are the nodes' own ids, declared stable.
 */
package com.syrovan.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovan.client.seebaobei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device tree as groups and their rows (CameraNode each): icon, name and, for a DVS or group,
 * online/total counts. childLists.get(i) holds the rows of groups.get(i).
 */
public class CameraListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Raw lists: each element of groups must be a CameraNode and each element of childLists a List
     * of CameraNode, or the casts below throw.
     */
    private List groups = new ArrayList();
    private List childLists = new ArrayList();

    public CameraListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The two lists must line up index by index; a group with no rows needs an empty list at its
     * index, since getChildrenCount reads childLists at every group position.
     */
    public void setData(List groups, List childLists) {
        this.groups = groups;
        this.childLists = childLists;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) childLists.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) childLists.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The int node id widens to the long id the list uses; hasStableIds returning true relies
        // on these ids staying with their nodes across setData calls.
        return ((CameraNode) getGroup(groupPosition)).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((CameraNode) getChild(groupPosition, childPosition)).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind((CameraNode) getGroup(groupPosition), convertView, parent, 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind((CameraNode) getChild(groupPosition, childPosition), convertView, parent, 32);
    }

    // Rows are indented under their group.
    private View bind(CameraNode node, View view, ViewGroup parent, int indentDp) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.camera_list_item, parent, false);
        }
        // Left padding is (8 + indent) dp in pixels: at density 2.0 a group gets 16 px and a row
        // (indent 32) gets 80 px; it is set every time because a recycled view may come from the
        // other kind.
        view.setPadding((int) ((8 + indentDp) * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        ((ImageView) view.findViewById(R.id.iv_camera_icon)).setImageResource(node.iconRes);
        ((TextView) view.findViewById(R.id.tv_camera_name)).setText(node.name);
        ((TextView) view.findViewById(R.id.tv_camera_count)).setText(node.type == 2 || node.type == 3
                ? "(" + node.onlineCount + "/" + node.totalCount + ")" : "");
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
