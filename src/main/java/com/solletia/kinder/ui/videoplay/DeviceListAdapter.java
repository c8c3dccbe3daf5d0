package com.solletia.kinder.ui.videoplay;

import com.solletia.kinder.ui.videoplay.device.DeviceItemProvider;
import com.solletia.kinder.ui.videoplay.device.GroupItemProvider;

import java.util.List;

public final class DeviceListAdapter extends b.b.a.a.a.a {
    public DeviceListAdapter(List list) {
        super(list);
        i0(new GroupItemProvider());
        i0(new DeviceItemProvider());
    }

    @Override
    protected int m0(List list, int i) {
        // The view type is the enum ordinal, so reordering DeviceListType constants changes the
        // values returned here. The providers must match those types.
        return ((DeviceListItem) list.get(i)).getType().ordinal();
    }
}
