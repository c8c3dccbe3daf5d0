/*
 * Tests the network binding screen by driving Wi-Fi and connectivity state through Robolectric
 * shadows and reading back the SSID label, the camera list rows, the progress dialog and alert
 * dialogs. Every test first logs admin in, sets the scan results and joins HomeNet before the
 * activity is built, so the screen starts on Wi-Fi. Cameras are picked by list index and bound
 * with the add button. A LAN camera binds at once, while a hotspot camera needs the phone moved
 * onto the camera's Wi-Fi and then back to the home network.
 */
package com.syrovan.bind;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrovan.OldAppTest;
import com.syrovan.client.ListActivity;
import com.syrovan.client.seebaobei.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static com.solletia.kinder.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindByNetActivityTest extends OldAppTest {
    // sdk-data.txt: on the home LAN (127.0.0.x) 客厅摄像机 and 门店录像机 (admin has them) and the new 书房摄像机;
    // on its own hotspot see1000-HM4004D8 (127.0.10.x) the new camera HM4004D8.
    private static final ScanResult HOTSPOT = ap("see1000-HM4004D8", "[ESS]", -40);
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Set by open(); each test builds one screen.
     */
    private BindByNetActivity bind;
    /**
     * The last progress dialog seen; progress() keeps it here because a later alert replaces it as
     * the latest dialog.
     */
    private ProgressDialog loading;

    private static ScanResult ap(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /** The phone on a Wi-Fi network at 127.0.subnet.20/24, as the system reports it (a sticky broadcast). */
    private void join(String ssid, int subnet) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 127 | subnet << 16 | 20 << 24;
        dhcp.gateway = 127 | subnet << 16 | 1 << 24;
        dhcp.netmask = 0xffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The WifiInfo and DhcpInfo are set first so that whatever reacts to the connectivity
        // broadcast reads the new network.
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    private void network(int type, boolean up) {
        // newInstance takes the detailed state, the type, subtype 0, isAvailable true, and
        // isConnected following up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up));
        // Because the broadcast is sticky, a receiver registered later still gets the last state;
        // this is how a screen built after join() sees HomeNet.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** admin on the home Wi-Fi opens the binding screen; a Wi-Fi scan finds those networks. */
    private void open(ScanResult... scan) {
        loginAdmin();
        // Scan results are in place before join's broadcast and before the activity is built.
        shadowOf(wifi).setScanResults(Arrays.asList(scan));
        join("HomeNet", 0);
        bind = Robolectric.buildActivity(BindByNetActivity.class).setup().get();
        idle();
    }

    private ListView cameraList() {
        return ((PullToRefreshListView) bind.findViewById(R.id.lv_network_bind_camera_list)).getRefreshableView();
    }

    /** The rows of a list: icon:texts, ✓ when checked. */
    private String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The camera list and the Wi-Fi popup use different icon ids, so the list is compared
            // with cameraList() to choose one.
            ImageView icon = (ImageView) (list == cameraList() ? row.findViewById(R.id.iv_bind_camera) : row.findViewById(R.id.iv_camera_icon));
            CheckBox check = row.findViewById(R.id.cb_bind_camera);
            // The icon is named by the drawable resource it was created from, for example
            // list_camera_online, so assertions do not depend on resource ids.
            sb.append(i > 0 ? " " : "").append(bind.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()))
                    .append(':').append(texts(row)).append(check != null && check.isChecked() ? "✓" : "");
        }
        return sb.toString();
    }

    private void tapCamera(int index) {
        cameraList().performItemClick(null, index, index);
    }

    private void add() {
        bind.findViewById(R.id.ib_network_bind_add).performClick();
    }

    /** What the progress dialog says, or "closed". */
    private CharSequence progress() {
        if (ShadowDialog.getLatestDialog() instanceof ProgressDialog) {
            loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        }
        // Precondition: a progress dialog must have been shown before the first call, or loading
        // is still null.
        return loading.isShowing() ? shadowOf(loading).getMessage() : "closed";
    }

    @Test
    public void onWifiItShowsTheSsidTheCameraHotspotsAndTheLanCamerasAndSaysWhatNetworkThereIsOtherwise() {
        open(HOTSPOT, ap("ipcam-77", "[WEP][ESS]", -50), ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45));
        assertEquals("HomeNet", text(bind, R.id.tv_network_bind_specify_wifi));
        assertEquals("已连接", text(bind, R.id.tv_network_bind_specify_wifi_status));
        // The three LAN cameras come first, then the camera-like access points. HomeNet, the
        // current network, is not listed.
        assertEquals("list_camera_online:客厅摄像机 list_camera_online:门店录像机 list_camera_online:书房摄像机 "
                + "list_camera_online:see1000-HM4004D8 list_camera_online:ipcam-77", rows(cameraList()));

        // With Wi-Fi down while mobile info is still registered, the label names the mobile
        // network. Once mobile is down too, the label reports no network and an alert offers the
        // Wi-Fi settings.
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals("当前使用2G/3G网络", text(bind, R.id.tv_network_bind_specify_wifi));
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals("当前网络不可用", text(bind, R.id.tv_network_bind_specify_wifi));
        assertEquals("未连接", text(bind, R.id.tv_network_bind_specify_wifi_status));
        assertEquals("当前没有网络，是否设置WiFi？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A device without a mobile radio has no mobile network info at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Missing mobile info has to be read as no network, not as mobile data.
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals("当前网络不可用", text(bind, R.id.tv_network_bind_specify_wifi));
    }

    @Test
    public void aCheckedLanCameraBindsWithProgressAndTheSuccessDialogOffersToGoOnOrBackToTheList() {
        // With no scan results, only the three LAN cameras are listed, at indices 0 to 2.
        open();
        // Camera 0 already belongs to admin, so binding it fails.
        tapCamera(0);
        add();
        idle();
        assertEquals("设备绑定失败", ShadowToast.getTextOfLatestToast());

        // Index 2 is the new LAN camera. The progress dialog shows until the looper runs the bind
        // result.
        tapCamera(2);
        add();
        assertEquals("正在绑定设备…", progress());
        idle();
        assertEquals("closed", progress());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设备绑定成功 继续添加 返回列表", shadowOf(done).getMessage() + " " + done.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + " " + done.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The negative button returns to the list: the screen finishes and starts ListActivity
        // with refresh_device_list set.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(bind.isFinishing());
        Intent list = shadowOf(bind).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("refresh_device_list", false));
    }

    @Test
    public void aHotspotCameraIsJoinedSearchedOnItsWifiThenBoundBackOnTheHomeWifi() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        home.preSharedKey = "\"home1234\"";
        // The home network is saved beforehand so the screen has a configuration to re-enable
        // after the hotspot; homeId is that configuration's id.
        int homeId = wifi.addNetwork(home);
        open(HOTSPOT);
        // Index 3 is the hotspot row after the three LAN cameras. Adding it enables a
        // configuration whose SSID is the quoted hotspot name.
        tapCamera(3);
        add();
        assertEquals("\"see1000-HM4004D8\"", shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first).SSID);
        assertEquals("正在连接设备WiFi…", progress());

        // Joining the hotspot's subnet 10 moves the progress to searching and re-enables the saved
        // home network. Rejoining HomeNet then completes the bind.
        join("see1000-HM4004D8", 10);
        assertEquals("正在搜索设备…", progress());
        assertEquals(homeId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        join("HomeNet", 0);
        assertEquals("closed", progress());
        assertEquals("设备绑定成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void otherWifiScansNetworksWithSignalIconsAndJoinsTheChosenOneWithThePasswordSavedForIt() {
        open(ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45), ap("Office", "[WPA2-PSK-CCMP][ESS]", -75), HOTSPOT);
        // The second pass relies on the first: Office is now the joined network and its password
        // was saved.
        for (int pass = 0; pass < 2; pass++) {
            bind.findViewById(R.id.tv_network_bind_other_wifi).performClick();
            assertTrue(bind.wifiPopup.isShowing());
            idle();
            ListView networks = bind.wifiPopup.getContentView().findViewById(R.id.lv_wifi_list);
            // In these lists -45 dBm shows the level-4 icon and -75 dBm the level-1 icon. The
            // hotspot is not offered here.
            assertEquals(pass == 0 ? "bind_net_wifi_4:HomeNet已连接 bind_net_wifi_1:Office" : "bind_net_wifi_4:HomeNet bind_net_wifi_1:Office已连接", rows(networks));
            networks.performItemClick(null, 1, 1);
            assertFalse(bind.wifiPopup.isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Office", ((android.widget.TextView) dialog.findViewById(R.id.tv_update_name)).getText().toString());
            EditText password = dialog.findViewById(R.id.et_camera_name);
            // The password saved for Office the first time is offered the second.
            assertEquals(pass == 0 ? "" : "office99", password.getText().toString());
            password.setText("office99");
            // One click on the check box leaves the field in the password variation.
            dialog.findViewById(R.id.cb_bind_wifi_pwd).performClick();
            assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
            // The left button closes the dialog and enables a configuration that holds the quoted
            // SSID and the quoted pre-shared key.
            dialog.findViewById(R.id.bt_update_name_left).performClick();
            assertFalse(dialog.isShowing());
            WifiConfiguration joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
            assertEquals("\"Office\" \"office99\"", joined.SSID + " " + joined.preSharedKey);
            // Reporting Office joined on subnet 5 is what marks it connected in the next pass.
            join("Office", 5);
        }
    }

    @Test
    public void selectAllChecksEveryCameraAndBackOpensTheDeviceListToReload() {
        open(HOTSPOT);
        bind.findViewById(R.id.cb_network_bind_select_all).performClick();
        // Four ✓ marks, one for each row: the three LAN cameras and the hotspot.
        assertEquals(4, rows(cameraList()).replaceAll("[^✓]", "").length());
        // Back leaves the same way as the return-to-list button.
        back(bind);
        assertTrue(bind.isFinishing());
        Intent list = shadowOf(bind).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("refresh_device_list", false));
    }
}
