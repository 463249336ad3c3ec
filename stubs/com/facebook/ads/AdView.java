// Stand-in for the ad network's SDK, which can't be had here: no ads are served.
// The banner is an empty view; loadAd reports no fill through onError.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError());
        }
    }

    /**
     * Only drops the listener; the SDK's destroy also releases the ad's resources.
     */
    public void destroy() {
        adListener = null;
    }
}
