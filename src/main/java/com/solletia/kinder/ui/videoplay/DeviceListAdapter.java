/*
 * Multi-type list adapter over DeviceListItem rows, with one provider for group headers and one
 * for device rows.
 */
package com.solletia.kinder.ui.videoplay;

import com.solletia.kinder.ui.videoplay.device.DeviceItemProvider;
import com.solletia.kinder.ui.videoplay.device.GroupItemProvider;

import java.util.List;

public final class DeviceListAdapter extends com.chad.library.adapter.base.BaseProviderMultiAdapter<DeviceListItem> {
    public DeviceListAdapter(List list) {
        super(list);
        addItemProvider(new GroupItemProvider());
        addItemProvider(new DeviceItemProvider());
    }

    @Override
    protected int getItemType(List list, int position) {
        // The view type is the item's DeviceListType ordinal, so reordering that enum changes the
        // number each row reports.
        return ((DeviceListItem) list.get(position)).getType().ordinal();
    }
}
