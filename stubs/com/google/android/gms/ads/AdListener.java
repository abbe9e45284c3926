// Stand-in for the ad service's SDK (play-services-ads is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
