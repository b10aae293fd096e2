/*
 * Builds one connected Wi-Fi network through Robolectric shadows, so that every service the app
 * reads reports it the same way. The connection info, DHCP lease, scan list and connectivity state
 * all describe the same SSID and BSSID. Tests call connect before building a screen. They may use
 * the returned WifiManager to change the state further, e.g. to switch Wi-Fi off.
 */
package com.dornelio.wifisignalstrength;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.appizona.yehiahd.fastsave.FastSave;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * A connected Wi-Fi network of the tests' own making, as the app reads it; FastSave is set up as
 * the start screen does.
 */
class ConnectedNetwork {
    static final String SSID = "HomeNet";
    static final String BSSID = "aa:bb:cc:dd:ee:ff";

    /**
     * The ip argument is the only input that varies. It ends up in the connection info and, in int
     * form, in the DHCP lease.
     */
    static WifiManager connect(String ip) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FastSave.init(app);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        // Through Utility.convertRssiToQuality, -60 dBm maps to a quality of 80.
        shadowOf(info).setRssi(-60);
        shadowOf(info).setLinkSpeed(72);
        // 2437 MHz is channel (2437 - 2407) / 5 = 6, and the scan entry below uses the same
        // frequency.
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setNetworkId(3);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Copied from the info, so the lease and the connection report the same address.
        dhcp.ipAddress = info.getIpAddress();
        dhcp.gateway = 0x0100A8C0;      // 192.168.0.1
        dhcp.netmask = 0x00FFFFFF;      // 255.255.255.0
        // Same value as the gateway.
        dhcp.serverAddress = 0x0100A8C0;
        dhcp.dns1 = 0x08080808;         // 8.8.8.8
        dhcp.dns2 = 0x04040808;         // 8.8.4.4
        dhcp.leaseDuration = 86400;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // The only scan entry, with SSID and BSSID equal to the connection's, so the connected
        // network can be matched to it by either field.
        ScanResult scan = new ScanResult();
        scan.SSID = SSID;
        scan.BSSID = BSSID;
        // Reads as WPA2 through Utility.getEncryptionFromCapabilities.
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        scan.frequency = 2437;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scan));
        // Registered both as the Wi-Fi entry and as the active network, so both kinds of lookup
        // see a connected Wi-Fi link.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        return wifiManager;
    }
}
