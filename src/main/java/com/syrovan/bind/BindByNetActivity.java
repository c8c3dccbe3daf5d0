/*
 * Screen that finds cameras and binds them to the account, either directly by serial number and
 * login key or by joining a camera's own WiFi hotspot, searching the LAN there and then binding
 * through DeviceEngine. A receiver registered in onCreate listens for scan-result and connectivity
 * broadcasts. handleScanResults turns scan results into list rows according to scanMode, and
 * checkNetworkState passes the connected SSID to changeState, where the state field steps through
 * the bind sequence. The static helpers work directly on this activity's package-private fields,
 * so the views, dialogs and wifiHelper created in onCreate must exist before any of them runs.
 */
package com.syrovan.bind;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrovan.api.HMDefines.LanSearchInfo;
import com.syrovan.api.HMDefines.LanSearchParam;
import com.syrovan.client.ListActivity;
import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.ConfirmDialog;
import com.syrovan.custom.HMImageButton;
import com.syrovan.custom.HMTitle;
import com.syrovan.custom.LoadingDialog;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;
import com.syrovan.engine.HMBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过网络绑定设备
 */
public class BindByNetActivity extends HMBaseActivity {
    // 标题栏
    HMTitle titleBar = null;
    // 摄像头列表
    PullToRefreshListView cameraListView = null;
    // WIFI列表
    ListView wifiListView = null;
    // 选中所有摄像头
    private CheckBox selectAllCheck = null;
    // 其他WIFI
    private TextView otherWifiText = null;
    // 正在扫描
    ImageView scanAnimImage = null;
    /**
     * Like scanAnimImage, this comes from the popup layout and stays null until toggleWifiPopup
     * first builds the popup.
     */
    TextView scanningText = null;
    // 添加
    private HMImageButton addButton = null;
    // 指定WIFI
    TextView specifyWifiText = null;
    // 扫描动画
    Animation loadingAnim = null;
    // 连接WIFI对话框
    AlertDialog connectDialog = null;
    /**
     * Cached window of connectDialog, fetched only after the dialog has been shown once, and
     * reused each time the password dialog is opened again.
     */
    private Window connectDialogWindow = null;
    // 修改名称对话框
    AlertDialog nameDialog = null;
    /**
     * Same caching as connectDialogWindow, but for the camera-name dialog built in
     * showBindNameDialog.
     */
    Window nameDialogWindow = null;
    // 显示密码
    private CheckBox wifiPwdCheck = null;
    // WIFI密码
    EditText wifiPwdEdit = null;
    // 摄像头名称
    EditText nameEdit = null;
    // 对话框标题
    private TextView dialogTitleText = null;
    // 左键
    Button leftButton = null;
    // 右键
    Button rightButton = null;
    // 指定WIFI状态
    TextView specifyWifiStatusText = null;
    // 指定WIFI状态
    ImageView wifiStatusImage = null;

    // WIFI扫描结果及网络变化广播接收器
    private BroadcastReceiver wifiReceiver = null;

    // 等待对话框
    LoadingDialog loadingDialog = null;
    // 绑定成功对话框
    ConfirmDialog bindSuccessDialog = null;
    // 设置WIFI对话框
    ConfirmDialog wifiSettingDialog = null;

    // 摄像头列表
    List cameraList = new ArrayList();
    // 摄像头列表适配器
    CameraListAdapter cameraAdapter = null;
    // WIFI选项菜单
    PopupWindow wifiPopup = null;
    // WIFI列表
    List wifiList = new ArrayList();
    // WIFI适配器
    WifiListAdapter wifiAdapter = null;
    // SSID
    String wifiSsid = "";
    // WIFI密码
    String wifiPassword = "";
    // WIFI加密方式
    String wifiCapabilities = "";
    // WIFI接口
    WifiHelper wifiHelper = null;
    
