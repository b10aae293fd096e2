/*
 * Covers the settings screen's rows under Robolectric: version text, share, rate, privacy and
 * licences, the ad-removal purchase, and the ad consent flow for users flagged as EEA. Most tests
 * first call ConnectedNetwork.connect, so that FastSave and a connected network exist. Each case's
 * state is set through FastSave keys such as EEA_USER and ADS_CONSENT_SET before the screen opens.
 * Started activities are caught by the activity shadow instead of being launched, and dialogs are
 * reached through ShadowDialog.getLatestDialog.
 */
package com.dornelio.wifisignalstrength;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dornelio.wifisignalstrength.inapp.IabHelper;
import com.dornelio.wifisignalstrength.inapp.IabResult;
import com.dornelio.wifisignalstrength.inapp.Purchase;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs create, start and resume and returns the live activity.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Returns the intent the click tried to start, or null if it started none. Reading the intent
     * removes it from the shadow's queue, so each click is inspected once.
     */
    private static Intent click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsShowVersionAndOpenShareRatePrivacyAndLicences() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        SettingsActivity settings = open();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_txt_version)).getText().toString());
        // Without EEA_USER set, the consent row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());

        Intent share = click(settings, R.id.setting_rel_shareapp);
        // Sharing goes through a chooser, and the store link travels as the text of the wrapped
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dornelio.wifisignalstrength",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        Intent store = click(settings, R.id.setting_rel_rateus);
        // Rating first targets the store app through the market scheme.
        assertEquals(Uri.parse("market://details?id=com.dornelio.wifisignalstrength"), store.getData());

        Intent privacy = click(settings, R.id.setting_rel_privacy);
        // Only checks that the privacy screen can start from the intent the row sent.
        Robolectric.buildActivity(eu_consent_PrivacyPolicyActivity.class, privacy).setup();

        settings.findViewById(R.id.setting_rel_license).performClick();
        // The licences row shows a dialog instead of starting an activity, so no intent is read
        // here.
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        WebView notices = findWebView(licences.getWindow().getDecorView());
        // The notices are loaded as a data string, so the text is checked directly in what the
        // WebView was given.
        assertTrue(shadowOf(notices).getLastLoadDataWithBaseURL().data.contains("Lottie for Android"));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        // Only this web address gets a handling activity; the market link gets none.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dornelio.wifisignalstrength"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves throws, which drives
        // the screen to its web fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent opened = click(open(), R.id.setting_rel_rateus);
        // The started intent must carry the web page address, not the market one.
        assertEquals(web.getData(), opened.getData());
    }

    @Test
    public void removeAdsPurchaseLeavesTheAppUnpaidWithoutAStore() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        SettingsActivity settings = open();
        settings.findViewById(R.id.setting_rel_adfree).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ((Button) confirm.findViewById(R.id.dialog_conform_btn_no)).getText().toString());
        Button buy = (Button) confirm.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("BUY", buy.getText().toString());
        // No billing service is available, so no purchase can start, yet the click still closes
        // the dialog.
        buy.performClick();
        assertFalse(confirm.isShowing());
        // Nothing is marked as paid, and both the ad-free row and the ad area stay visible.
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void purchaseThatFailsTheSignatureCheckIsRefused() throws Exception {
        // A store of this test's own making, which reports the purchase as made.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // This resolve entry lets the bind intent be found; the stub passed below is what the bind
        // then connects to.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "Billing";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
                    // Returning 0 lets setup succeed, as asserted below.
                    public int isBillingSupported(int apiVersion, String packageName, String type) {
                        return 0;
                    }

                    // The buy intent wraps an empty intent and is never followed, because the test
                    // hands the purchase result to handleActivityResult itself.
                    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("BUY_INTENT", android.app.PendingIntent.getActivity(
                                RuntimeEnvironment.getApplication(), 0, new Intent(), android.app.PendingIntent.FLAG_IMMUTABLE));
                        return bundle;
                    }
                });
        SettingsActivity settings = open();
        // The signature in the result below is checked against the key given here.
        IabHelper helper = new IabHelper(settings, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // One-element arrays let the lambdas store their results, since captured locals must be
        // effectively final.
        final IabResult[] setup = new IabResult[1];
        helper.startSetup(result -> setup[0] = result);
        // Runs the queued main-thread work, so the service connection and the setup callback
        // happen before the assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(setup[0].isSuccess());

        final IabResult[] bought = new IabResult[1];
        final Purchase[] purchase = new Purchase[1];
        // Request code 10001 must match the one passed to handleActivityResult for the helper to
        // claim that result.
        helper.launchPurchaseFlow(settings, "remove_ads", 10001, (result, info) -> {
            bought[0] = result;
            purchase[0] = info;
        }, "");
        // Reports success and carries purchase data, but with a signature that does not verify
        // against the helper's key.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\"}").putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        // true means the helper took the request code as its own; the callback still reports the
        // failed check and gets no Purchase.
        assertTrue(helper.handleActivityResult(10001, android.app.Activity.RESULT_OK, paid));
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, bought[0].getResponse());
        assertNull(purchase[0]);
    }

    @Test
    public void eeaUserChoosesAdsAndTheNextRequestFollowsTheChoice() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        // Marks the user as EEA before opening, which makes the consent row visible and shows a
        // consent dialog on start.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());
        Dialog consent = ShadowDialog.getLatestDialog();
        // The no button chooses non-personalized ads and records that a choice was made.
        consent.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        // Pausing and resuming makes the screen build a new banner request from the stored choice,
        // where the "npa" extra "1" asks AdMob for non-personalized ads.
        controller.pause().resume();
        assertEquals("1", settings.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Reopening consent from the row and choosing yes clears the flag, and the next request
        // then carries no AdMob extras at all.
        settings.findViewById(R.id.setting_rel_admobconsent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        controller.pause().resume();
        assertNull(settings.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void consentRowOfflineAsksForAConnection() throws Exception {
        ConnectedNetwork.connect("192.168.0.23");
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        // Consent is already recorded, so only the row click is exercised.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        SettingsActivity settings = open();
        // Removes the active network after the screen has opened, so the click finds no
        // connection.
        shadowOf((android.net.ConnectivityManager) settings.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.setting_rel_admobconsent).performClick();
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }
}
