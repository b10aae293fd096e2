/*
 * Builds the saved speed-test screen once, in onCreate. It opens TestDatabase, inflates one
 * speed_test_item row for each TestData that getAllTagList returns, fills the row with the network
 * name, the date and time, and the three measurements, and appends it to list_test. Results saved
 * later show up only when the screen is created again.
 */
package com.dornelio.wifisignalstrength;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelio.wifisignalstrength.db.TestDatabase;
import com.dornelio.wifisignalstrength.model.TestData;

/**
 * The saved speed-test results, newest first.
 */
public class ActivitySpeedTestList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_list);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The database is opened before the query and closed only after every row is built, all on
        // the main thread.
        TestDatabase test_dba = new TestDatabase(this);
        test_dba.DB_Open();
        LinearLayout list_test = (LinearLayout) findViewById(R.id.list_test);
        for (TestData data : test_dba.getAllTagList()) {
            // Inflating with the parent but attachToRoot false gives the row list_test's layout
            // params without attaching it; addView below attaches it.
            View row = LayoutInflater.from(this).inflate(R.layout.speed_test_item, list_test, false);
            ((TextView) row.findViewById(R.id.txt_net_name)).setText(data.getNetName());
            ((TextView) row.findViewById(R.id.txt_date_time)).setText(data.getDate() + "  " + data.getTime());
            ((TextView) row.findViewById(R.id.txt_result)).setText("Download " + data.getDownload()
                    + " Mbps   Upload " + data.getUpload() + " Mbps   Ping " + data.getPing() + " ms");
            list_test.addView(row);
        }
        test_dba.DB_Close();
    }
}