    // Activity状态
    int state = 4;
    // 扫描设备标记，1：设备模式，2：指定WIFI模式
    int scanMode = 0;
    // 局域网搜索状态，0：空闲
    int searchState = 0;
    // 搜索到的局域网设备信息
    LanSearchInfo lanSearchInfo = new LanSearchInfo();
    String pendingWifi = "";
    // 选中的设备
    int selectedIndex = 0;

    /**
     * 保存WIFI名称和密码
     */
    static void saveWifiInfo(BindByNetActivity activity) {
        // Writes to the same "user_info" keys that loadSavedWifi reads back. commit writes
        // synchronously, so a following loadSavedWifi sees the new values.
        SharedPreferences.Editor editor = activity.getSharedPreferences("user_info", MODE_PRIVATE).edit();
        editor.putString("wifi_ssid", activity.wifiSsid);
        editor.putString("wifi_password", activity.wifiPassword);
        editor.commit();
    }

    /**
     * 处理第一个选中的设备：type为1时直接绑定，否则先连接设备WIFI
     */
    static void bindSelectedDevice(BindByNetActivity activity) {
        // Only the first checked row is handled on each call: it is unchecked and the loop breaks,
        // so calling again moves on to the next checked row, and nothing happens if no row is
        // checked. Rows with type 1 are bound at once with their sn and login_key. Other rows,
        // such as the type 0 hotspot rows from handleScanResults, first need a WiFi connection to
        // the camera's SSID, and selectedIndex records the row for changeState case 1.
        int i = 0;
        while (i < activity.cameraList.size()) {
            if (!Boolean.parseBoolean(((Map) activity.cameraList.get(i)).get("is_checked").toString())) {
                i++;
                continue;
            }
            if (Integer.parseInt(((Map) activity.cameraList.get(i)).get("type").toString()) == 1) {
                String sn = ((Map) activity.cameraList.get(i)).get("sn").toString();
                String loginKey = ((Map) activity.cameraList.get(i)).get("login_key").toString();
                DeviceEngine.getInstance().bindDevice(sn, loginKey);
                activity.loadingDialog.open();
                activity.loadingDialog.setProgress(0, R.string.progress_bind_device);
            } else {
                activity.selectedIndex = i;
                activity.connectWifi(((Map) activity.cameraList.get(i)).get("ssid").toString(),
                        ((Map) activity.cameraList.get(i)).get("capabilities").toString());
                activity.loadingDialog.open();
                activity.loadingDialog.setProgress(0, R.string.progress_connect_device);
            }
            ((Map) activity.cameraList.get(i)).put("is_checked", false);
            break;
        }
    }

