/*
 * Runs the speed-test screen against a local test server that is started once for the class.
 * Results are read from the screen, the history screen and the result store. runTest drives one
 * test from the button until the label returns to "Restart Test". shownResult and history let a
 * result on screen be compared with its saved row. The failure case points the handler at another
 * base address through a system property and restores it afterwards, so the other tests keep
 * reaching the server.
 */
package com.dornelio.wifisignalstrength;

import android.content.Intent;
import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelio.wifisignalstrength.classes.SpeedTestHandler;
import com.dornelio.wifisignalstrength.db.TestDatabase;
import com.dornelio.wifisignalstrength.model.TestData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import speedtestserver.SpeedTestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /**
     * Shared by all tests: started before the first and stopped after the last.
     */
    private static SpeedTestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SpeedTestServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String text(ActivityWifiSignal screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs one speed test from the screen's control and returns the texts it showed on the way. */
    private static Set<String> runTest(ActivityWifiSignal screen) throws Exception {
        Set<String> shown = new HashSet<>();
        screen.findViewById(R.id.rl_more_speed_test).performClick();
        // Samples the label up to 900 times with waitFor(100) in between. The isEmpty check forces
        // at least one sample, so a label still reading "Restart Test" from a previous run cannot
        // end the loop before the new test starts.
        for (int i = 0; i < 900 && (shown.isEmpty() || !text(screen, R.id.txt_speed_test).equals("Restart Test")); i++) {
            WifiSignalTest.waitFor(100);
            shown.add(text(screen, R.id.txt_speed_test));
        }
        return shown;
    }

    /** The screen's last result, as the history screen words it. */
    private static String shownResult(ActivityWifiSignal screen) {
        // Three spaces separate the parts, matching the history row text exactly.
        return "Download " + text(screen, R.id.txt_download) + "   Upload " + text(screen, R.id.txt_upload)
                + "   Ping " + text(screen, R.id.txt_ping);
    }

    private static List<String> history(ActivityWifiSignal screen) {
        // The icon's click is caught as an intent, which is then used to build the history screen
        // directly.
        screen.findViewById(R.id.iv_speed_test_history).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        LinearLayout rows = (LinearLayout) Robolectric.buildActivity(ActivitySpeedTestList.class, next).setup().get()
                .findViewById(R.id.list_test);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are children of a LinearLayout and are read in display order.
            list.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_result)).getText().toString());
        }
        return list;
    }

    @Test
    public void speedTestUsesTheNearestServerAndKeepsEachResult() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        ActivityWifiSignal screen = Robolectric.buildActivity(ActivityWifiSignal.class).setup().get();

        // The hosted-by line is seen only if one of the samples catches it while the test runs.
        assertTrue(runTest(screen).contains("Hosted by Loopback Two (Germany) [0.34 km]"));
        String first = shownResult(screen);
        for (int id : new int[]{R.id.txt_ping, R.id.txt_download, R.id.txt_upload}) {
            // The text before each value's first space must parse as a nonzero number.
            assertNotEquals(0.0, Double.parseDouble(text(screen, id).split(" ")[0]), 0.0);
        }
        List<String> rows = history(screen);
        assertEquals(1, rows.size());
        assertEquals(first, rows.get(0));

        runTest(screen);
        String second = shownResult(screen);
        rows = history(screen);
        assertEquals(2, rows.size());
        // The newer result is listed first.
        assertEquals(second, rows.get(0));
        assertEquals(first, rows.get(1));
    }

    @Test
    public void speedTestWithoutServerListEndsInNoConnection() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        // Points the handler's base address away from the test server, so no server list arrives.
        System.setProperty(SpeedTestHandler.BASE_PROPERTY, "http://127.0.0.1:9");
        try {
            ActivityWifiSignal screen = Robolectric.buildActivity(ActivityWifiSignal.class).setup().get();
            // After waitFor(500), the handler must still be unfinished before the button is used.
            WifiSignalTest.waitFor(500);
            assertFalse(screen.mSpeedTestHandler.isFinished());
            runTest(screen);
            assertEquals("Restart Test", text(screen, R.id.txt_speed_test));
            assertEquals("No Connection...", ShadowToast.getTextOfLatestToast());
            // After the failure the button is enabled again, so the test can be restarted.
            assertTrue(screen.findViewById(R.id.rl_more_speed_test).isEnabled());
        } finally {
            // Restored in finally, even when an assertion fails, so later tests use the test
            // server again.
            System.setProperty(SpeedTestHandler.BASE_PROPERTY, SpeedTestServer.BASE);
        }
    }

    @Test
    public void storeInsertsUpdatesListsNewestFirstAndDeletes() {
        List<Cursor> cursors = new ArrayList<>();
        // Records every cursor the list query opens, so the test can check afterwards that each
        // one was closed.
        TestDatabase store = new TestDatabase(RuntimeEnvironment.getApplication()) {
            @Override
            public Cursor getAllTagCursor() {
                cursors.add(super.getAllTagCursor());
                return cursors.get(cursors.size() - 1);
            }
        };
        store.DB_Open();
        // Insert returns the new row's id, which is used below to update and delete that row.
        // Names include literal quote marks and are stored as given.
        int older = store.Insert("\"A\"", "01/12/26", "10:00 AM", "10", "5", "20");
        int newer = store.Insert("\"B\"", "02/12/26", "11:00 AM", "30", "15", "8");
        // Changes only the older row's values; its name stays "\"A\"".
        store.Update_tag(older, "\"A\"", "01/12/26", "10:00 AM", "12", "6", "18");
        List<TestData> rows = store.getAllTagList();
        assertEquals(2, rows.size());
        // The row inserted later comes first.
        assertEquals("\"B\"", rows.get(0).getNetName());
        assertEquals("12 6 18", rows.get(1).getDownload() + " " + rows.get(1).getUpload() + " " + rows.get(1).getPing());
        store.Delete_tag(newer);
        rows = store.getAllTagList();
        assertEquals(1, rows.size());
        assertEquals("\"A\"", rows.get(0).getNetName());
        for (Cursor cursor : cursors) {
            // Every cursor opened by either list call must have been closed by the store.
            assertTrue(cursor.isClosed());
        }
        store.DB_Close();
    }
}
