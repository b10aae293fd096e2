/*
 * Runs the start screen. On creation it initialises FastSave, records whether the locale's country
 * is in the EEA list, and wires three buttons to open the Wi-Fi signal, connected-devices and
 * settings screens. Each resume rereads the device count kept in the "boost" preferences, so the
 * figure refreshes after coming back from another screen.
 */
package com.dornelio.wifisignalstrength;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;

public class ActivityStart extends AppCompatActivity {
    // The countries of the European Economic Area, whose users are asked for ad consent.
    static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE");
    TextView txt_connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the first getInstance call that stores the EEA flag.
        FastSave.init(getApplicationContext());
        // For a locale of fr_FR, getCountry gives "FR" and true is saved; en_US saves false, as
        // does any country not in the list.
        FastSave.getInstance().saveBoolean("EEA_USER",
                EEA_COUNTRIES.contains(getResources().getConfiguration().locale.getCountry()));
        setContentView(R.layout.activity_start);
        txt_connected = (TextView) findViewById(R.id.txt_connected);
        OpenOnClick(R.id.btn_wifi_signal, ActivityWifiSignal.class);
        OpenOnClick(R.id.btn_connected_devices, ActivityConnectedWifi.class);
        OpenOnClick(R.id.btn_settings, SettingsActivity.class);
    }

    /**
     * The class parameter is final so the anonymous listener can still start that screen when the
     * button is tapped later.
     */
    private void OpenOnClick(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityStart.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActivityConnectedWifi saves its device count here when it closes.
        txt_connected.setText("Connected devices: " + getSharedPreferences("boost", MODE_PRIVATE).getString("connected", "0"));
    }
}
