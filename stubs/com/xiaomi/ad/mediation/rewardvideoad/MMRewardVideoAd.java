/*
 * Plain stand-in for one Mi rewarded-video ad (ad services are not rebuilt here). A shown ad
 * plays out later on the main looper: shown, video complete, reward, closed.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {

    public interface RewardVideoAdInteractionListener {
        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    /**
     * What the viewer does, set only by a test: "watch" (the default), "click" (watches and clicks
     * the ad) or "close" (closes it before the reward).
     */
    public static String viewerAction = "watch";

    private final MMAdConfig mConfig;
    private RewardVideoAdInteractionListener mListener;

    MMRewardVideoAd(MMAdConfig config) {
        mConfig = config;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        final String action = viewerAction;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.onAdShown(MMRewardVideoAd.this);
                if ("close".equals(action)) {
                    mListener.onAdVideoSkipped(MMRewardVideoAd.this);
                } else {
                    if ("click".equals(action)) {
                        mListener.onAdClicked(MMRewardVideoAd.this);
                    }
                    mListener.onAdVideoComplete(MMRewardVideoAd.this);
                    mListener.onAdReward(MMRewardVideoAd.this, new MMAdReward(mConfig.rewardName, mConfig.rewardCount));
                }
                mListener.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }
}
