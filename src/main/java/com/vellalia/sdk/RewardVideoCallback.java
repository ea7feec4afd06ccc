package com.vellalia.sdk;

/**
 * Events of one rewarded video, as MiMobAd reports them. ecpm arrives as text.
 */
public interface RewardVideoCallback {
    void videoLoad();

    void videoStart();

    void videoClick(String ecpm);

    void videoError(String errorMsg);

    void videoComplete(String ecpm);
}
