/*
 * Shows the devices from DeviceRepository as a vertical list. onViewCreated first fills
 * deviceItems, then hands that list to a DeviceListAdapter. With no groups, every device goes into
 * one flat run of rows; otherwise each group gets a header row followed by its own device rows.
 * Building the rows also adds each online device to the repository's pending set. Views are looked
 * up once per id and cached until onDestroyView.
 */
package com.solletia.kinder.ui.videoplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solletia.kinder.ViewIds;
import com.solletia.kinder.ui.BaseFragment;
import com.solletia.kinder.data.DeviceRepository;
import com.solletia.kinder.model.DeviceGroup;
import com.solletia.kinder.ui.videoplay.device.DeviceListType;
import com.syrovan.client.seebaobei.R;
import com.syrovan.yunding.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DeviceListFragment extends BaseFragment {

  /**
   * Rows shown by the adapter; loadDevices clears and refills this same list.
   */
  private final ArrayList<DeviceListItem> deviceItems = new ArrayList();
  private HashMap viewCache;

  private final void loadDevices() {
    // buildItems adds every online device to the pending set, so the set and the items are cleared
    // first. Otherwise entries from an earlier load (a recreated view) would remain.
    DeviceRepository.INSTANCE.clearPending();
    this.deviceItems.clear();
    if (DeviceRepository.INSTANCE.getGroups().isEmpty()) {
      ArrayList<DeviceInfo> all = DeviceRepository.INSTANCE.getDevices();
      this.deviceItems.addAll(this.buildItems(all));
    } else {
      DeviceListItem deviceListItem;
      Iterator groupIterator = DeviceRepository.INSTANCE.getGroups().iterator();

      while(groupIterator.hasNext()) {
        DeviceGroup item = (DeviceGroup)groupIterator.next();
        // Mask 4 keeps the given type and group but gives the header a fresh empty device list.
        deviceListItem = new DeviceListItem(DeviceListType.TYPE_GROUP, item, null, 4, null);
        deviceItems.add(deviceListItem);
        ArrayList<DeviceInfo> devInfoList = item.devices;
        this.deviceItems.addAll(this.buildItems(devInfoList));
      }
    }
  }

  private final void initRecyclerView() {
    RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.device_list_rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
    recyclerView = (RecyclerView)this.findCachedView(ViewIds.device_list_rv);
    // The adapter gets deviceItems already filled, because onViewCreated calls loadDevices before
    // this method.
    recyclerView.setAdapter(new DeviceListAdapter(this.deviceItems));
  }

  // Online devices come first; devices are packed two per row
  private final List<DeviceListItem> buildItems(List<? extends DeviceInfo> origin) {
    ArrayList<DeviceInfo> offList = new ArrayList<>();
    ArrayList<DeviceInfo> onList = new ArrayList<>();
    Iterator deviceIterator = origin.iterator();

    // Each online device also goes into the repository's pending set, which loadDevices emptied
    // beforehand.
    while(deviceIterator.hasNext()) {
      DeviceInfo di = (DeviceInfo)deviceIterator.next();
      if (di.isDevOnline()) {
        DeviceRepository.INSTANCE.addPendingDevice(di);
        onList.add(di);
      } else {
        offList.add(di);
      }
    }

    // Offline devices follow the online ones, and each group keeps its original order.
    onList.addAll(offList);
    ArrayList<DeviceListItem> lines = new ArrayList();
    int n = 0;

    for(int count = onList.size(); n < count; ++n) {
      // Mask 7 gives all defaults: TYPE_GROUP, no group and an empty list. The type is then
      // replaced.
      DeviceListItem line = new DeviceListItem(null, null, null, 7, null);
      line.setType(DeviceListType.TYPE_DEVICE);
      line.getDevList().add(onList.get(n));
        // Example: three devices give the rows [0,1] and then [2]. Here ++n consumes the paired
        // device, so the loop's own ++n moves on to the next unpaired one.
        if(n + 1 < onList.size()) {//有第二个设备
            line.getDevList().add(onList.get(++n));
        }
      lines.add(line);
    }

    return lines;
  }

  @Override
  public void clearCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View)this.viewCache.get(id);
    View view = cached;
    // A null result from findViewById is stored too but still counts as a miss, so it is looked up
    // again on the next call.
    if (cached == null) {
      View root = this.getView();
      // Before the view is created, or after it is destroyed, there is no root, so null is
      // returned and nothing is cached.
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.device_list_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cached views belong to the destroyed hierarchy, so they are dropped before a new view can be
    // created.
    this.clearCache();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.loadDevices();
    this.initRecyclerView();
  }
}
