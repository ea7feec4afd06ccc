/*
 * Entry point the game calls to start LeyoSDK tracking and login, then MiCommplatform game login
 * and MiMobAd rewarded video, and to reach redeem codes, ad reporting and exit. init(Activity)
 * stores a static activity for all later calls and starts LeyoSDK init. The init callback runs the
 * Leyo login, the user agreement, ad init and game login in that order, then passes userType to
 * the registered LeyoInitCallback. Game login goes through a Handler so that a failed or cancelled
 * login shows a blocking dialog, which either retries or ends the process. The Leyo init result is
 * kept, and ad reward events are reported only when it succeeded.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.redeemCode.LeyoRedeemCode;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class QdSdk {

    private static String TAG = "LeyoGameSDK";

    private int mAction;
    private String mContent = "";

    private static QdSdk instance = null;

    /**
     * Set only by init(Activity); login, the dialog and the redeem code calls use it, so init must
     * come first, and onExit does nothing while it is null.
     */
    private static Activity mActivity;

    public static QdSdk getInstance() {
        if (null == instance) {
            synchronized (QdSdk.class) {
                instance = new QdSdk();
            }
        }
        return instance;
    }

    public void init(Application application) {

    }

    public void attachBaseContext(Context base) {
    }

    /**
     * Read only when LeyoSDK init answers, so it must be set before that answer to receive
     * onInitResult.
     */
    private LeyoInitCallback mLeyoInitCallback;

    public void setInitCallback(LeyoInitCallback leyoInitCallback) {
        mLeyoInitCallback = leyoInitCallback;
    }

    public void init(Activity activity) {
        mActivity = activity;
        leyoSDKInit();
    }

    private final int LOGIN = 0;
    private final int REAL_NAME = 1;
    private final int TIP = 2;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates this instance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN:
                    login();
                    break;
                case TIP:
                    // Reads mContent and mAction, which the login listener sets just before
                    // sending TIP.
                    showTipDialog(mContent, mAction);
                    break;
            }
        }
    };

    /**
     * Written by the LeyoSDK init callback and checked by adLogEvent.
     */
    private boolean mIsLeyoSDKInitSucc = false;//Leyo上报SDK是否初始化成功

    public void leyoSDKInit() {
        // Turns Leyo debug logging on every time, whatever MiMobAd.isDebugLog says.
        LeyoLogUtil.setDebug(true);
        // Tracking app ID and channel come from Contants, and the device id is passed as an empty
        // string.
        LeyoInitParam leyoInitParam = new LeyoInitParam.Builder().setLeyoAppid(Contants.LEYO_TRACKING_APPID).setDid("").setChannel(Contants.CHANNEL).build();
        LeyoSDK.getInstance().initSDK(mActivity, leyoInitParam, new LeyoSDKInitCallback() {
            @Override
            public void onInitialized(boolean success, int userType) {
                // The later steps run whether init succeeded or not; only adLogEvent checks this
                // flag.
                mIsLeyoSDKInitSucc = success;
                leyoLogin(userType);
                initMi();
                if (mLeyoInitCallback != null) mLeyoInitCallback.onInitResult(userType);
            }
        });
    }

    public void leyoLogin(int type) {
        LeyoSDK.getInstance().lyLogin(Contants.CHANNEL, new LeyoLoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                //登录成功，直接使用
            }

            @Override
            public void onLoginFailed(String result) {
                //登录失败，在对应渠道继续登录
            }
        });
    }

    private void initMi() {
        // The user agreement is signalled to MiCommplatform before ad init and login start.
        userAgreed(mActivity);
        MiMobAd.getInstance().init(mActivity);
        // Login is posted to mHandler instead of being called inline from the init callback.
        mHandler.sendEmptyMessage(LOGIN);
    }

    public void openProtectionWindow() {

    }

    public void userAgreed(Activity activity) {
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    private void login() {
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code,
                                           MiAccountInfo accountInfo) {
                Log.i(TAG, "---------->>>>>>>>>>>>Mi finishLoginProcess code.............." + code);
                // Code 0 reads the uid and session into locals only, and -18006 is ignored. -102
                // and -12 have no break, so they log and fall into default, which, like any
                // unlisted code, queues the retry dialog.
                switch (code) {
                    case 0: {//登陆成功
                        Log.v(TAG, "------->>>>>>>>miLogin 登录成功........... ");
                        String uid = accountInfo.getUid();//获取用户的登陆后的 UID（即用户唯一标识）
                        String session = accountInfo.getSessionId();//获取用户的登陆的 Session
                        break;
                    }
                    case -18006: {//不做处理
                        break;
                    }
                    case -102: {//登陆失败
                        Log.v(TAG, "------->>>>>>>>miLogin 登录失败........... ");
                    }
                    case -12: {//取消登录
                        Log.v(TAG, "------->>>>>>>>miLogin 取消登录........... ");
                    }
                    default: {
                        Log.v(TAG, "------->>>>>>>>miLogin 登录失败........... ");
                        mContent = "登录后才能正常进入游戏,是否继续?";
                        // Action 0 makes the dialog's confirm button post LOGIN again.
                        mAction = 0;
                        mHandler.sendEmptyMessage(TIP);
                        break;
                    }
                }
            }
        });
    }

    private void showTipDialog(String content, int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // Not cancelable, so the player must press confirm or cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Example: after a failed login the action is 0, so confirm retries login; any
                // other action posts REAL_NAME.
                if (action == 0) {
                    mHandler.sendEmptyMessage(LOGIN);
                } else {
                    mHandler.sendEmptyMessage(REAL_NAME);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the whole process at once.
                System.exit(0);
            }
        }).show();
    }

    public void adLogEvent(String rewardCoins) {
        // Only logs unless LeyoSDK init succeeded; the reported placement is
        // Contants.MI_AD_REWARD_POSID, which holds the test ID in debug mode.
        if (mIsLeyoSDKInitSucc) {
            //激励视频奖励回调 上报事件
            LeyoTracking.getInstance().adLogEvent(Contants.MI_AD_REWARD_POSID,Contants.CHANNEL,"0");
        }else{
            Log.e(TAG,"------->>>>>>>>adLogEvent...........leyo sdk not init");
        }
    }

    public void showRewardVideoAd(RewardVideoCallback rewardVideoCallback) {
        // The result arrives later through the callback, as MiMobAd describes.
        MiMobAd.getInstance().showVideo(rewardVideoCallback);
    }

    public void trackingEvent(String adId) {

    }

    public void trackEvent(String eventId, String eventParam) {

    }

    public void redeemCodeSwitch(LeyoRedeemCodeSwitchCallback leyoRedeemCodeSwitchCallback) {
        // Passes the static activity, which is null before init.
        LeyoRedeemCode.getInstance().redeemCodeSwitch(mActivity, leyoRedeemCodeSwitchCallback);
    }

    public void useRedeemCode(String redeemationCode, LeyoRedeemCodeCallback leyoRedeemCodeCallback) {
        LeyoRedeemCode.getInstance().useRedeemCode(mActivity, redeemationCode, leyoRedeemCodeCallback);
    }

    public void onExit() {
        Log.i(TAG, "------->>>>>>>>QdSdk onExit........... ");
        if (mActivity != null) {
            // Runs the exit prompt on the UI thread, so onExit may be called from any thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
                        @Override
                        public void onExit(int code) {
                            Log.i(TAG, "------->>>>>>>>miAppExit code........... " + code);
                            // Only code 10001 finishes the activity and kills the process; any
                            // other code leaves the game running.
                            if (code == 10001) { //小米游戏账号退出成功，游戏开发商可处理游戏自身的退出操作
                                mActivity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onPause() {
    }

    public void onResume() {
    }

}
