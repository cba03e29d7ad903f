/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served; an ad service). It serves no
 * ad: initialization completes at once, banners stay empty and interstitials fail to load.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
