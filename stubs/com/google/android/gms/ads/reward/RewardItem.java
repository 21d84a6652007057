// Stand-in for Google Mobile Ads (not served, and ads are not rebuilt): the reward a video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
