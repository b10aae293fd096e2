/*
 * Runs a Wi-Fi screen that shows live link speed and signal strength, runs a ping, download and
 * upload test against the nearest listed server, and stores each finished result in TestDatabase.
 * A background thread refreshes the signal gauge once per second through runOnUiThread. SpeedTest
 * starts its own thread, which waits for SpeedTestHandler's server list, picks a server by
 * distance, steps the three tests in order and posts every update to the UI thread. Taps on the
 * info and history buttons, and back presses, set the OnClick code and may show an interstitial
 * ad; each ends in BackScreen, which opens the matching screen or finishes. Ads load in onResume
 * only when REMOVE_ADS is off and, for EEA users, only once consent is set.
 */
package com.dornelio.wifisignalstrength;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.dornelio.wifisignalstrength.classes.AppHelper;
import com.dornelio.wifisignalstrength.classes.SpeedTestHandler;
import com.dornelio.wifisignalstrength.db.TestDatabase;
import com.dornelio.wifisignalstrength.maintest.HttpDownloadSpeedTest;
import com.dornelio.wifisignalstrength.maintest.HttpUploadSpeedTest;
import com.dornelio.wifisignalstrength.maintest.PingTestChecker;
import com.dornelio.wifisignalstrength.model.WiFiData;
import com.dornelio.wifisignalstrength.utils.Utility;

import java.io.IOException;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Most fields are view references set once in setview; the speed-test fields are shared between
 * the test thread and the runnables it posts to the UI thread.
 */
public class ActivityWifiSignal extends AppCompatActivity {

    /*
     * Variable to internet test
     * */
    public static final String LOG_TAG = "ActivityWifiSignal";
    /**
     * Loads the server list that SpeedTest waits on. It is replaced in onResume and set to null
     * after a failed 60-second wait, so the next SpeedTest starts a fresh one.
     */
    SpeedTestHandler mSpeedTestHandler = null;
    /**
     * Server names, compared with field 5 of each server entry, that the nearest-server search
     * skips.
     */
    HashSet<String> temp_black_list;
    /*
     * Variable to ad view
     * */
    public static Activity activity;
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Created in LoadAd; admob_interstitial stays null until then, and ShowInterstitialAd checks
     * for that.
     */
    InterstitialAd admob_interstitial;
    /**
     * Destination code read by BackScreen: 0 finishes, 1 opens the Wi-Fi info screen and 2 opens
     * the test history. It is set before any interstitial is shown, so onAdClosed can continue to
     * the right place.
     */
    int OnClick;

