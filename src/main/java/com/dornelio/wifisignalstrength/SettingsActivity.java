/*
 * Settings screen offering ad removal by in-app purchase, ad consent, sharing, rating, the privacy
 * policy and open-source licences, alongside banner and interstitial ads. setview builds the views
 * and starts IabHelper billing setup. The helper and several views are static so the static
 * purchase dialog and its callback can reach them without an instance. onActivityResult must
 * forward results to the helper for a purchase callback to run. Leaving the screen shows a loaded
 * interstitial first, unless ads were removed, and finishes once it is closed.
 */
package com.dornelio.wifisignalstrength;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornelio.wifisignalstrength.inapp.IabHelper;
import com.dornelio.wifisignalstrength.inapp.IabResult;
import com.dornelio.wifisignalstrength.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Request code given to the purchase flow; onActivityResult hands results back to buyHelper so
     * it can match them.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Set in setview; the static purchase code launches the flow against it, so it refers to the
     * most recently set-up instance.
     */
    public static Activity setting_activity;
    /**
     * Static so the static InappProductProcess can launch purchases; it is replaced each time
     * setview runs.
     */
    private static IabHelper buyHelper;
    /**
     * Static so the purchase callback, which is created from static code, can hide the ad area and
     * the ad-free row.
     */
    static RelativeLayout rel_adfree, rel_ad_layout;
    static View view_below_adfree;
    RelativeLayout rel_adconsent, rel_shareapp, rel_rateus, rel_privacy, rel_license;
    TextView lbl_versionname, lbl_adfree, lbl_adconsent, lbl_shareapp, lbl_rateus, lbl_privacy, lbl_license, txt_versionname;
    View view_below_adconsent;
    ActionBar actionBar;
    TextView txt_actionTitle;
    Typeface font_type;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Read from FastSave in setview to decide whether the consent row is shown.
     */
    boolean is_eea_user = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * All view setup runs inside one try block. An exception, such as a null action bar or a
     * failed package-info lookup, stops the rest of setup, including the click listeners, and is
     * only printed.
     */
    private void setview() {
        try {
            setContentView(R.layout.activity_settings);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Settings");
            setting_activity = SettingsActivity.this;
            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);
            // Setup reports back through the listener; its result is only logged, and nothing here
            // disables the purchase row when setup fails.
            buyHelper = new IabHelper(SettingsActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            });
            lbl_versionname = (TextView) findViewById(R.id.setting_lbl_version);
            lbl_adfree = (TextView) findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = (TextView) findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = (TextView) findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = (TextView) findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = (TextView) findViewById(R.id.setting_lbl_privacy);
            lbl_license = (TextView) findViewById(R.id.setting_lbl_license);
            txt_versionname = (TextView) findViewById(R.id.setting_txt_version);
            rel_adfree = (RelativeLayout) findViewById(R.id.setting_rel_adfree);
            rel_adconsent = (RelativeLayout) findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = (RelativeLayout) findViewById(R.id.setting_rel_shareapp);
            rel_rateus = (RelativeLayout) findViewById(R.id.setting_rel_rateus);
            rel_privacy = (RelativeLayout) findViewById(R.id.setting_rel_privacy);
            rel_license = (RelativeLayout) findViewById(R.id.setting_rel_license);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);
            lbl_versionname.setTypeface(font_type);
            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);
            txt_versionname.setTypeface(font_type);
            // The version text comes from the installed package info, so it matches whatever
            // versionName the build declares.
            String version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_versionname.setText(version_name);
            // The consent row and its divider appear only for users stored as EEA_USER.
            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
            if (!is_eea_user) {
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            } else {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmInAppDialog(SettingsActivity.this);
                }
            });
            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent can only be changed while online; an offline tap just shows an error
                    // toast.
                    boolean is_online = eu_consent_Class.isOnline(SettingsActivity.this);
                    if (is_online) {
                        eu_consent_Class.DoConsentProcess_Setting(SettingsActivity.this, setting_activity);
                    } else {
                        eu_consent_Class.ShowErrorToast(SettingsActivity.this, "Please enable your internet connection!");
                    }
                }
            });
            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.ShareApp(SettingsActivity.this);
                }
            });
            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.RateApp(SettingsActivity.this);
                }
            });
            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyPolicyScreen();
                }
            });
            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LicenseAgreement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static dialog builder. mContext is used only to build and style the dialog, while the
     * purchase is launched against the static setting_activity. It reuses the
     * eu_consent_dialog_rate layout with its texts replaced. BUY dismisses the dialog and starts
     * the purchase of eu_consent_Helper.remove_ads_sku; Cancel only dismisses it.
     */
    public static void ConfirmInAppDialog(final Context mContext) {
        final Dialog confirm_dialog = new Dialog(mContext, R.style.TransparentBackground);
        confirm_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirm_dialog.setContentView(R.layout.eu_consent_dialog_rate);
        final Button btn_yes = (Button) confirm_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = (Button) confirm_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = (TextView) confirm_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_msg = (TextView) confirm_dialog.findViewById(R.id.dialog_conform_txt_message);
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), eu_consent_Helper.roboto_font_path);
        btn_yes.setTypeface(type);
        btn_no.setTypeface(type);
        txt_header.setTypeface(type);
        txt_msg.setTypeface(type);
        txt_header.setText("Confirm Your In-App Purchase");
        txt_msg.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("BUY");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_dialog.dismiss();
                InappProductProcess(setting_activity, eu_consent_Helper.remove_ads_sku);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_dialog.dismiss();
            }
        });
        confirm_dialog.show();
    }

    /**
     * When the purchase succeeds, or returns the already-owned response, the callback stores
     * REMOVE_ADS=true and hides the banner area, the ad-free row and its divider, so later ad
     * gates skip ads. Any other failure changes nothing. Exceptions inside the callback are
     * printed.
     */
    private static void InappProductProcess(final Activity mContext, String product_sku) {
        buyHelper.launchPurchaseFlow(mContext, product_sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    if (result.isSuccess()) {
                        eu_consent_Class.ShowSuccessToast(mContext, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        // These are the static views from the most recent setview, so they are
                        // present only if that setup reached them.
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    } else if (result.getResponse() == 7) {
                        // Item already owned
                        eu_consent_Class.ShowSuccessToast(mContext, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "");
    }

    /**
     * buyHelper has to see the result for the purchase callback to fire; if the helper is null,
     * the result goes no further.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (buyHelper == null) return;
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen() {
        Intent myintent = new Intent(SettingsActivity.this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(myintent);
    }

    /**
     * Builds the licence dialog from the raw notices resource; the click handler prints any
     * failure.
     */
    private void LicenseAgreement() {
        final LicensesDialog mLicenseDialog = new LicensesDialog.Builder(this).setNotices(R.raw.notices).build();
        mLicenseDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Uses the same decision order as the other screens' ad gate, and also hides the ad-free row
     * and its divider when offline or when ads are already removed. It relies on setview having
     * assigned rel_adfree and view_below_adfree. For example, REMOVE_ADS true hides the ad area,
     * the ad-free row and the divider.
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
                        eu_consent_Class.DoConsentProcess(this, setting_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the banner and interstitial requests with the same non-personalized choice, loads the
     * banner, and starts loading an interstitial whose close handler finishes the screen. Errors
     * are printed.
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
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            // A new interstitial is created on every resume and replaces the one held before.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the interstitial finishes the screen, completing the back navigation
                // that ShowInterstitialAd deferred.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action-bar up arrow goes through onBackPressed so it gets the same interstitial handling
     * as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Users who bought ad removal leave directly; everyone else goes through ShowInterstitialAd.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (!is_remove_ads) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only if one exists and has finished loading; in every other case the
     * screen finishes at once, so back does not wait for an ad still loading.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
    }
}
