/*
 * Shows the collected Wi-Fi details as a vertical list and decides on each resume whether to show
 * a banner ad. onCreate copies every name/value pair from the shared AppHelper.wifi_info_list into
 * new WiFiData rows and hands that list to WiFiInfoAdapter. onResume stores this activity in the
 * static field and then runs the ad gate. The gate reads stored FastSave flags and either hides
 * the ad area, starts the consent flow, or loads a banner.
 */
package com.dornelio.wifisignalstrength;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.wifisignalstrength.adapter.WiFiInfoAdapter;
import com.dornelio.wifisignalstrength.classes.AppHelper;
import com.dornelio.wifisignalstrength.classes.RecyclerItemClickListener;
import com.dornelio.wifisignalstrength.model.WiFiData;

import java.util.ArrayList;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityWiFiInfo extends AppCompatActivity {
    /**
     * Static handle refreshed on every resume; the consent flow is given it as the activity to
     * work with.
     */
    public static Activity activity;
    RecyclerView mRecyclerview;
    ArrayList<Object> dataClassArrayList = new ArrayList<>();
    WiFiInfoAdapter mRecyclerViewAdapter;
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strength_detail);
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mRecyclerview.hasFixedSize();
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Clearing first makes the list hold exactly one row per entry of the shared list; for
        // example, 5 entries give 5 rows.
        dataClassArrayList.clear();
        // Rows are built once here; the shared list is not read again on resume, so later changes
        // to it do not reach this screen.
        for (int i=0; i<AppHelper.wifi_info_list.size(); i++){
            String wName = AppHelper.wifi_info_list.get(i).getwName();
            String wData = AppHelper.wifi_info_list.get(i).getwData();
            AddData(wName, wData);
        }
        mRecyclerViewAdapter = new WiFiInfoAdapter(ActivityWiFiInfo.this, dataClassArrayList);
        mRecyclerview.setAdapter(mRecyclerViewAdapter);
        // Both callbacks of this listener are empty, so it adds no behaviour to taps or long
        // presses on rows.
        mRecyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerview, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }


            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
    /**
     * Wraps one name/value pair in a WiFiData and appends it; the setters store the same values
     * the constructor was given.
     */
    private void AddData(String wName, String wValue) {
        final WiFiData wifi_info = new WiFiData(wName, wValue);
        wifi_info.setwName(wName);
        wifi_info.setwData(wValue);
        dataClassArrayList.add(wifi_info);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }
    private void BackScreen() {
        finish();
        Bungee.slideRight(this);
    }
    @Override
    public void onResume() {
        // Any exception from resuming or from the ad gate is caught and dropped, so an ad problem
        // does not end the screen.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Checks run in this order: ads removed means hide the ad area; offline means hide it; an EEA
     * user with consent recorded gets a banner; an EEA user without it goes to the consent flow
     * and loads nothing here; a non-EEA user gets a banner. For example, REMOVE_ADS false, online,
     * EEA_USER true and ADS_CONSENT_SET false leave the banner unloaded until consent is stored.
     */
    private void AdMobConsent() {
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (!is_remove_ads) {
            boolean is_online = eu_consent_Class.isOnline(this);
            if (is_online) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
                if (is_eea_user) {
                    boolean is_consent_setup = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                    if (is_consent_setup) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds one banner request. If SHOW_NON_PERSONALIZE_ADS is stored true, the AdMob "npa"="1"
     * extras are attached to ask for non-personalized ads; otherwise a plain request is used. Load
     * errors are printed, not rethrown.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean show_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if (show_non_personalized_ads) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
