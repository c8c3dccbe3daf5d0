/*
 * Binds the group rows of a multi-type device list. The provider reports TYPE_GROUP's ordinal as
 * its view type, supplies the group row layout, and writes the group's name into name_txt.
 */
package com.solletia.kinder.ui.videoplay.device;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solletia.kinder.model.DeviceGroup;
import com.solletia.kinder.ui.videoplay.DeviceListItem;
import com.syrovan.client.seebaobei.R;

public final class GroupItemProvider extends BaseItemProvider<DeviceListItem> {
    @Override
    public int getItemViewType() {
        // TYPE_GROUP is the first enum constant, so this returns 0; reordering DeviceListType
        // changes the value.
        return DeviceListType.TYPE_GROUP.ordinal();
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_list_group_item;
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceListItem item) {
        DeviceGroup group = item.getGroup();
        helper.setText(R.id.name_txt, group != null ? group.name : null);
    }
}
