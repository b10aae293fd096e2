/*
 * Drives the connected-devices screen end to end under Robolectric. The screen shows the
 * connection details, scans the subnet and lets a row be renamed, and it keeps both the count and
 * the names when reopened. The helpers read views by id, and openAndScan blocks until the scan's
 * result line appears.
 */
package com.dornelio.wifisignalstrength;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectedWifiTest {

    /**
     * Reads the current text of any TextView by id.
     */
    private static String text(ActivityConnectedWifi screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen and waits for its scan of the /24 subnet to end. */
    private static ActivityConnectedWifi openAndScan() throws Exception {
        ActivityConnectedWifi screen = Robolectric.buildActivity(ActivityConnectedWifi.class).setup().get();
        // Polls up to 1800 times with waitFor(100) between checks and stops once the counter line
        // starts with "Connected: ". If that never happens, the screen is returned anyway and the
        // assertions fail.
        for (int i = 0; i < 1800 && !text(screen, R.id.txtcon).startsWith("Connected: "); i++) {
            WifiSignalTest.waitFor(100);
        }
        return screen;
    }

    private static String nameOfRow(ActivityConnectedWifi screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list_network);
        // Builds the row's view from the adapter instead of reading a child of the ListView, so it
        // works whether or not rows have been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void scanListsTheHostsAndANewNameIsKept() throws Exception {
        // A loopback address, so the /24 scan probes only this machine.
        ConnectedNetwork.connect("127.0.0.9");
        ActivityConnectedWifi screen = openAndScan();
        assertEquals("HomeNet", text(screen, R.id.txt_ssid));
        assertEquals("Frequency : 2437", text(screen, R.id.txt_freq));
        assertEquals("RSSI : -60", text(screen, R.id.txtrssi));
        assertEquals("Network Id : 3", text(screen, R.id.txt_netid));
        ListView list = (ListView) screen.findViewById(R.id.list_network);
        int found = list.getAdapter().getCount();
        // The scan must find more than one host, and the counter must equal the number of rows.
        assertTrue(found > 1);
        assertEquals("Connected: " + found, text(screen, R.id.txtcon));

        // Clicks the second row (position 1) to bring up the name editor used below.
        list.performItemClick(null, 1, 1);
        EditText name = (EditText) screen.findViewById(R.id.edt_name);
        name.setText("Printer");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("Printer", nameOfRow(screen, 1));

        // Leaving the screen stores the count, as a string, under "connected" in the "boost"
        // preferences.
        screen.onBackPressed();
        assertEquals(String.valueOf(found), RuntimeEnvironment.getApplication()
                .getSharedPreferences("boost", Context.MODE_PRIVATE).getString("connected", null));

        // A new screen instance must show the same count and keep the new name at position 1.
        ActivityConnectedWifi again = openAndScan();
        assertEquals("Connected: " + found, text(again, R.id.txtcon));
        assertEquals("Printer", nameOfRow(again, 1));
    }

    @Test
    public void wifiOnButNotConnectedListsNoDevices() throws Exception {
        // FastSave is set up but no connection is given, so there is no network to scan.
        FastSave.init(RuntimeEnvironment.getApplication());
        ActivityConnectedWifi screen = openAndScan();
        assertEquals("Connected: 0", text(screen, R.id.txtcon));
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_network)).getChildCount());
    }

    @Test
    public void wifiOffIsReported() throws Exception {
        // Connects and then switches Wi-Fi off through the returned manager, so only the enabled
        // flag differs from the first test.
        ConnectedNetwork.connect("127.0.0.9").setWifiEnabled(false);
        Robolectric.buildActivity(ActivityConnectedWifi.class).setup();
        assertEquals("Wifi is not enabled.", ShadowToast.getTextOfLatestToast());
    }
}
