/*
 * Holds process-wide static state shared between screens; the list lives as long as the process
 * and nothing here clears it.
 */
package com.dornelio.wifisignalstrength.classes;

import com.dornelio.wifisignalstrength.model.WiFiData;

import java.util.ArrayList;

public class AppHelper {
    /**
     * The rows of the Wi-Fi details screen, filled by ActivityWifiSignal before it opens it.
     */
    public static ArrayList<WiFiData> wifi_info_list = new ArrayList<>();
}
