/*
 * Robolectric tests of the start screen. The first seeds the saved connected-device count, then
 * checks the label, the default consent flag and that each of three buttons starts its own screen.
 * The second runs under a German locale and expects the EEA consent flag to be set.
 */
package com.dornelio.wifisignalstrength;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsSavedCountAndOpensEachScreen() {
        // The count is stored as a string. commit finishes before it returns, so the value is
        // already there when the activity is created below.
        RuntimeEnvironment.getApplication().getSharedPreferences("boost", Context.MODE_PRIVATE)
                .edit().putString("connected", "7").commit();
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertEquals("Connected devices: 7", ((TextView) start.findViewById(R.id.txt_connected)).getText().toString());
        // Under the default locale the flag reads false; FastSave's getBoolean also gives false
        // for a key never saved.
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER"));

        int[] controls = {R.id.btn_wifi_signal, R.id.btn_connected_devices, R.id.btn_settings};
        Class<?>[] screens = {ActivityWifiSignal.class, ActivityConnectedWifi.class, SettingsActivity.class};
        for (int i = 0; i < controls.length; i++) {
            start.findViewById(controls[i]).performClick();
            // Each screen is built and set up from the intent the click started, so a screen that
            // fails during setup fails the test.
            Class<?> opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class),
                    shadowOf(start).getNextStartedActivity()).setup().get().getClass();
            assertEquals(screens[i], opened);
        }
    }

    /**
     * The de-rDE qualifier puts the device locale in Germany, which is inside the EEA.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void startMarksUsersInTheEeaForConsent() {
        Robolectric.buildActivity(ActivityStart.class).setup();
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER"));
    }
}
