/*
 * Robolectric tests of the signal screen and its details page. ConnectedNetwork.connect sets up a
 * connected network at the given IP address and returns the WifiManager; setLocation switches the
 * location providers. The first test checks that the screen turns Wi-Fi back on, shows live values
 * after its refresh has run, and stops its thread when the screen is destroyed. The other two
 * click the details row with location on and then off. With location on, the details page lists
 * fifteen name and value rows; with it off, the rows are built but no screen starts.
 */
package com.dornelio.wifisignalstrength;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornelio.wifisignalstrength.classes.AppHelper;
import com.github.anastr.speedviewlib.PointerSpeedometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiSignalTest {

    /**
     * Real time passes while the main looper is drained every 50 ms, so the screen's background
     * thread gets to run and anything posted to the main looper meanwhile is executed.
     */
    static void waitFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Both the GPS and network providers are set, so whichever one the screen checks reads the
     * same state.
     */
    private static void setLocation(boolean on) {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void signalScreenSwitchesWifiOnAndShowsLiveValues() throws Exception {
        WifiManager wifiManager = ConnectedNetwork.connect("192.168.0.23");
        // Wi-Fi starts switched off, so the assertion below shows that the screen's setup turned
        // it on.
        wifiManager.setWifiEnabled(false);
        ActivityController<ActivityWifiSignal> controller = Robolectric.buildActivity(ActivityWifiSignal.class).setup();
        ActivityWifiSignal screen = controller.get();
        assertTrue(wifiManager.isWifiEnabled());
        // 1.5 s leaves room for at least one once-a-second refresh.
        waitFor(1500);
        assertEquals("72 Mbps", ((TextView) screen.findViewById(R.id.txt_speed)).getText().toString());
        assertEquals("-60 dBm", ((TextView) screen.findViewById(R.id.txt_strength)).getText().toString());
        // -60 dBm gives 80 on the gauge, on the same scale Utility uses: 0 at -100 and 100 at -50,
        // so (-60 + 100) × 2 = 80.
        assertEquals(80f, ((PointerSpeedometer) screen.findViewById(R.id.pointerSpeedometer)).getSpeed(), 0f);

        // Closing the screen ends its once-a-second refresh.
        controller.pause().stop().destroy();
        // join waits up to 3 s; if the thread is still running after that, the next assertion
        // fails.
        screen.thread.join(3000);
        assertFalse(screen.thread.isAlive());
    }

    @Test
    public void detailsWithLocationOnListTheConnectedNetwork() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        setLocation(true);
        ActivityWifiSignal screen = Robolectric.buildActivity(ActivityWifiSignal.class).setup().get();
        screen.findViewById(R.id.rl_more_info_signal).performClick();
        // getNextStartedActivity returns the intent the click asked to start, or null if nothing
        // was started.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityWiFiInfo.class.getName(), next.getComponent().getClassName());

        ActivityWiFiInfo info = Robolectric.buildActivity(ActivityWiFiInfo.class, next).setup().get();
        RecyclerView rows = (RecyclerView) info.findViewById(R.id.mRecyclerview);
        assertEquals(15, rows.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // Each position is bound by hand into a fresh holder, so every row is read whether or
            // not the list laid it out.
            RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(R.id.txt_name)).getText() + "="
                    + ((TextView) holder.itemView.findViewById(R.id.txt_value)).getText());
        }
        // The values come from the network set up by ConnectedNetwork. Channel 6 follows from 2437
        // MHz: (2437 - 2412) / 5 + 1 = 6.
        assertEquals("[SSID=HomeNet, BSSID=aa:bb:cc:dd:ee:ff, MAC Address=02:00:00:00:00:01, Link Speed (Mbps)=72,"
                + " RSSI (dBm)=-60, Encryption=WPA2, Channel=6, Frequency (MHz)=2437, IP Address=192.168.0.23,"
                + " Gateway=192.168.0.1, Netmask=255.255.255.0, DHCP Server=192.168.0.1, DNS 1=8.8.8.8,"
                + " DNS 2=8.8.4.4, Lease Duration (s)=86400]", shown.toString());
    }

    @Test
    public void detailsWithLocationOffAskForTheLocationSettingInstead() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        setLocation(false);
        ActivityWifiSignal screen = Robolectric.buildActivity(ActivityWifiSignal.class).setup().get();
        screen.findViewById(R.id.rl_more_info_signal).performClick();
        // 300 ms gives the click's work on the main looper time to finish before the checks.
        waitFor(300);
        // The rows are ready, but the screen waits for Play services (a host we lack) to answer
        // the location-settings request.
        assertEquals(15, AppHelper.wifi_info_list.size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
