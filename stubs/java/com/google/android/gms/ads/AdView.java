/*
 * Stand-in for AdMob's banner AdView (the ads SDK is not served here): an empty view in which
 * no ad ever loads, so it takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the SDK fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