    /**
     * Extra info of the active network, refreshed each second by UpdateValue while a network is
     * connected.
     */
    private String ssid;
    /**
     * Request code that ties the location-settings dialog to onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    ArrayList<String> connected_list = new ArrayList<>();
    /**
     * Refresh thread started by UpdateValue and interrupted in onDestroy.
     */
    Thread thread;
    /*VIew Declare*/
    private WifiManager mWifiManager;
    RelativeLayout rl_more_info_signal, rl_more_speed_test;
    /**
     * ps_network shows signal quality; psd_speed_test shows the rate of whichever test is running.
     */
    PointerSpeedometer ps_network, psd_speed_test;
    private TextView txt_speed, txt_strength, txt_speed_test, txt_download, txt_upload, txt_ping;
    private ImageView iv_speed_test_history;
    /**
     * Two-decimal formatter for rates: 12.3456 becomes "12.35" and 5.0 becomes "5".
     */
    DecimalFormat dec;
    /**
     * The three rates are the last formatted strings written by UI runnables, and wifiName comes
     * from UpdateValue; InsertData stores them as they stand when the test ends.
     */
    String ping, download, upload, wifiName;
    /**
     * Value returned by TestDatabase.Insert for the last stored result.
     */
    int testId;
    TestDatabase test_dba;
    private long timeStart = 0L;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_signal);
        setview();

    }

    private void setview() {
        rl_more_info_signal = (RelativeLayout) findViewById(R.id.rl_more_info_signal);
        rl_more_speed_test = (RelativeLayout) findViewById(R.id.rl_more_speed_test);
        psd_speed_test = (PointerSpeedometer) findViewById(R.id.psd_speed_test);
        txt_speed_test = (TextView) findViewById(R.id.txt_speed_test);
        txt_download = (TextView) findViewById(R.id.txt_download);
        txt_upload = (TextView) findViewById(R.id.txt_upload);
        txt_ping = (TextView) findViewById(R.id.txt_ping);
        iv_speed_test_history = (ImageView) findViewById(R.id.iv_speed_test_history);


        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        Utility.enableWifi(mWifiManager);
        // The refresh reads ps_network, txt_speed and txt_strength, which are only found at the
        // end of this method. This works because the first runnable is posted after a one-second
        // sleep and runs on the UI thread after setview has returned.
        UpdateValue();
        dec = new DecimalFormat("#.##");
        txt_speed_test.setText("Test Now");
        temp_black_list = new HashSet<>();

        // Begins loading the server list while the screen opens.
        mSpeedTestHandler = new SpeedTestHandler();
        mSpeedTestHandler.start();
        // Requests a scan so that update, which reads getScanResults, can find the connected
        // access point's capabilities and frequency.
        mWifiManager.startScan();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_speed_test_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDataScreen();
            }
        });
        rl_more_info_signal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the info list before the location check, so the list is ready whichever
                // path leads to WiFiInfoScreen.
                update();
                if (!Utility.isLocationEnabled(ActivityWifiSignal.this)) {
                    displayLocationSettingsRequest(ActivityWifiSignal.this);
                } else {
                    WiFiInfoScreen();
                }
            }
        });
        rl_more_speed_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeedTest();
            }
        });
        ps_network = (PointerSpeedometer) findViewById(R.id.pointerSpeedometer);
        txt_speed = (TextView) findViewById(R.id.txt_speed);
        txt_strength = (TextView) findViewById(R.id.txt_strength);
    }

    private void TestDataScreen() {
        OnClick = 2;
        // Navigation goes through BackScreen, either directly or from the interstitial's
        // onAdClosed; OnClick 2 selects the history screen.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Asks Play services whether the current settings meet a high-accuracy request with a 10 s
     * interval and a 5 s fastest interval; setAlwaysShow keeps the resolution dialog shown. Only
     * SUCCESS opens the info screen here. RESOLUTION_REQUIRED defers that step to
     * onActivityResult, and SETTINGS_CHANGE_UNAVAILABLE leaves the user on this screen.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        client.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult settingsResult) {
                // The client serves only this one check, so it is disconnected as soon as the
                // result arrives.
                client.disconnect();
                final Status status = settingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        WiFiInfoScreen();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // If sending the dialog fails, the exception is dropped and nothing opens.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(ActivityWifiSignal.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted location dialog continues to the info screen; a cancelled one leaves
        // the user here.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            WiFiInfoScreen();
        }
    }

    /*<------------------------------------------------------WIFI Info Screen----------------------------------------------------->*/
    private void WiFiInfoScreen() {
        // 1 tells BackScreen to open ActivityWiFiInfo, whether it is reached directly or after the
        // ad closes.
        OnClick = 1;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Disables the button and runs the whole test on a new thread, so the UI thread only receives
     * posted updates. The button is enabled again on timeout, or after the result is stored.
     */
    public void SpeedTest() {
        rl_more_speed_test.setEnabled(false);
        rl_more_speed_test.setBackgroundColor(getResources().getColor(R.color.transparent_white));

        // Covers a previous run whose wait timed out and set the handler to null.
        if (mSpeedTestHandler == null) {
            mSpeedTestHandler = new SpeedTestHandler();
            mSpeedTestHandler.start();
        }
        Runnable connectivity = new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txt_speed_test.setText("Selecting best server based on ping...");
                    }
                });
                // wait up to 60 seconds for the server list
                int waitCounter = 6 * 100;
                // Each pass sleeps 100 ms and takes one from the counter, so 600 passes end the
                // wait; an interrupted sleep still counts as a pass.
                while (!mSpeedTestHandler.isFinished()) {
                    --waitCounter;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    if (waitCounter <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "No Connection...", Toast.LENGTH_LONG).show();
                                rl_more_speed_test.setEnabled(true);
                                txt_speed_test.setTextSize(16.0f);
                                txt_speed_test.setText("Restart Test");
                            }
                        });
                        // Dropping the handler makes the next SpeedTest call create and start a
                        // new one.
                        mSpeedTestHandler = null;
                        return;
                    }
                }

                // Read only after isFinished returns true. mapKey maps an index to the test URL,
                // and mapValue maps it to that server's list of fields.
                HashMap<Integer, String> mapKey = mSpeedTestHandler.getMapKey();
                HashMap<Integer, List<String>> mapValue = mSpeedTestHandler.getMapValue();
                double selfLat = mSpeedTestHandler.getSelfLat();
                double selfLon = mSpeedTestHandler.getSelfLon();
                // Starting bound for the search; any server closer than this becomes the choice.
                // If every entry is skipped or the map is empty, findServerIndex and dist both
                // stay 0.
                double minDistance = 19349458;
                double dist = 0.0;
                int findServerIndex = 0;
                // pick the nearest server that is not blacklisted
                for (int index : mapKey.keySet()) {
                    // Field 5 of a server entry is the name shown later in the "Hosted by" text.
                    if (temp_black_list.contains(mapValue.get(index).get(5)))
                        continue;

                    Location source = new Location("Source");
                    source.setLatitude(selfLat);
                    source.setLongitude(selfLon);

                    List<String> server = mapValue.get(index);
                    Location dest = new Location("Dest");
                    dest.setLatitude(Double.parseDouble(server.get(0)));
                    dest.setLongitude(Double.parseDouble(server.get(1)));
                    // distanceTo gives metres. Fields 0 and 1 hold latitude and longitude as
                    // strings, and a non-numeric value throws NumberFormatException on this
                    // thread.
                    double distance = source.distanceTo(dest);

                    // The strict comparison keeps the first server found at a given minimal
                    // distance, and HashMap key order decides which one comes first.
                    if (minDistance > distance) {
                        minDistance = distance;
                        dist = distance;
                        findServerIndex = index;
                    }

                }
                String url = mapKey.get(findServerIndex);

                List<String> serverInfo = mapValue.get(findServerIndex);

                // Copied to an effectively final local so the UI runnable can capture it.
                double finalDist = dist;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txt_speed_test.setTextSize(13.0f);
                        // Shows the name, field 3 and the distance in km; for example, 12345.6 m
                        // prints as 12.35.
                        txt_speed_test.setText(String.format("Hosted by %s (%s) [%s km]",
                                serverInfo.get(5),
                                serverInfo.get(3),
                                new DecimalFormat("#.##").format(finalDist / 1000)));
                    }
                });
                // Clears the three readouts from any earlier run before the tests begin.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txt_ping.setText("0 ms");
                        txt_download.setText("0 Mbps");
                        txt_upload.setText("0 Mbps");
                    }
                });

                List<Double> pingRateList = new ArrayList<>();
                List<Double> downloadRateList = new ArrayList<>();
                List<Double> uploadRateList = new ArrayList<>();

                // flagXFinished: test X has been started; flagXFinalShowed: test X has completed
                Boolean flagPingFinished = false;
                Boolean flagPingFinalShowed = false;
                Boolean flagDownloadFinished = false;
                Boolean flagDownloadFinalShowed = false;
                Boolean flagUploadFinished = false;
                Boolean flagUploadFinalShowed = false;
                // Ping targets field 6 with ":8080" removed, while download and upload both use
                // the chosen URL.
                PingTestChecker pingTest = new PingTestChecker(serverInfo.get(6).replace(":8080", ""), 6);
                // Removes the URL's last path segment to get the download base, so a path ending
                // in /speedtest/upload.php keeps /speedtest/. replace removes every occurrence of
                // that segment's text, not only the last one.
                HttpDownloadSpeedTest downloadTest = new HttpDownloadSpeedTest(url.replace(url.split("/")[url.split("/").length - 1], ""));
                HttpUploadSpeedTest uploadTest = new HttpUploadSpeedTest(url);

                // Polling loop that works as a state machine: each test starts only after the
                // previous test's final flag is set, so ping, download and upload run one after
                // another and never together.
                while (true) {
                    if (!flagPingFinished) {
                        pingTest.start();
                        flagPingFinished = true;
                    }
                    // Download starts on the pass after ping finished and its final average was
                    // shown.
                    if (flagPingFinalShowed && !flagDownloadFinished) {
                        downloadTest.start();
                        flagDownloadFinished = true;
                    }
                    if (flagDownloadFinalShowed && !flagUploadFinished) {
                        uploadTest.start();
                        flagUploadFinished = true;
                    }

                    if (!flagPingFinalShowed) {
                        // PING
                        double pingRate;
                        // The runnable below reads the RTT again when it runs on the UI thread, so
                        // the text can hold a newer value than the one added to the list.
                        pingRate = pingTest.getInstantRtt();

                        pingRateList.add(pingRate);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ping = dec.format(pingTest.getInstantRtt());
                                txt_ping.setText(dec.format(pingTest.getInstantRtt()) + " ms");
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<Double> tmp_ping_list = new ArrayList<>(pingRateList);
                                for (Double pingData : tmp_ping_list) {
                                }
                            }
                        });

                    } else {
                        // An average of 0 is taken as a failed ping, and the readout and ping
                        // string keep the last instant value.
                        if (pingTest.getAvgRtt() == 0) {
                            System.out.println("Ping error...");
                        } else {
                            // PING finished
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ping = dec.format(pingTest.getAvgRtt());
                                    txt_ping.setText(dec.format(pingTest.getAvgRtt()) + " ms");
                                }
                            });
                        }
                    }
                    if (flagPingFinalShowed) {
                        // DOWNLOAD
                        double downloadRate;
                        if (flagDownloadFinalShowed) {
                            // DOWNLOAD finished
                            downloadRate = downloadTest.getFinalDownloadRate();
                            // A final rate of 0 counts as a failure and leaves the last instant
                            // value in download and its text.
                            if (downloadRate == 0) {
                                System.out.println("Download error...");
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        download = dec.format(downloadTest.getFinalDownloadRate());
                                        txt_download.setText(dec.format(downloadTest.getFinalDownloadRate()) + " Mbps");
                                    }
                                });
                            }
                        } else {
                            downloadRate = downloadTest.getInstantDownloadRate();

                            downloadRateList.add(downloadRate);
                            // The gauge itself is driven by speedTo with the rate cast to int, so
                            // 7.9 Mbps shows as 7.
                            position = getPositionByRate(downloadRate);


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    psd_speed_test.speedTo((int) downloadTest.getInstantDownloadRate());
                                    download = dec.format(downloadTest.getInstantDownloadRate());
                                    txt_download.setText(dec.format(downloadTest.getInstantDownloadRate()) + " Mbps");
                                }
                            });

                            lastPosition = position;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<Double> tmp_download_list = new ArrayList<>(downloadRateList);
                                    for (Double downloadData : tmp_download_list) {
                                    }
                                }
                            });

                        }

                    }

                    if (flagDownloadFinalShowed) {
                        // UPLOAD
                        double uploadRate;
                        if (flagUploadFinalShowed) {
                            // UPLOAD finished
                            uploadRate = uploadTest.getFinalUploadRate();
                            // As with download, a final rate of 0 keeps the last instant upload
                            // value.
                            if (uploadRate == 0) {
                                System.out.println("Upload error...");
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        upload = dec.format(uploadTest.getFinalUploadRate());
                                        txt_upload.setText(dec.format(uploadTest.getFinalUploadRate()) + " Mbps");
                                    }
                                });

                            }
                        } else {
                            // Upload drives the same gauge as download, so the needle follows
                            // whichever test is running.
                            uploadRate = uploadTest.getInstantUploadRate();
                            uploadRateList.add(uploadRate);
                            position = getPositionByRate(uploadRate);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    psd_speed_test.speedTo((int) uploadTest.getInstantUploadRate());
                                    upload = dec.format(uploadTest.getInstantUploadRate());
                                    txt_upload.setText(dec.format(uploadTest.getInstantUploadRate()) + " Mbps");
                                }
                            });
                            lastPosition = position;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<Double> tmp_upload_list = new ArrayList<>(uploadRateList);
                                    for (Double uploadData : tmp_upload_list) {
                                        uploadData = Double.valueOf(0);
                                    }
                                }
                            });

                        }
                    }

                    // Ends the thread on the pass after upload finished, once its final value has
                    // been shown. InsertData then stores whatever ping, download and upload
                    // strings the UI runnables last wrote.
                    if (flagPingFinalShowed && flagDownloadFinalShowed && flagUploadFinalShowed) {
                        // Posted to the UI thread after all earlier updates, so the queue runs
                        // those first and InsertData sees their final strings.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_more_speed_test.setEnabled(true);
                                rl_more_speed_test.setBackgroundResource(R.drawable.gradient_circle);
                                txt_speed_test.setTextSize(16.0f);
                                psd_speed_test.speedTo(0);
                                // InsertData 
                                test_dba = new TestDatabase(ActivityWifiSignal.this);
                                test_dba.DB_Open();
                                InsertData();
                                txt_speed_test.setText("Restart Test");
                            }
                        });

                        // Returning ends the test thread.
                        return;
                    }

                    // The finished flags are set after the display blocks, so each test's final
                    // value is shown on the next pass, and the next test starts on that same pass.
                    if (pingTest.isFinished()) {
                        flagPingFinalShowed = true;
                    }

                    if (downloadTest.isFinished()) {
                        flagDownloadFinalShowed = true;
                    }

                    if (uploadTest.isFinished()) {
                        flagUploadFinalShowed = true;
                    }
                    // Polls every 300 ms while ping runs and every 100 ms otherwise.
                    if (flagPingFinished && !flagPingFinalShowed) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        };
        // A new thread is made for each run; the disabled button keeps a second run from starting
        // through it.
        Thread mThread = new Thread(connectivity);
        mThread.start();
    }
        /*<------------------------------------------------Insert Data in Db-------------------------------------------------------->*/

    private void InsertData() {

        // Two-digit day, month and year, and a 12-hour time with an AM/PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        String currentDate = dateFormat.format(new Date());
        String currentTime = timeFormat.format(new Date());
        // wifiName comes from the last one-second refresh. The rates are the strings as last
        // formatted, so a failed test stores its last instant value, or null if none was ever
        // written.
        testId = test_dba.Insert(wifiName,
                currentDate,
                currentTime,
                download,
                upload,
                ping);
        test_dba.DB_Close();
    }


    /**
     * Turns a byte count into a size with base 1024. digitGroups is the floor of log base 1024 and
     * indexes units; for example, 1536 gives 1 and prints "1.5 KB". Zero or less returns "0".
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

/*
* <----------------------------------------------------------Update Live strength Value----------------------------->
* Refreshes link speed and signal strength once per second.
* */

    public void UpdateValue()
    {
        // The loop checks the thread's own interrupt flag, and an interrupt during sleep throws
        // InterruptedException, which ends run; onDestroy relies on both.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!thread.isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Connectivity and Wi-Fi info are read inside the UI runnable, so
                                // each update uses the state at the moment it runs.
                                NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                                if (networkInfo != null && networkInfo.isConnected() == true) {
                                    ssid = networkInfo.getExtraInfo();
                                }
                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                                // A null BSSID is treated as not connected. Otherwise wifiName
                                // keeps getSSID's form, which puts quote marks around a UTF-8
                                // name.
                                if (wifiInfo.getBSSID() == null) {
                                    wifiName = "EXAMPLE";
                                } else {
                                    wifiName = wifiInfo.getSSID();
                                }
                                txt_speed.setText(String.format(getString(R.string.Mbps_textView), wifiInfo.getLinkSpeed()));
                                txt_strength.setText(String.format(getString(R.string.dBm_textView), wifiInfo.getRssi()));
                                // The gauge shows the quality value from
                                // Utility.convertRssiToQuality, while the text keeps the raw dBm.
                                ps_network.speedTo(Utility.convertRssiToQuality(wifiInfo.getRssi()));
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Ends the once-a-second refresh, which would otherwise outlive the screen.
        thread.interrupt();
        super.onDestroy();
    }

    /**
     * Gauge positions from getPositionByRate, written by the test thread.
     */
    static int position;
    static int lastPosition;

    /**
     * Rebuilds the shared AppHelper.wifi_info_list that the info screen reads. It finds the
     * connected access point in the scan results by BSSID to get its capabilities and frequency.
     * If nothing matches, encryption comes from an empty string and the frequency stays 1. A null
     * scan list returns early and leaves the list empty.
     */
    private void update() {
        AppHelper.wifi_info_list.clear();
        List<ScanResult> results = mWifiManager.getScanResults();
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        WifiInfo wi = mWifiManager.getConnectionInfo();
        String capabilities = "";
        int freq = 1;
        if (results == null) {
            return;
        }
        for (int i = 0; i < results.size(); i++) {
            // wi.getBSSID() may be null, which equals treats as no match; if a BSSID appears more
            // than once, the last match wins.
            if (results.get(i).BSSID.equals(wi.getBSSID())) {
                capabilities = results.get(i).capabilities;
                freq = results.get(i).frequency;
            }
        }
        String[] titlesArray = getResources().getStringArray(R.array.list_wifi_txt);
        // Starts at 1, so titlesArray[0] never becomes a row; each index picks the value for the
        // title at that position.
        for (int i = 1; i < titlesArray.length; i++) {
            WiFiData item = new WiFiData();
            switch (i) {
                case 1:
                    item.setwName(titlesArray[1]);
                    // Drops the first and last characters, the quote marks getSSID puts around a
                    // UTF-8 name.
                    item.setwData(wi.getSSID().substring(1, wi.getSSID().length() - 1));
                    break;
                case 2:
                    item.setwName(titlesArray[2]);
                    item.setwData(wi.getBSSID());
                    break;
                case 3:
                    item.setwName(titlesArray[3]);
                    item.setwData(wi.getMacAddress());
                    break;
                case 4:
                    item.setwName(titlesArray[4]);
                    item.setwData(String.valueOf(wi.getLinkSpeed()));
                    break;
                case 5:
                    item.setwName(titlesArray[5]);
                    item.setwData(String.valueOf(wi.getRssi()));
                    break;
                case 6:
                    item.setwName(titlesArray[6]);
                    item.setwData(Utility.getEncryptionFromCapabilities(capabilities));
                    break;
                case 7:
                    item.setwName(titlesArray[7]);
                    item.setwData(String.valueOf(Utility.convertFrequencyToChannel(freq)));
                    break;
                case 8:
                    item.setwName(titlesArray[8]);
                    item.setwData(String.valueOf(freq));
                    break;
                case 9:
                    item.setwName(titlesArray[9]);
                    // Formatter.formatIpAddress reads the int low byte first, which is how
                    // WifiInfo and DhcpInfo hold addresses.
                    item.setwData(Formatter.formatIpAddress(wi.getIpAddress()));
                    break;
                case 10:
                    item.setwName(titlesArray[10]);
                    item.setwData(Formatter.formatIpAddress(dhcpInfo.gateway));
                    break;
                case 11:
                    item.setwName(titlesArray[11]);
                    item.setwData(Formatter.formatIpAddress(dhcpInfo.netmask));
                    break;
                case 12:
                    item.setwName(titlesArray[12]);
                    item.setwData(Formatter.formatIpAddress(dhcpInfo.serverAddress));
                    break;
                case 13:
                    item.setwName(titlesArray[13]);
                    item.setwData(Formatter.formatIpAddress(dhcpInfo.dns1));
                    break;
                case 14:
                    item.setwName(titlesArray[14]);
                    item.setwData(Formatter.formatIpAddress(dhcpInfo.dns2));
                    break;
                case 15:
                    item.setwName(titlesArray[15]);
                    item.setwData(String.valueOf(dhcpInfo.leaseDuration));
                    break;
                // Titles past index 15 still add a WiFiData row with nothing set.
                default:
                    break;
            }

            AppHelper.wifi_info_list.add(item);
        }
    }

    public static InetAddress getBroadcastAddress(Context context) throws IOException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp == null) {
            System.out.println("Could not get broadcast address");
            return null;
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Byte k comes from bits 8k to 8k+7, so quads[0] is the lowest byte.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }
    /*---------------------------------------------------------------------------*/

    @Override
    public void onResume() {
        // Each resume starts a new SpeedTestHandler, which replaces the one from setview or an
        // earlier resume, and then handles ads. Any exception here is caught and discarded,
        // including one thrown by super.onResume.
        try {
        super.onResume();

            mSpeedTestHandler = new SpeedTestHandler();
            mSpeedTestHandler.start();
        // Set before AdMobConsent, which passes it to the consent process.
        activity = this;
        AdMobConsent();
        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }

    // <------------------------------------Admob Work here------------------->


    private void AdMobConsent() {
        // Hides the ad area when ads are removed or the device is offline. EEA users without
        // stored consent go through the consent process instead of loading, and all other users
        // load at once.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else LoadAd();
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }


    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // npa=1 requests non-personalized ads from AdMob; this bundle is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // onAdClosed continues to BackScreen, so the chosen navigation happens once the ad is
            // dismissed.
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {
                }

                public void onAdLoaded() {
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; then OnClick 0 routes through the ad or BackScreen,
        // whose case 0 calls finish.
        super.onBackPressed();
        OnClick = 0;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {

        // A null or not-yet-loaded interstitial goes straight to BackScreen, so navigation never
        // waits for an ad.
        if (admob_interstitial != null) {

            if (admob_interstitial.isLoaded())
                admob_interstitial.show();
            else BackScreen();

        } else BackScreen();
    }

    private void BackScreen() {
        // overridePendingTransition(0, 0) turns off the transition animation, and any OnClick
        // other than 0, 1 or 2 does nothing.
        switch (OnClick) {
            case 0:
                finish();
                overridePendingTransition(0, 0);
                break;
            case 1:
                //Wifi Info Screen
                startActivity(new Intent(this, ActivityWiFiInfo.class));
                overridePendingTransition(0, 0);
                break;
            case 2:
                //Speed test history screen
                startActivity(new Intent(this, ActivitySpeedTestList.class));
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Maps Mbps to a gauge position in pieces that meet at the joins: 1→30, 10→90, 30→150, 50→180
     * and 100→240. For example, 5 gives 30+30=60 and 40 gives 15+150=165. Rates above 100 return
     * 0, and the int casts drop fractions.
     */
    public int getPositionByRate(double rate) {
        if (rate <= 1) {
            return (int) (rate * 30);
        } else if (rate <= 10) {
            return (int) (rate * 6) + 30;
        } else if (rate <= 30) {
            return (int) ((rate - 10) * 3) + 90;
        } else if (rate <= 50) {
            return (int) ((rate - 30) * 1.5) + 150;
        } else if (rate <= 100) {
            return (int) ((rate - 50) * 1.2) + 180;
        }

        return 0;
    }

    public void UpDownData() {
    }

    private static final String SERIES_KEY = "KEY";

}
