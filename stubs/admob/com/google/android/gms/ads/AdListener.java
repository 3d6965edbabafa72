// Stand-in for the AdMob ad service (play-services-ads is not served): the listener that AdView calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
