// Stand-in for the ad network's SDK, which can't be had here: no ads are served.
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here; the SDK's version empties its list of test devices.
     */
    public static void clearTestDevices() {
    }
}
