// Plain stand-in for the ad SDK's listener: the stand-in ads call neither method.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
