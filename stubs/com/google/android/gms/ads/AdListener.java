// Stand-in for Google Mobile Ads (not served, and ads are not rebuilt): the callbacks an interstitial gives.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
