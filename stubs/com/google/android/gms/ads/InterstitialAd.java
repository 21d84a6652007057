// Stand-in for Google Mobile Ads (not served, and ads are not rebuilt): loadAd answers "loaded" on the main
// looper, so that a listener set just after the call hears it; show() plays the ad through and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void show() {
        listener.onAdClosed();
    }
}
