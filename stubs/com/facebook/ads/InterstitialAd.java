// Stand-in for the ad network's SDK, which can't be had here: no ads are served.
// loadAd reports no fill through onError, so show is never reached.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError());
        }
    }

    public boolean show() {
        // Always false and displays nothing; the SDK's show displays a loaded ad.
        return false;
    }
}
