package com.syrovan.bind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrovan.api.HMDefines.LanSearchInfo;
import com.syrovan.client.seebaobei.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The binding screen's handler for what the LAN searches find (they call back on the SDK's thread):
 * a camera on the home LAN becomes a row; the camera found on its own hotspot is kept, and the phone
 * goes back to the home Wi-Fi, where changeState binds it.
 */
class MainHandler extends Handler {
    /**
     * Codes for the two search results; they must differ from every other message sent to this
     * handler.
     */
    static final int MSG_LAN_DEVICE = 1501;
    static final int MSG_HOTSPOT_DEVICE = 1502;
    private final BindByNetActivity activity;

    MainHandler(BindByNetActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        LanSearchInfo info = (LanSearchInfo) msg.obj;
        if (msg.what == MSG_LAN_DEVICE) {
            Map map = new HashMap();
            map.put("ssid", info.name);
            map.put("image", R.drawable.list_camera_online);
            map.put("capabilities", "");
            map.put("sn", info.sn);
            map.put("login_key", info.loginKey);
            // Type 1 is a LAN camera. Type 0 is a hotspot camera, whose Wi-Fi
            // AddCameraClickListener joins first.
            map.put("type", 1);
            map.put("is_checked", false);
            boolean listed = false;
            // Duplicates are found by serial number, so info.sn must not be null.
            for (Object camera : activity.cameraList) {
                listed |= info.sn.equals(((Map) camera).get("sn"));
            }
            if (!listed) {
                activity.cameraList.add(map);
                activity.cameraAdapter.notifyDataSetChanged();
            }
            BindByNetActivity.resetSearchState(activity);
        } else if (msg.what == MSG_HOTSPOT_DEVICE && activity.searchState == 2) {
            activity.lanSearchInfo = info;
            activity.state = 2;
            BindByNetActivity.resetSearchState(activity);
            // State 2 tells changeState to bind the kept camera once the phone is back on the home
            // Wi-Fi.
            activity.connectWifi(activity.wifiSsid, activity.wifiCapabilities);
        }
    }
}
