/*
 * Shared constants in public static fields: an interstitial ad unit id, a font asset path and an
 * in-app product id.
 */
package com.dornelio.wifisignalstrength;

public class eu_consent_Helper {
    // AdMob's published sample interstitial unit.
    public static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String remove_ads_sku = "remove_ads";
}
