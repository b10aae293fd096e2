/*
 * Stand-in for AdMob's AdListener (the ads SDK is not served here): the callbacks the app
 * overrides, never called because no ad loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
