/*
 * Wraps the MiMoNewSdk mediation SDK to preload one rewarded video and play it on request,
 * reporting the outcome through a RewardVideoCallback. The start-up sequence is init, then the
 * asynchronous SDK init, then a LOAD_AD message 500 ms later that creates the video loader, which
 * starts its first load another 5 s later. showVideo routes its work through a main-looper
 * Handler, so the toast and showAd run on the main thread. The flags isLoadComplete, isLoadReward,
 * isShowReward and isReward are set by the handler and the SDK listeners. They track whether a
 * load has ended, whether an ad is ready, whether a show is waiting and whether the current play
 * earned its reward. Every close starts a fresh load, so the next request normally finds an ad
 * ready.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.vellalia.sdk.core.utils.IDUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class MiMobAd {

    /**
     * Set true only by the init success callback and false on failure; it stays false until the
     * asynchronous init answers.
     */
    public static boolean isInit = false;					    //SDK是否初始化成功
    /**
     * Static, so the activity from the latest init is used for the toast, showAd and the load
     * config; init must run before showVideo or it is null.
     */
    private static Activity mActivity;							//Activity
    public static String SDK = "mi";								    //SDK渠道

    private static String TAG = "LeyoGameSDK";					    //LOG TAG
    /**
     * Must be set before init: initSDK reads it to choose the app ID and staging mode, and
     * initVideo reads it later to choose the placement ID.
     */
    public static boolean isDebug = false;						//测试模式
    public static boolean isDebugLog = false;					//日志模式
    private static MiMobAd instance = null;				        //MiMobSDK

    private RewardVideoCallback mRewardVideoCallback;

    private MMRewardVideoAd mMMRewardVideoAd;//广告实体
    private MMAdRewardVideo mMmAdRewardVideo;//激励视频广告
    /**
     * True from a successful load until the show that uses it; the SHOW_REWARD_AD branch clears it
     * so a loaded ad is played there once.
     */
    private boolean isLoadReward = false;//激励视频广告是否加载完成
    /**
     * Marks a show request made while no ad was ready; the next successful load plays the ad at
     * once and clears the flag.
     */
    private boolean isShowReward = false;//激励视频广告是否播放

    private String orientation = "landscape";                    //展示类型

    /**
     * Lazily creates the one shared instance on first call.
     */
    public static MiMobAd getInstance() {
        if (instance == null) {
            synchronized (MiMobAd.class) {
                if (instance == null) {
                    instance = new MiMobAd();
                }
            }
        }
        return instance;
    }

    /**
     * Message codes handled by mHandler.
     */
    private final int LOAD_AD = 0;
    private final int SHOW_REWARD_AD = 5;
    private final int TIP_ACTION = 9;

    //创建消息处理器
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the handler is bound to the main Looper.
            switch (msg.what) {
                case LOAD_AD:
                    initVideo();
                    break;
                case SHOW_REWARD_AD:
                    // Plays the cached ad only when the last load succeeded and it has not been
                    // played yet; otherwise it marks a pending show and reloads, and
                    // onRewardVideoAdLoaded plays the ad. Example: after a load error
                    // isLoadComplete is true but isLoadReward is false, so this branch reloads.
                    if (mMMRewardVideoAd != null && isLoadReward) {
                        isLoadReward = false;
                        mMMRewardVideoAd.showAd(mActivity);
                    } else {
                        isShowReward = true;
                        loadVideo();
                    }
                    break;
                case TIP_ACTION:
                    // Reached when showVideo is called before any load has ended; the request is
                    // answered with an error at once, not queued.
                    Toast.makeText(mActivity, "广告正在加载中...", Toast.LENGTH_SHORT).show();
                    if (mRewardVideoCallback!=null){
                        mRewardVideoCallback.videoError("");
                    }
                    break;
            }
        }
    };

    //设置测试模式
    public void setDebug(boolean isDebug) {
        MiMobAd.isDebug = isDebug;
    }

    //设置日志模式
    public void setDebugLog(boolean isDebugLog) {
        MiMobAd.isDebugLog = isDebugLog;
    }

    //初始化SDK
    public void init(Activity activity) {
        // Stores the activity before initSDK, which needs it for the package lookup and SDK init.
        mActivity = activity;
        initSDK();
    }

    private void initSDK() {
        try {
            // The app's visible label is passed to the SDK as its app name.
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            String appName = (String) packageInfo.applicationInfo.loadLabel(packageManager);
            // Replaces the shared value in Contants, so every later read also sees the test ID.
            if (isDebug) {
                Contants.MI_AD_APPID = "YOUR_MI_AD_TEST_APPID";
            }
            // Init is asynchronous; loading begins only from onSuccess, so after a failure nothing
            // is loaded and showVideo keeps taking the tip path.
            MiMoNewSdk.init(mActivity, Contants.MI_AD_APPID, appName, new MIMOAdSdkConfig.Builder().setDebug(isDebug).setStaging(isDebug).build(), new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    Log.v(TAG, "---------->>>>>>>>>MiMoNewSdk.init onSuccess.........." );
                    isInit = true;
                    // Posts LOAD_AD to the main-thread handler after 500 ms instead of calling
                    // initVideo from the listener.
                    mHandler.sendEmptyMessageDelayed(LOAD_AD,500);
                }

                @Override
                public void onFailed(int code) {
                    Log.v(TAG, "---------->>>>>>>>>MiMoNewSdk.init onFailed.........." + code );
                    isInit = false;
                }
            });
            // These run as soon as init is requested, before it has answered.
            MiMoNewSdk.setDebugLog(isDebugLog);
            MiMoNewSdk.setStaging(isDebug);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initVideo() {
        if (isDebug) {
            Contants.MI_AD_REWARD_POSID = "YOUR_MI_AD_TEST_REWARD_POSID";
        }
        Log.i(TAG, "------->>>>>>>>initVideo........... "+ Contants.MI_AD_REWARD_POSID);
        mMmAdRewardVideo = new MMAdRewardVideo(mActivity, Contants.MI_AD_REWARD_POSID);
        // loadVideo returns early until the loader is created here.
        mMmAdRewardVideo.onCreate();
        // The first load waits 5 s, so with the 500 ms above it starts about 5.5 s after init
        // succeeds; showVideo before it ends gets the tip path.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVideo();
            }
        }, 5000);
    }

    /**
     * True once a load has ended, whether it succeeded or failed; showVideo uses it to choose
     * between the tip and a show.
     */
    private boolean isLoadComplete = false;
    /**
     * Records whether the current play reached onAdReward.
     */
    private boolean isReward = false;

    /**
     * Stores the callback that the ad listener later answers, or that the tip path answers at
     * once.
     */
    public void showVideo(RewardVideoCallback rewardVideoCallback) {
        this.mRewardVideoCallback = rewardVideoCallback;
        if (!isLoadComplete) {
            mHandler.sendEmptyMessage(TIP_ACTION);
        } else {
            Log.i(TAG, "------->>>>>>>>showVideo........... ");
            // Reset before each show so a reward from an earlier play cannot count for this one.
            isReward = false;
            mHandler.sendEmptyMessage(SHOW_REWARD_AD);
        }
    }

    private void loadVideo() {
        // Called from the delayed runnable, the pending-show path and after each close; it does
        // nothing before initVideo has created the loader.
        if (mMmAdRewardVideo == null) {
            return;
        }
        Log.i(TAG, "------->>>>>>>>loadVideo........... ");
        // Clears readiness so that a showVideo during this load takes the tip path.
        isLoadComplete = false;
        isLoadReward = false;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        // Reward amount and name are sent to the SDK with the load request.
        adConfig.rewardCount = 5;  //奖励数量
        adConfig.rewardName = "金币";//奖励名字
        adConfig.userId = IDUtil.getUserId(mActivity);
        adConfig.setRewardVideoActivity(mActivity);
        mMmAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                Log.i(TAG, "-------------->>>>>>>mi onRewardVideoAdLoaded..........");
                // Keeps the newest ad, replacing any earlier one.
                mMMRewardVideoAd = mmRewardVideoAd;
                isLoadComplete = true;
                isLoadReward = true;
                // A show that was requested while nothing was ready is served now with the fresh
                // ad.
                if (isShowReward) {
                    isShowReward = false;
                    mMMRewardVideoAd.showAd(mActivity);
                }
                if (mMMRewardVideoAd == null) {
                    if (mRewardVideoCallback!=null){
                        mRewardVideoCallback.videoError("");
                    }
                    return;
                }
                // The listener reads mRewardVideoCallback when each event fires, so it reports to
                // whatever callback the latest showVideo stored.
                mMMRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {

                    @Override
                    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                        Log.e(TAG, "-------------->>>>>>>mi rewardVideo onAdError.........." + mmAdError.toString());
                        if (mRewardVideoCallback!=null)mRewardVideoCallback.videoError("");
                    }

                    @Override
                    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                        Log.i(TAG, "-------------->>>>>>>mi rewardVideo onAdShown.........." );
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                        Log.i(TAG, "-------------->>>>>>>mi rewardVideo onAdClicked.........." );
                        if (mRewardVideoCallback!=null)mRewardVideoCallback.videoClick("0");
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                        Log.i(TAG, "-------------->>>>>>>mi rewardVideo onAdClosed.........." );
                        // Example: closing after onAdReward yields videoComplete and a tracking
                        // event, and closing before it yields videoError.
                        if (isReward){
                            if (mRewardVideoCallback!=null)mRewardVideoCallback.videoComplete("0");
                            // QdSdk sends this only if its tracking init succeeded.
                            QdSdk.getInstance().adLogEvent("1");
                        }else{
                            if (mRewardVideoCallback!=null)mRewardVideoCallback.videoError("");
                        }
                        // This show has had its answer; a failed preload is not reported to it.
                        mRewardVideoCallback = null;
                        // Starts loading the next ad right away.
                        loadVideo();
                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                        Log.i(TAG, "-------------->>>>>>>mi rewardVideo onAdVideoComplete.........." );
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                        Log.i(TAG, "-------------->>>>>>>mi rewardVideo onAdReward.........." );
                        // Only this event grants the reward; onAdClosed reads the flag.
                        isReward = true;
                    }

                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                        Log.i(TAG, "-------------->>>>>>>mi rewardVideo onAdVideoSkipped.........." );
                    }

                });
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Log.e(TAG, "-------------->>>>>>>onRewardVideoAdLoadError: " + mmAdError.toString());
                // Set true even on failure, so the next showVideo goes to SHOW_REWARD_AD, which
                // reloads with a pending show instead of only showing the tip.
                isLoadComplete = true;
                if (mRewardVideoCallback!=null)mRewardVideoCallback.videoError("");
            }
        });
    }
}
