/*
 * Static helpers for the ad-consent dialog, connectivity checks, toasts, and sharing or rating the
 * app. Both consent entry points build the same dialog and differ only in from_setting. The plain
 * version cannot be cancelled, while the Settings version can be dismissed and confirms a saved
 * choice with a toast. Either button stores ADS_CONSENT_SET as true and SHOW_NON_PERSONALIZE_ADS
 * as whether the less-relevant button was pressed.
 */
package com.dornelio.wifisignalstrength;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class eu_consent_Class {
    private static final String STORE_PAGE = "market://details?id=";
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * With no network, getActiveNetworkInfo returns null and this returns false; otherwise the
     * result is whether the active network reports itself connected.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks an EEA user to choose between personalised and non-personalised ads before any ad
     * loads; the choice is stored for every later ad request.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        ShowConsentDialog(activity, false);
    }

    /**
     * The same choice, opened again from Settings.
     */
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        ShowConsentDialog(activity, true);
    }

    private static void ShowConsentDialog(final Activity activity, final boolean from_setting) {
        // The title feature has to be requested before setContentView, so the order of these two
        // calls matters.
        final Dialog consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consent_dialog.setContentView(R.layout.eu_consent_dialog_rate);
        // When opened through DoConsentProcess, back presses and outside taps cannot close the
        // dialog, so the only way out is one of the two buttons.
        consent_dialog.setCancelable(from_setting);
        Button btn_yes = (Button) consent_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = (Button) consent_dialog.findViewById(R.id.dialog_conform_btn_no);
        ((TextView) consent_dialog.findViewById(R.id.dialog_conform_txt_header)).setText("Your Ad Choice");
        ((TextView) consent_dialog.findViewById(R.id.dialog_conform_txt_message)).setText(
                "We show ads to keep this app free. May our ad partner use your data to show ads that are relevant to you?");
        btn_yes.setText("Relevant ads");
        btn_no.setText("Less relevant ads");
        // One listener serves both buttons and tells them apart by view id. Pressing
        // dialog_conform_btn_no saves SHOW_NON_PERSONALIZE_ADS as true; the yes button saves
        // false.
        View.OnClickListener choice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consent_dialog.dismiss();
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", v.getId() == R.id.dialog_conform_btn_no);
                if (from_setting) {
                    ShowSuccessToast(activity, "Your ad choice has been saved.");
                }
            }
        };
        btn_yes.setOnClickListener(choice);
        btn_no.setOnClickListener(choice);
        consent_dialog.show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text is the web store page built from this app's own package name.
        share.putExtra(Intent.EXTRA_TEXT, WEB_PAGE + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Opens the app's page in the store app, or on the web when no store app is installed.
     */
    public static void RateApp(Context context) {
        try {
            // The market scheme needs an installed store app to handle it. Without one,
            // startActivity throws ActivityNotFoundException and the https page opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE + context.getPackageName())));
        }
    }
}
