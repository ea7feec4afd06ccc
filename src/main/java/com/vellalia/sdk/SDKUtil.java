/*
 * Bridges a Unity game to QdSdk. Static methods called from the game pass init, login, tracking,
 * reward-video, redeem-code and exit requests to QdSdk.getInstance(). Replies go back through
 * UnityPlayer.UnitySendMessage, which takes a GameObject name, a method name and a string payload.
 * Init and login steps are posted as messages to a main-looper Handler, so they run on the UI
 * thread in the order they were posted. Shared static state links the calls: initSDK stores the
 * Activity, QdSdk's init callback stores the real-name type that picks the login step, and
 * checkRealName stores the Unity target that a REAL_NAME_SUCC message answers.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {

    private static String TAG = "LeyoGameSDK";

    /**
     * Set by initSDK. It is read when the INIT_SDK and TIP messages are handled, as the Context
     * for QdSdk.init and for the toast.
     */
    private static Activity mActivity;

    /**
     * Real-name mode reported by QdSdk's init callback, defaulting to 1. Mode 1 logs in right
     * after init through REAL_NAME_BEFORE, and mode 2 logs in only after realNameSucc through
     * REAL_NAME_AFTER. Any other value skips both logins.
     */
    private static int mRealNameType = 1;
    /**
     * Unity target saved by checkRealName and reused when a REAL_NAME_SUCC message is handled. It
     * is null until checkRealName runs.
     */
    private static String mCheckRealNameGON;
    private static String mCheckRealNameFN;

    private static String isShowRealNameView = "true";
    private static final int TIP = 9;
    private static final int REAL_NAME_BEFORE = 0;
    private static final int INIT_SDK = 1;
    private static final int REAL_NAME_SUCC = 2;
    private static final int REAL_NAME_AFTER = 3;

    private static final String MSG_REWARD_FINISHED = "ad_reward_finished";
    private static final String MSG_REWARD_FAILED = "ad_reward_failed";

    /**
     * Bound to the main looper, so each case runs on the UI thread whichever thread posted the
     * message. Messages sent without a delay are handled in the order they were posted.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REAL_NAME_BEFORE:
                    // 实名认证前
                    if (mRealNameType == 1) {
                        // Type 1 logs in as soon as QdSdk init has reported back.
                        QdSdk.getInstance().leyoLogin(1);
                    }
                    break;
                // Posted by initSDK after the init callback is set, so QdSdk can report the
                // real-name type through that callback.
                case INIT_SDK:
                    QdSdk.getInstance().init(mActivity);
                    break;
                // Replies with an empty payload to the target stored by checkRealName.
                case REAL_NAME_SUCC:
                    // 通知游戏实名认证结果
                    UnityPlayer.UnitySendMessage(mCheckRealNameGON, mCheckRealNameFN, "");
                    break;
                // Shows a short "too frequent, try again later" toast on mActivity.
                case TIP:
                    Toast.makeText(mActivity, "操作太频繁,请稍后再试...", Toast.LENGTH_SHORT).show();
                    break;
                case REAL_NAME_AFTER:
                    // 实名认证后
                    if (mRealNameType == 2) {
                        // Second login path. It is reached from realNameSucc's delayed message
                        // only when init reported type 2.
                        QdSdk.getInstance().leyoLogin(2);
                    }
                    break;
            }
        }
    };

    // 渠道日志只打印一次
    private static boolean isLog = true;
    /**
     * Comma-joined channel names. isShowRealNameView tests Contants.CHANNEL against this whole
     * text with String.contains, which is a substring test and not a match against each name.
     */
    private static String LY_CHANNELS = "vivo,oppo,mi,huawei";

    /**
     * Must run before the methods that depend on mActivity or on QdSdk init. The callback is
     * registered before INIT_SDK is posted, so it is in place when QdSdk.init runs on the main
     * thread. Its result then posts REAL_NAME_BEFORE.
     */
    public static void initSDK(Activity activity) {
        mActivity = activity;
        Log.i(TAG, "------->>>>>>>>initSDK........... " + mActivity);
        QdSdk.getInstance().setInitCallback(new LeyoInitCallback() {
            @Override
            public void onInitResult(int realNameType) {
                mRealNameType = realNameType;
                mHandler.sendEmptyMessage(REAL_NAME_BEFORE);
            }
        });
        mHandler.sendEmptyMessage(INIT_SDK);
    }

    /**
     * 实名认证成功
     */
    public static void realNameSucc() {
        Log.i(TAG, "------->>>>>>>>realNameSucc........... ");
        // REAL_NAME_AFTER is handled 5000 ms later and calls leyoLogin(2) only if the init
        // callback set mRealNameType to 2. In mode 1 the posted message does nothing.
        mHandler.sendEmptyMessageDelayed(REAL_NAME_AFTER, 5000); // 等待再次登陆
    }

    /**
     * 检查实名认证
     *
     * @param GON 玩家GameObject的名称
     * @param FN  回调函数名称
     */
    public static void checkRealName(String GON, String FN) {
        Log.i(TAG, "------->>>>>>>>checkRealName........... ");
        // Saved before replying, so a later REAL_NAME_SUCC message can answer the same target.
        mCheckRealNameGON = GON;
        mCheckRealNameFN = FN;
        // Replies at once with an empty payload, so the game gets no pass or fail value from this
        // call.
        UnityPlayer.UnitySendMessage(GON, FN, "");
    }

    public static void trackingLogin() {

    }

    public static void trackingRegister() {

    }

    public static void trackingEvent(String event) {
        QdSdk.getInstance().trackingEvent(event);
    }

    public static void timeEvent(String event) {
        Log.i(TAG, "------->>>>>>>>timeEvent ...........event: " + event);
    }

    public static void trackEvent(String event, String args) {
        QdSdk.getInstance().trackEvent(event, args);
    }

    /**
     * 展示插屏广告
     */
    public static void showInterAd() {
        Log.i(TAG, "------->>>>>>>>showInterAd........... ");

    }

    /**
     * 展示全屏视频广告
     */
    public static void showFullVideoAd() {
        Log.i(TAG, "------->>>>>>>>showFullVideoAd........... ");

    }

    /**
     * 将当前渠道发送给游戏
     */
    public static void getChannel(String unityGON, String unityFN) {
        // isLog turns false on the first call, so the channel is logged once per process. The
        // reply below is still sent on every call.
        if (isLog) {
            isLog = false;
            Log.i(TAG, "------->>>>>>>>getChannel........... " + Contants.CHANNEL);
        }
        UnityPlayer.UnitySendMessage(unityGON, unityFN, Contants.CHANNEL);
    }

    /**
     * 设置渠道
     *
     * @param channel 渠道
     */
    public static void setChannel(String channel) {
        Log.i(TAG, "------->>>>>>>>setChannel...........channel: " + channel);
    }

    public static void showFeedAd(double x, double y, double width) {

    }

    public static void closeFeedAd() {

    }

    /**
     * 是否显示游客登录实名认证状态栏
     */
    public static void isShowRealNameView(String unityGON, String unityFN) {
        // When Contants.CHANNEL is one of the listed names, the game is told "false". Any channel
        // text not found inside LY_CHANNELS gives "true".
        if (LY_CHANNELS.contains(Contants.CHANNEL)) {
            isShowRealNameView = "false";
        } else {
            isShowRealNameView = "true";
        }
        UnityPlayer.UnitySendMessage(unityGON, unityFN, isShowRealNameView);
    }

    /**
     * 激励视频
     *
     * @param gameObjectName
     * @param functionName
     */
    public static void showRewardVideoAd(String gameObjectName, String functionName) {
        Log.i(TAG, "------->>>>>>>>showRewardVideoAd........... ");
        // Each of videoClick, videoError and videoComplete that QdSdk invokes sends its own JSON
        // message to the same GameObject and method. videoLoad and videoStart send nothing.
        QdSdk.getInstance().showRewardVideoAd(new RewardVideoCallback() {
            @Override
            public void videoLoad() {

            }

            @Override
            public void videoStart() {

            }

            @Override
            public void videoClick(String ecpm) {
                // ecpm arrives as numeric text and is divided by 100 before it is forwarded. For
                // example, "250" becomes 2.5 and is sent as "2.5". Non-numeric text makes
                // Double.parseDouble throw NumberFormatException inside the callback.
                double v = Double.parseDouble(ecpm);
                onRewardAdClicked(gameObjectName, functionName, String.valueOf(v / 100));
            }

            @Override
            public void videoError(String errorMsg) {
                // A failure sends event ad_reward_failed with ecpm "0". The error message is
                // available only here and is not forwarded.
                onRewardAdFailed(gameObjectName, functionName);
            }

            @Override
            public void videoComplete(String ecpm) {
                double v = Double.parseDouble(ecpm);
                onRewardAdFinished(gameObjectName, functionName, String.valueOf(v / 100));
            }
        });
    }

    private static void onRewardAdFinished(String gameObjectName, String functionName, String ecpm) {
        callGameFunc(gameObjectName, functionName, MSG_REWARD_FINISHED, ecpm);
    }

    private static void onRewardAdClicked(String gameObjectName, String functionName, String ecpm) {
        callGameFunc(gameObjectName, functionName, "ad_reward_clicked", ecpm);
    }

    private static void onRewardAdFailed(String gameObjectName, String functionName) {
        callGameFunc(gameObjectName, functionName, MSG_REWARD_FAILED, "0");
    }

    /**
     * Builds the payload shared by all reward callbacks, for example
     * {"event":"ad_reward_finished","ecpm":"2.5"}. If building the JSON throws, the stack trace is
     * printed and nothing is sent to the game.
     */
    private static void callGameFunc(String gameObjectName, String functionName, String event, String ecpm) {
        try {
            final JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("ecpm", ecpm);
            Log.i(TAG, "------->>>>>>>>callGameFunc........... " + json);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void redeemCodeSwitch(String gameObjectName, String functionName) {
        Log.i(TAG, "------->>>>>>>>redeemCodeSwitch........... ");
        // The reply always carries result "succeed", and the open flag from QdSdk is passed
        // through as a number, for example {"result":"succeed","open":1}.
        QdSdk.getInstance().redeemCodeSwitch(new LeyoRedeemCodeSwitchCallback() {
            @Override
            public void onResult(int open) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", "succeed");
                    object.put("open", open);
                    Log.i(TAG, "------->>>>>>>>redeemCodeSwitchCallback: " + object);
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void useRedeemCode(String gameObjectName, String functionName, String code) {
        Log.i(TAG, "------->>>>>>>>useRedeemCode...........code: " + code);
        QdSdk.getInstance().useRedeemCode(code, new LeyoRedeemCodeCallback() {
            @Override
            public void onSuccess(String data) {
                // On success, data must be JSON array text, because useRedeemCodeCallback parses
                // it with new JSONArray.
                useRedeemCodeCallback(gameObjectName, functionName, true, data);
            }

            @Override
            public void onFailed(String errorMessage) {
                // The failure message is dropped. The game sees only result "failed" with empty
                // data.
                useRedeemCodeCallback(gameObjectName, functionName, false, "");
            }
        });
    }

    private static void useRedeemCodeCallback(String gameObjectName, String functionName, boolean success, String data) {
        try {
            JSONObject object = new JSONObject();
            object.put("result", success ? "succeed" : "failed");
            // If data is not valid JSON array text, new JSONArray throws JSONException, which is
            // caught below. The game then gets no reply for that redemption.
            object.put("data", success ? new JSONArray(data) : "");
            Log.i(TAG, "------->>>>>>>>useRedeemCodeCallback: " + object.toString());
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void isProtectionBtnVisible(String gameObjectName, String functionName) {
        // Always answers "true", without checking channel or state.
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, "true");
    }

    public static void openProtectionWindow() {
        QdSdk.getInstance().openProtectionWindow();
    }

    public static void onExit() {
        Log.i(TAG, "------->>>>>>>>onExit........... ");
        QdSdk.getInstance().onExit();
    }

    /**
     * Builds a non-cancelable info dialog on the UI thread of UnityPlayer.currentActivity. It does
     * nothing if currentActivity is null.
     */
    private static void showDialog(final String content, final String pbText, final String nbText) {
        if (UnityPlayer.currentActivity != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    dialog.setTitle("提示");
                    dialog.setMessage(content);
                    dialog.setIcon(android.R.drawable.ic_dialog_info);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(pbText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a positive label equal to "退出游戏" quits: it finishes the
                            // activity and then ends the process with System.exit(0). Any other
                            // label just dismisses the dialog.
                            if ("退出游戏".equals(pbText)) {
                                UnityPlayer.currentActivity.finish();
                                System.exit(0);
                            }
                        }
                    });
                    // The negative button is added only when its text is non-empty. Its listener
                    // is empty, so pressing it only dismisses the dialog.
                    if (!TextUtils.isEmpty(nbText)) {
                        dialog.setNegativeButton(nbText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }
                    dialog.show();
                }
            });

        }

    }

}