    @SuppressWarnings("unchecked")
    final void changeState(String ssid) {
        // Called with the currently connected SSID, for example from checkNetworkState. Each case
        // is one step of the bind flow, chosen by state, and every path ends by showing ssid in
        // specifyWifiText.
        switch (state) {
            case 1:
                // State 1 means the phone is joining the selected camera's hotspot. When the
                // reported SSID equals that row's SSID, a LAN search runs there with searchState 2
                // and a LanSearchResultCallback, and progress moves to 20. Otherwise the connect
                // is issued again as an open network (mode 1, empty password).
                String wifiName = ((Map) cameraList.get(selectedIndex)).get("ssid").toString();
                if (ssid.equals(wifiName)) {
                    LanSearchParam params = new LanSearchParam();
                    params.lanSearchMode = 1;
                    params.ipAddress = wifiHelper.getIpAddress();
                    params.gateway = wifiHelper.getGateway();
                    params.mask = wifiHelper.getNetmask();
                    searchState = 2;
                    DeviceEngine.getInstance().searchLanDevice(params, new LanSearchResultCallback(this));
                    loadingDialog.setProgress(20, R.string.progress_search_device);
                } else {
                    wifiHelper.connect(wifiName, 1, "");
                }
                break;
                
            case 4:
                // State 4 is the starting value, so the first reported network sets up the camera
                // list: it loads the saved password for this SSID, attaches the adapter once, and
                // starts both the hotspot scan and the LAN search.
                state = 0;
                wifiSsid = ssid;
                loadSavedWifi();
                if (cameraAdapter == null) {
                    cameraAdapter = new CameraListAdapter(this, this);
                }
                ListView lv = (ListView) cameraListView.getRefreshableView();
                lv.setAdapter(cameraAdapter);
                lv.setItemsCanFocus(false);
                lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lv.setOnItemClickListener(new CameraItemClickListener(this));
                clearCameraList();
                searchLanDevices();
                break;
                
            case 2:
                // State 2 follows a LAN search on a camera hotspot. If the phone is not yet back
                // on wifiSsid, connectWifi runs while state is still 2, so it can reuse the saved
                // password without a dialog. Only afterwards is state cleared and the bind sent
                // with the serial number and login key held in lanSearchInfo.
                if (! ssid.equals(wifiSsid)) {
                    connectWifi(wifiSsid, wifiCapabilities);
                }
                loadingDialog.setProgress(80, R.string.progress_bind_device);
                state = 0;
                wifiSsid = ssid;
                Log.i("see1000", "Bind lan device, SN:" + lanSearchInfo.sn);
                DeviceEngine.getInstance().bindDevice(lanSearchInfo.sn, lanSearchInfo.loginKey);
                break;
                
            // Case 3 has no break, so it falls into default: state returns to 0 and ssid is
            // recorded.
            case 3:
                state = 0;
            default:
                wifiSsid = ssid;
                break;
        }
        
        specifyWifiText.setText(ssid);
    }

    /**
     * 显示连接WIFI密码对话框
     */
    @SuppressWarnings("deprecation")
    final void showWifiPwdDialog(String ssid, String capabilities) {
        // The dialog is created once and reused. show comes before the window content is set, so
        // the custom wifi_pwd_dialog layout takes the place of the standard dialog body.
        if (connectDialog == null) {
            connectDialog = new AlertDialog.Builder(this).create();
        }
        
        connectDialog.show();
        if (connectDialogWindow == null) {
            connectDialogWindow = connectDialog.getWindow();
        }
        
        connectDialogWindow.setContentView(R.layout.wifi_pwd_dialog);
        connectDialogWindow.clearFlags(131072);
        leftButton = (Button) connectDialogWindow
                .findViewById(R.id.bt_update_name_left);
        rightButton = (Button) connectDialogWindow
                .findViewById(R.id.bt_update_name_right);
        wifiPwdEdit = (EditText) connectDialogWindow
                .findViewById(R.id.et_camera_name);
        wifiPwdCheck = (CheckBox) connectDialogWindow
                .findViewById(R.id.cb_bind_wifi_pwd);
        dialogTitleText = (TextView) connectDialogWindow
                .findViewById(R.id.tv_update_name);
        
        // This refreshes wifiPassword so the field is prefilled only when the dialog's SSID is
        // wifiSsid and matches the saved SSID; otherwise it is blank.
        loadSavedWifi();
        dialogTitleText.setText(ssid);
        // A password is prefilled only for the saved network. For any other SSID the user starts
        // with an empty field.
        wifiPwdEdit.setText(ssid.equals(wifiSsid) ? wifiPassword : "");
        wifiPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // After the prefill the cursor sits after the last character, so the user can edit the
        // saved password at its end.
        moveCursorToEnd();
        
        // State 3 labels the confirm button "connect", any other state "ok". The confirm listener
        // gets the dialog's ssid and capabilities so it can connect with what the user typed.
        if (state == 3) {
            leftButton.setText(R.string.bind_net_connect);
        } else {
            leftButton.setText(R.string.bind_net_ok);
        }
        
        leftButton.setOnClickListener(new WifiPwdConfirmListener(this, capabilities, ssid));
        rightButton.setOnClickListener(new WifiPwdCancelListener(this));
        wifiPwdCheck.setOnCheckedChangeListener(new ShowPwdCheckListener(this));
    }

