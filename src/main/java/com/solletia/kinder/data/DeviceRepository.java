/*
 * Keeps the app's device data in static, process-wide lists: devices, cloud devices, transfer
 * services, per-device transfer configs and groups, plus user info and its expiry time. loadAll
 * runs six loader tasks on a thread pool, and each task clears and refills one of these lists. It
 * blocks until all tasks finish, then links the data in a fixed order. Group ids are indexed,
 * cloud devices get group ids, and devices get online status from their cloud entries. Transfer
 * services are attached and group device lists filled, then a catch-all group collects devices
 * left without a group. Pending devices are kept separately in a list backed by a set for
 * de-duplication.
 */
package com.solletia.kinder.data;

import android.util.Log;

import kotlin.collections.CollectionsKt;

import com.solletia.kinder.model.DevTransferConfig;
import com.solletia.kinder.model.DeviceGroup;
import com.solletia.kinder.model.UserInfo;
import com.solletia.kinder.session.WebServiceClient;
import com.syrovan.yunding.model.DeviceInfo;
import com.syrovan.yunding.model.TransferServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceRepository {

    /**
     * Single shared instance; all state is static, so the instance only routes calls from the
     * loader tasks and callers.
     */
    public static final DeviceRepository INSTANCE = new DeviceRepository();
    private static ArrayList<TransferServiceInfo> transferServices = new ArrayList();
    private static ArrayList<DeviceInfo> devices = new ArrayList();
    private static ArrayList<DevTransferConfig> devTransferConfigs = new ArrayList();
    private static ArrayList<DeviceGroup> groups = new ArrayList();
    private static ArrayList<DeviceInfo> cloudDevices = new ArrayList();
    private static ArrayList<DeviceInfo> pendingDevices = new ArrayList();
    /**
     * Mirrors pendingDevices so duplicate checks use hashing instead of a list scan; the two must
     * always be changed together.
     */
    private static HashSet<DeviceInfo> pendingDeviceSet = new HashSet();
    private static UserInfo serverConfig;
    /**
     * Epoch milliseconds at which the user info expires; starts at 0 and is only updated when a
     * non-null user info is fetched.
     */
    private static long expireTime;

    private DeviceRepository() {
    }

    /**
     * Static entry point that lets RefreshConfigTask in the same package reach the private
     * loadConfig.
     */
    public static final void refresh(DeviceRepository repository) {
        repository.loadConfig();
    }

    /**
     * For each id in group.deviceIds, appends every device sharing that id and stamps it with the
     * group id; an id with no devices adds nothing, and an id listed twice adds its devices twice.
     */
    private final void fillGroupDevices(DeviceGroup group, Map<Integer, ? extends List<DeviceInfo>> devicesById) {
        for (int deviceId : group.deviceIds) {
            List<DeviceInfo> list = devicesById.get(Integer.valueOf(deviceId));
            if (list == null) {
                list = CollectionsKt.emptyList();
            }
            for (DeviceInfo deviceInfo : list) {
                deviceInfo.mGroupId = group.groupId;
                group.devices.add(deviceInfo);
            }
        }
    }

    private final void loadConfig() {
        UserInfo userInfo = WebServiceClient.getInstance().getUserInfo();
        // Stored even when null, replacing any earlier user info.
        serverConfig = userInfo;
        // When the fetch returns null, expireTime keeps its previous value; the cast makes the
        // multiplication long, so large second counts do not wrap.
        if (userInfo != null) {
            // The expiry is "now + leftSeconds"; for example 3600 seconds gives 3,600,000 ms ahead.
            expireTime = System.currentTimeMillis() + ((long) userInfo.leftSeconds * 1000);
        }
    }

    /**
     * Builds three indexes, attaches each device's transfer service, then fills every group's
     * device list. Logs under the tag FindCost mark the start and the midpoint.
     */
    private final void linkTransferInfo() {
        Log.e("FindCost", "---------start");
        HashMap transferById = new HashMap();
        HashMap configByDeviceId = new HashMap();
        HashMap devicesById = new HashMap();
        int size = transferServices.size();
        int i = 0;
        while (i < size) {
            TransferServiceInfo transferServiceInfo = transferServices.get(i);
            // Null entries are skipped; if two services share an id, the later one wins the map
            // slot.
            if (transferServiceInfo != null) {
                String serviceId = transferServiceInfo.TransferServiceID;
                transferById.put(serviceId, transferServiceInfo);
            }
            i++;
        }
        int configCount = devTransferConfigs.size();
        i = 0;
        while (i < configCount) {
            DevTransferConfig devTransferConfig = devTransferConfigs.get(i);
            if (devTransferConfig != null) {
                configByDeviceId.put(Integer.valueOf(devTransferConfig.deviceId), devTransferConfig);
            }
            i++;
        }
        // Maps each ID to all devices carrying it, in list order, so several devices with one ID
        // all end up in the group.
        for (DeviceInfo deviceInfo : devices) {
            if (!devicesById.containsKey(Integer.valueOf(deviceInfo.ID))) {
                devicesById.put(Integer.valueOf(deviceInfo.ID), new ArrayList());
            }
            List list = (List) devicesById.get(Integer.valueOf(deviceInfo.ID));
            if (list != null) {
                list.add(deviceInfo);
            }
        }
        for (DeviceInfo deviceInfo : devices) {
            if (configByDeviceId.containsKey(Integer.valueOf(deviceInfo.ID))) {
                DevTransferConfig config = (DevTransferConfig) configByDeviceId.get(Integer.valueOf(deviceInfo.ID));
                // A device gets a service only when it has a config and that config's service id
                // is in the index; otherwise mTransferServiceInfo is left unchanged.
                if (transferById.containsKey(config != null ? config.transferServiceId : null)) {
                    String serviceId;
                    if (config == null || (serviceId = config.transferServiceId) == null) {
                        serviceId = "";
                    }
                    deviceInfo.mTransferServiceInfo = (TransferServiceInfo) transferById.get(serviceId);
                }
            }
        }
        Log.e("FindCost", "---------middle");
        i = 0;
        // Runs after the index is complete, so every group sees all devices with its ids.
        for (int groupCount = groups.size(); i < groupCount; i++) {
            fillGroupDevices(groups.get(i), devicesById);
        }
    }

    /**
     * The first group in list order whose id set holds the device ID wins; this needs
     * collectGroupDeviceIds to have run, and unmatched cloud devices keep their mGroupId.
     */
    private final void assignDevicesToGroups() {
        for (DeviceInfo deviceInfo : cloudDevices) {
            for (DeviceGroup deviceGroup : groups) {
                if (deviceGroup.deviceIdSet.contains(Integer.valueOf(deviceInfo.ID))) {
                    deviceInfo.mGroupId = deviceGroup.groupId;
                    break;
                }
            }
        }
    }

    private final void collectGroupDeviceIds() {
        for (DeviceGroup deviceGroup : groups) {
            for (int deviceId : deviceGroup.deviceIds) {
                deviceGroup.deviceIdSet.add(Integer.valueOf(deviceId));
            }
        }
    }

    /**
     * Matches devices to cloud devices by the key SN + ":" + channelid, so SN "A1" on channel 2
     * gives "A1:2". On duplicate cloud keys the later entry wins, and unmatched devices keep their
     * is_Online value.
     */
    private final void syncOnlineStatus() {
        HashMap cloudDeviceByKey = new HashMap();
        for (DeviceInfo deviceInfo : cloudDevices) {
            StringBuilder sb = new StringBuilder();
            sb.append(deviceInfo.SN);
            sb.append(":");
            sb.append(deviceInfo.channelid);
            String key = sb.toString();
            cloudDeviceByKey.put(key, deviceInfo);
        }
        for (DeviceInfo deviceInfo : devices) {
            StringBuilder sb = new StringBuilder();
            sb.append(deviceInfo.SN);
            sb.append(":");
            sb.append(deviceInfo.channelid);
            if (cloudDeviceByKey.containsKey(sb.toString())) {
                StringBuilder lookupSb = new StringBuilder();
                lookupSb.append(deviceInfo.SN);
                lookupSb.append(":");
                lookupSb.append(deviceInfo.channelid);
                DeviceInfo cloudDevice = (DeviceInfo) cloudDeviceByKey.get(lookupSb.toString());
                deviceInfo.is_Online = cloudDevice != null ? cloudDevice.is_Online : false;
            }
        }
    }

    /**
     * Gathers devices whose mGroupId is still 0 into a new group that keeps groupId 0 and is
     * appended last. It must run after linkTransferInfo, which stamps the grouped devices.
     */
    private final void addUngroupedGroup() {
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.name = "\u5b66\u6821\u8bbe\u5907";
        for (DeviceInfo deviceInfo : devices) {
            if (deviceInfo.mGroupId == 0) {
                deviceGroup.deviceIdSet.add(Integer.valueOf(deviceInfo.ID));
                deviceGroup.devices.add(deviceInfo);
            }
        }
        groups.add(deviceGroup);
    }

    /**
     * Duplicates are judged by DeviceInfo equals/hashCode; the first insertion is kept and list
     * order is preserved.
     */
    public final void addPendingDevice(DeviceInfo deviceInfo) {
        if (!pendingDeviceSet.contains(deviceInfo)) {
            pendingDevices.add(deviceInfo);
            pendingDeviceSet.add(deviceInfo);
        }
    }

    /**
     * Like the other getters, returns the shared list itself, not a copy; the loader tasks clear
     * and refill it through these getters.
     */
    public final ArrayList<DeviceInfo> getCloudDevices() {
        return cloudDevices;
    }

    public final ArrayList<DevTransferConfig> getDevTransferConfigs() {
        return devTransferConfigs;
    }

    public final ArrayList<DeviceInfo> getDevices() {
        return devices;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final ArrayList<DeviceGroup> getGroups() {
        return groups;
    }

    public final ArrayList<DeviceInfo> getPendingDevices() {
        return pendingDevices;
    }

    public final ArrayList<TransferServiceInfo> getTransferServices() {
        return transferServices;
    }

    /**
     * Blocks the calling thread. Six tasks share five threads, so one waits for a free thread.
     * shutdown lets the queued tasks finish while refusing new ones, and the loop polls every 200
     * ms until the pool has terminated. An exception inside a task does not reach this method;
     * that task's list stays as the task left it.
     */
    public final void loadAll() {
        try {
            ExecutorService executor = Executors.newFixedThreadPool(5);
            executor.execute(RefreshConfigTask.INSTANCE);
            executor.execute(LoadTransferServicesTask.INSTANCE);
            executor.execute(LoadTransferConfigsTask.INSTANCE);
            executor.execute(LoadCloudDevicesTask.INSTANCE);
            executor.execute(LoadDevicesTask.INSTANCE);
            executor.execute(LoadGroupsTask.INSTANCE);
            executor.shutdown();
            while (true) {
                if (!executor.isTerminated()) {
                    Thread.sleep(200);
                } else {
                    // The order matters: ids must be indexed before cloud devices are assigned,
                    // and linkTransferInfo must stamp group ids before addUngroupedGroup looks for
                    // devices still at 0.
                    collectGroupDeviceIds();
                    assignDevicesToGroups();
                    syncOnlineStatus();
                    linkTransferInfo();
                    addUngroupedGroup();
                    return;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow throws the original throwable itself; the throw keyword here only
            // satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Clears both structures together so the set keeps mirroring the list.
     */
    public final void clearPending() {
        pendingDevices.clear();
        pendingDeviceSet.clear();
    }

    // Rethrows checked exceptions (such as InterruptedException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
