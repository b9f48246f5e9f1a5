// Plain stand-in for the ad SDK's start-up call: there is no ad server to start with.
package unnamed;

import android.content.Context;

public final class AdsInitializer {

    private AdsInitializer() {
    }

    public static void initialize(Context context, String appId) {
    }
}
