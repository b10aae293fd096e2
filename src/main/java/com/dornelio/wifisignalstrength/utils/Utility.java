/*
 * Stateless static helpers for Wi-Fi setup checks. They also turn raw scan values (signal level,
 * capability text, frequency) into the values a screen shows.
 */
package com.dornelio.wifisignalstrength.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class Utility {

    /**
     * Switches Wi-Fi on when it is off.
     */
    public static void enableWifi(WifiManager wifiManager) {
        // Checks first, so an already enabled radio gets no extra request.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * True when either the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is asked only when GPS is off, because || stops at the first true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Maps an RSSI in dBm onto a 0 to 100 quality: -100 dBm or weaker gives 0, -50 dBm or
     * stronger gives 100, and linearly in between.
     */
    public static int convertRssiToQuality(int rssi) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -50) {
            return 100;
        }
        // Linear with slope 2 between the two limits: -60 dBm gives 2 * 40 = 80, and -75 dBm gives
        // 50.
        return 2 * (rssi + 100);
    }

    /**
     * Names the security in a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]" gives WPA2.
     */
    public static String getEncryptionFromCapabilities(String capabilities) {
        // WPA2 is tested before WPA because "WPA2" also contains "WPA". Text naming none of the
        // three gives "Open".
        if (capabilities.contains("WPA2")) {
            return "WPA2";
        } else if (capabilities.contains("WPA")) {
            return "WPA";
        } else if (capabilities.contains("WEP")) {
            return "WEP";
        }
        return "Open";
    }

    /**
     * Gives the channel of a frequency in MHz in the 2.4 GHz and 5 GHz bands, and -1 outside them.
     */
    public static int convertFrequencyToChannel(int freq) {
        if (freq == 2484) {
            // Handled on its own because the 2.4 GHz formula would give (2484 - 2407) / 5 = 15
            // here.
            return 14;
        } else if (freq >= 2412 && freq < 2484) {
            // Integer division: 2412 gives 1, 2437 gives 6 and 2472 gives 13.
            return (freq - 2407) / 5;
        } else if (freq >= 5170 && freq <= 5825) {
            // 5180 gives 36 and 5825 gives 165.
            return (freq - 5000) / 5;
        }
        return -1;
    }
}
