/*
 * Wraps WifiManager and ConnectivityManager for the binding screen. The constructor calls refresh,
 * which caches the SSID and DHCP data; the address getters format that cache, so they report the
 * network as of the last refresh. connect builds a WifiConfiguration from SSID, type and password,
 * updates a configured network with the same SSID or adds a new one, then enables it and
 * reconnects.
 */
package com.syrovan.bind;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.List;

/**
 * The binding screen's access to Wi-Fi: the current network (SSID without quotes, addresses), scans,
 * the configured networks, and joining a network (type 1 open, 2 WEP, 3 WPA/WPA2 PSK).
 */
@SuppressWarnings("deprecation")
class WifiHelper {
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private String ssid = "";
    private DhcpInfo dhcpInfo = new DhcpInfo();

    WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        refresh();
    }

    /** Reads the current Wi-Fi network again; off Wi-Fi the SSID is empty. */
    void refresh() {
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String name = wifiManager.getConnectionInfo() == null ? null : wifiManager.getConnectionInfo().getSSID();
        // The system reports the SSID in double quotes, which the regex trims, e.g. "Home" with
        // quotes becomes Home; a disconnected Wi-Fi or a null name gives an empty SSID.
        ssid = wifi == null || !wifi.isConnected() || name == null ? "" : name.replaceAll("^\"|\"$", "");
        dhcpInfo = wifiManager.getDhcpInfo() == null ? new DhcpInfo() : wifiManager.getDhcpInfo();
    }

    String getSsid() {
        return ssid;
    }

    String getIpAddress() {
        // formatIpAddress reads the int low byte first, e.g. 0x0100A8C0 gives 192.168.0.1.
        return Formatter.formatIpAddress(dhcpInfo.ipAddress);
    }

    String getGateway() {
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    String getNetmask() {
        return Formatter.formatIpAddress(dhcpInfo.netmask);
    }

    /** The results arrive with WifiManager.SCAN_RESULTS_AVAILABLE_ACTION. */
    void startScan() {
        wifiManager.startScan();
    }

    List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /** The configured network with that SSID, or null. */
    WifiConfiguration getConfiguration(String ssid) {
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        for (int i = 0; networks != null && i < networks.size(); i++) {
            // Configured networks store the SSID in quotes, so Home matches an entry whose SSID is
            // "Home" with quotes.
            if (('"' + ssid + '"').equals(networks.get(i).SSID)) {
                return networks.get(i);
            }
        }
        return null;
    }

    void connectConfigured(WifiConfiguration conf) {
        wifiManager.enableNetwork(conf.networkId, true);
        wifiManager.reconnect();
    }

    void connect(String ssid, int type, String password) {
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = '"' + ssid + '"';
        if (type == 3) {
            conf.preSharedKey = '"' + password + '"';
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Any type other than 3 gets no key management; only type 2 adds a WEP key, so 1 and
            // any other value join as an open network.
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            if (type == 2) {
                conf.wepKeys[0] = '"' + password + '"';
                conf.wepTxKeyIndex = 0;
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            }
        }
        // Reusing the network id of an existing entry updates it instead of adding a second
        // network with the same SSID.
        WifiConfiguration old = getConfiguration(ssid);
        if (old != null) {
            conf.networkId = old.networkId;
            wifiManager.updateNetwork(conf);
        } else {
            conf.networkId = wifiManager.addNetwork(conf);
        }
        connectConfigured(conf);
    }
}
