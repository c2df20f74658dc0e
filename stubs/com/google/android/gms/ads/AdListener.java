/*
 * Stand-in for the ad SDK's listener (see AdView): the app's listeners override both callbacks.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