    /**
     * 清空摄像机列表
     */
    final void clearCameraList() {
        // Empties the camera rows and starts a WiFi scan in mode 1, so the next handleScanResults
        // refills cameraList with camera hotspots instead of the WiFi popup list.
        cameraList.clear();
        wifiHelper.startScan();
        scanMode = 1;
    }

    /**
     * 连接WIFI
     */
    final void connectWifi(String ssid, String capabilities) {
        // The checks run in order. A saved configuration with a pre-shared key is reused. Open
        // networks, with capabilities "" or "[ESS]", connect in mode 1 with no password. In state
        // 2 the remembered wifiPassword is used, in mode 3 for PSK and mode 2 for WEP. In every
        // other case the user is asked. For example, "[WPA2-PSK-CCMP][ESS]" in state 2 calls
        // connect(ssid, 3, wifiPassword), while in state 0 it opens the password dialog. In state
        // 2, capabilities with neither PSK nor WEP start no connection at all.
        WifiConfiguration conf = wifiHelper.getConfiguration(ssid);
        if ((conf != null) && (conf.preSharedKey != null)) {
            wifiHelper.connectConfigured(conf);
        } else if (capabilities.equals("") || capabilities.equals("[ESS]")) {
            wifiHelper.connect(ssid, 1, "");
        } else if (state == 2) {
            if (capabilities.contains("PSK")) {
                wifiHelper.connect(ssid, 3, wifiPassword);
            } else if (capabilities.contains("WEP")) {
                wifiHelper.connect(ssid, 2, wifiPassword);
            }
        } else {
            showWifiPwdDialog(ssid, capabilities);
        }
    }

    /**
     * 搜索局域网设备
     */
    final void searchLanDevices() {
        // Builds the same LAN search parameters as changeState case 1, but sets searchState 1 and
        // uses LanScanCallback. searchState therefore tells the two searches apart until
        // resetSearchState sets it back to 0.
        LanSearchParam params = new LanSearchParam();
        params.lanSearchMode = 1;
        params.ipAddress = wifiHelper.getIpAddress();
        params.gateway = wifiHelper.getGateway();
        params.mask = wifiHelper.getNetmask();
        searchState = 1;
        DeviceEngine.getInstance().searchLanDevice(params, new LanScanCallback(this));
    }

    /**
     * 读取用户填写的WIFI密码
     */
    private void loadSavedWifi() {
        // The saved password is taken only when the saved SSID equals the current wifiSsid.
        // Otherwise wifiPassword is cleared, so a password for one network is never offered for
        // another.
        SharedPreferences pref = getSharedPreferences("user_info",
                MODE_PRIVATE);
        String ssid = pref.getString("wifi_ssid", "");
        if (ssid.equals(wifiSsid)) {
            wifiSsid = ssid;
            wifiPassword = pref.getString("wifi_password", "");
        } else {
            wifiPassword = "";
        }
    }

    /**
     * 跳转设备列表
     */
    final void openDeviceList() {
        Intent intent = new Intent();
        intent.setClass(this, ListActivity.class);
        // The extra asks ListActivity to reload its devices, so a newly bound camera appears
        // there.
        intent.putExtra("refresh_device_list", true);
        startActivity(intent);
    }

    /**
     * 移动光标到编辑框最后
     */
    final void moveCursorToEnd() {
        Editable text = wifiPwdEdit.getText();
        Selection.setSelection(text, text.length());
    }

