// Plain stand-in for the ad SDK's listener: the stand-in ads call neither method.
package unnamed;

public abstract class AdEventListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
