// Plain stand-in for the ad SDK's start-up call: there is no ad server to start with.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