    /**
     * 显示是否设置网络WIFI的对话框
     */
    static void showWifiSettingDialog(BindByNetActivity activity) {
        // Reuses the ConfirmDialog created in onCreate. Both listeners are attached again on each
        // show, so each click is handled with this activity.
        activity.wifiSettingDialog.show(activity.getText(R.string.if_set_network_wifi).toString(),
                activity.getText(R.string.set).toString(),
                activity.getText(R.string.no).toString());
        activity.wifiSettingDialog.setPositiveListener(new WifiSettingConfirmListener(activity));
        activity.wifiSettingDialog.setNegativeListener(new WifiSettingCancelListener(activity));
    }

    /**
     * 显示或隐藏WIFI选项菜单
     */
    @SuppressWarnings("deprecation")
    static void toggleWifiPopup(BindByNetActivity activity) {
        // The popup and its adapter are built on the first call only. Later calls just toggle it:
        // a visible popup is dismissed, a hidden one drops down below the title bar, shifted 100
        // px to the right.
        if (activity.wifiPopup == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.wifi_popup, null);
            activity.wifiAdapter = new WifiListAdapter(activity, activity);
            activity.wifiPopup = new PopupWindow(view, -2, -2);
            // A background drawable is set together with outside-touchable and focusable, so a
            // touch outside the popup or the back key can close it.
            activity.wifiPopup.setBackgroundDrawable(new BitmapDrawable());
            activity.wifiPopup.setOutsideTouchable(true);
            activity.wifiPopup.setFocusable(true);
            activity.wifiPopup.setTouchable(true);
            activity.wifiPopup.update();
            activity.scanAnimImage = (ImageView) view.findViewById(R.id.iv_wifi_scan_animation);
            activity.scanningText = (TextView) view.findViewById(R.id.tv_wifi_scanning);
            activity.wifiListView = (ListView) view.findViewById(R.id.lv_wifi_list);
            activity.wifiListView.setAdapter(activity.wifiAdapter);
            activity.wifiListView.setDivider(null);
            activity.wifiListView.setOnItemClickListener(new WifiItemClickListener(activity));
        }
        if (activity.wifiPopup.isShowing()) {
            activity.wifiPopup.dismiss();
        } else {
            activity.wifiPopup.showAsDropDown(activity.titleBar, 100, 0);
        }
    }

    /**
     * 开始扫描WIFI列表
     */
    static void startWifiScan(BindByNetActivity activity) {
        // Needs toggleWifiPopup to have run first, because scanAnimImage and scanningText come
        // from the popup view. scanMode 2 sends the next scan results into wifiList instead of the
        // camera list.
        activity.wifiList.clear();
        activity.wifiHelper.startScan();
        activity.scanMode = 2;
        activity.scanAnimImage.startAnimation(activity.loadingAnim);
        activity.scanAnimImage.setVisibility(View.VISIBLE);
        activity.scanningText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示摄像头命名对话框
     */
    static void showBindNameDialog(BindByNetActivity activity) {
        // The dialog and its window are created once, like the password dialog. The name field is
        // prefilled with "ipcamera" and fully selected, so typing replaces it.
        if (activity.nameDialog == null) {
            activity.nameDialog = new AlertDialog.Builder(activity).create();
        }
        activity.nameDialog.show();
        if (activity.nameDialogWindow == null) {
            activity.nameDialogWindow = activity.nameDialog.getWindow();
        }
        activity.nameDialogWindow.setContentView(R.layout.bind_name_dialog);
        activity.nameDialogWindow.clearFlags(131072);
        activity.leftButton = (Button) activity.nameDialogWindow.findViewById(R.id.bt_update_name_left);
        activity.rightButton = (Button) activity.nameDialogWindow.findViewById(R.id.bt_update_name_right);
        activity.nameEdit = (EditText) activity.nameDialogWindow.findViewById(R.id.et_camera_name);
        activity.nameEdit.setText("ipcamera");
        activity.nameEdit.selectAll();
        activity.leftButton.setOnClickListener(new BindNameConfirmListener(activity));
        activity.rightButton.setOnClickListener(new BindNameCancelListener(activity));
    }

    /**
     * 处理WIFI扫描结果：1为设备热点，2为WIFI列表
     */
    static void handleScanResults(BindByNetActivity activity) {
        // scanMode decides where the results go. In mode 1 only SSIDs starting with "see1000" or
        // "ipcam" become camera rows of type 0 with an empty sn and login_key. In mode 2 every
        // network except "see1000" hotspots goes to the WiFi popup list. In any other mode the
        // results are ignored.
        switch (activity.scanMode) {
            case 1:
                {
                    List list = activity.wifiHelper.getScanResults();
                    for (int i = 0; i < list.size(); i++) {
                        if (((ScanResult) list.get(i)).SSID.startsWith("see1000")
                                || ((ScanResult) list.get(i)).SSID.startsWith("ipcam")) {
                            Map map = new HashMap();
                            map.put("ssid", ((ScanResult) list.get(i)).SSID);
                            map.put("image", R.drawable.list_camera_online);
                            map.put("capabilities", ((ScanResult) list.get(i)).capabilities);
                            map.put("sn", "");
                            map.put("login_key", "");
                            map.put("type", 0);
                            map.put("is_checked", false);
                            // contains compares whole maps, so a hotspot already listed with the
                            // same SSID and capabilities is not added twice. The adapter is
                            // notified after each new row.
                            if (!activity.cameraList.contains(map)) {
                                activity.cameraList.add(map);
                                activity.cameraAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
            case 2:
                {
                    List list = activity.wifiHelper.getScanResults();
                    for (int i = 0; i < list.size(); i++) {
                        if (((ScanResult) list.get(i)).SSID.equals(activity.wifiSsid)) {
                            // Remembers the encryption of the current network, which connectWifi
                            // later uses to pick PSK or WEP when returning to it.
                            activity.wifiCapabilities = ((ScanResult) list.get(i)).capabilities;
                        }
                        if (!((ScanResult) list.get(i)).SSID.startsWith("see1000")) {
                            Map map = new HashMap();
                            // Signal strength in dBm is bucketed by its absolute value: above 70
                            // is one bar, above 60 two, above 50 three, otherwise four. For
                            // example, -65 gives bind_net_wifi_2 and -48 gives bind_net_wifi_4.
                            if (Math.abs(((ScanResult) list.get(i)).level) > 70) {
                                map.put("level", R.drawable.bind_net_wifi_1);
                            } else if (Math.abs(((ScanResult) list.get(i)).level) > 60) {
                                map.put("level", R.drawable.bind_net_wifi_2);
                            } else if (Math.abs(((ScanResult) list.get(i)).level) > 50) {
                                map.put("level", R.drawable.bind_net_wifi_3);
                            } else {
                                // 信号最强
                                map.put("level", R.drawable.bind_net_wifi_4);
                            }
                            map.put("ssid", ((ScanResult) list.get(i)).SSID);
                            map.put("is_connected", ((ScanResult) list.get(i)).SSID.equals(activity.wifiSsid));
                            map.put("capabilities", ((ScanResult) list.get(i)).capabilities);
                            // The whole map is compared here as well, so the same SSID is listed
                            // again if a later scan puts it in another signal bucket or changes
                            // is_connected.
                            if (!activity.wifiList.contains(map)) {
                                activity.wifiList.add(map);
                                activity.wifiAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * 检查当前网络连接状态
     */
    static void checkNetworkState(BindByNetActivity activity) {
        // WiFi is checked first, then mobile data; the mobile NetworkInfo may be null, which
        // counts as not connected. Message 1022 reports a connection and 1023 none, both sent to
        // remoteHandler.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            activity.remoteHandler.sendEmptyMessage(1022);
            activity.wifiHelper.refresh();
            // wifiHelper is refreshed before its SSID is read, so changeState sees the network
            // that is connected now.
            activity.changeState(activity.wifiHelper.getSsid());
        } else if (networkInfo != null && networkInfo.isConnected()) {
            activity.remoteHandler.sendEmptyMessage(1022);
            activity.changeState(activity.wifiSsid);
            // This runs after changeState, which has just set specifyWifiText to the SSID, so on
            // mobile data the label shows the 2G/3G text instead.
            activity.specifyWifiText.setText(R.string.bind_network_2G3G);
        } else {
            activity.specifyWifiText.setText(R.string.bind_network_unavailable);
            activity.remoteHandler.sendEmptyMessage(1023);
        }
    }

    /**
     * 显示绑定成功对话框
     */
    static void showBindSuccessDialog(BindByNetActivity activity) {
        // The positive button continues binding on this screen, the negative one goes back to the
        // device list.
        activity.bindSuccessDialog.show(activity.getText(R.string.sn_bind_success).toString(),
                activity.getText(R.string.sn_bind_continue).toString(),
                activity.getText(R.string.sn_back_to_list).toString());
        activity.bindSuccessDialog.setPositiveListener(new BindContinueListener(activity));
        activity.bindSuccessDialog.setNegativeListener(new BackToListListener(activity));
    }

    static void resetSearchState(BindByNetActivity activity) {
        // Sets the LAN search state back to idle (0).
        activity.searchState = 0;
    }
    
    @Override
    public final void initHandlers() {
        // Three handlers are installed. Network-state messages 1022 and 1023 from
        // checkNetworkState go to remoteHandler.
        mainHandler = new MainHandler(this);
        playHandler = new BindHandler(this);
        remoteHandler = new NetworkStateHandler(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: wifiHelper must exist before the receiver is registered, because scan
        // and connectivity handling call it. The dialogs and the title bar are set up before any
        // bind step can show them.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.bind_by_net_activity);
        titleBar = (HMTitle) findViewById(R.id.rl_title);
        cameraListView = (PullToRefreshListView) findViewById(R.id.lv_network_bind_camera_list);
        selectAllCheck = (CheckBox) findViewById(R.id.cb_network_bind_select_all);
        otherWifiText = (TextView) findViewById(R.id.tv_network_bind_other_wifi);
        addButton = (HMImageButton) findViewById(R.id.ib_network_bind_add);
        specifyWifiText = (TextView) findViewById(R.id.tv_network_bind_specify_wifi);
        specifyWifiStatusText = (TextView) findViewById(R.id.tv_network_bind_specify_wifi_status);
        wifiStatusImage = (ImageView) findViewById(R.id.iv_network_bind_wifi_status);
        
        cameraListView.setOnRefreshListener(new CameraListRefreshListener(this));
        cameraListView.setOnLastItemVisibleListener(new CameraListLoadMoreListener(this));
        selectAllCheck.setOnCheckedChangeListener(new SelectAllListener(this));
        otherWifiText.setOnClickListener(new OtherWifiClickListener(this));
        addButton.setOnButtonClickListener(new AddCameraClickListener(this));
        
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loadingAnim.setInterpolator(new LinearInterpolator());
        wifiHelper = new WifiHelper(this);
        
        wifiReceiver = new WifiScanReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered for scan-result and connectivity-change broadcasts and removed in onDestroy.
        this.registerReceiver(wifiReceiver, filter);
        
        bindSuccessDialog = new ConfirmDialog(this);
        wifiSettingDialog = new ConfirmDialog(this);
        loadingDialog = new LoadingDialog(this, true);
        
        titleBar.init();
        EngineUtil.addActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindSuccessDialog.dismissDialog();
        wifiSettingDialog.dismissDialog();
        // Pairs with registerReceiver in onCreate. Leaving it out would leak the receiver after
        // the activity is gone.
        unregisterReceiver(wifiReceiver);
        titleBar.release();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        titleBar.refresh();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the success dialog, finishes this screen and opens the device list with
            // a refresh. super.onKeyDown still runs afterwards.
            bindSuccessDialog.dismissDialog();
            finish();
            openDeviceList();
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
