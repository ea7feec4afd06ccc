/*
 * Runs SDK start-up and holds the values that later requests need. initSDK checks its input,
 * stores appId, did, channel and the callback, then posts INIT_MSG to a main-looper Handler one
 * second later. getConfig fetches key and xmlKey, and on success posts GET_PARAMS, which marks the
 * SDK initialised and calls getParams; its result reaches the caller through onInitialized.
 * Meanwhile initSDK registers activity lifecycle callbacks and, on the UI thread, reads the user
 * agent and asks MdidSdkHelper for the OAID, so getUserAgent and getOaid may return their defaults
 * until that work finishes.
 */
package com.vellalia.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.gameData.bean.LeyoParams;
import com.vellalia.sdk.core.gameData.callback.LeyoConfigCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.core.life.ActivityLifeCycle;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.AESCBCUtil;
import com.vellalia.sdk.core.utils.BasicInfoUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.view.LeyoTipDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class LeyoCore {
    /**
     * Process-wide singleton, created lazily by getInstance.
     */
    private static LeyoCore instance;
    private Activity mActivity;
    private LeyoSDKInitCallback mLeyoSDKInitCallback;
    private ActivityLifeCycle mActivityLifeCycle;

    private String mVer = "1.0";
    /**
     * Stays empty until the MdidSdkHelper listener supplies an OAID. It also stays empty if the
     * supplier it receives is null.
     */
    private String mOaid = "";
    /**
     * Holds the literal text "null" until the UI-thread runnable in initSDK replaces it.
     */
    private String mUserAgent = "null";
    private String mAppId = "";
    private String mDid = "";
    private String mChannel = "";
    private String mKey = "";
    private String mXmlKey = "";
    private String mCid = "";
    /**
     * Set true once config has been fetched, before getParams returns. isInitSDK can therefore be
     * true while onInitialized has not fired yet.
     */
    private boolean isInit = false;

    private final int INIT_MSG = 0;
    private final int GET_PARAMS = 1;
    /**
     * Sequences the init steps on the UI thread: INIT_MSG runs getConfig and GET_PARAMS runs
     * getParams.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_MSG:
                    getConfig();
                    break;
                case GET_PARAMS:
                    isInit = true;
                    getParams();
                    break;
            }
        }
    };

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LeyoCore getInstance() {
        if (instance == null) {
            synchronized (LeyoCore.class) {
                instance = new LeyoCore();
            }
        }
        return instance;
    }

    /**
     * debug模式
     *
     * @param debug true or false
     */
    public void setDebug(boolean debug) {
        LeyoLogUtil.setDebug(debug);
    }

    /**
     * sdk初始化
     *
     * @param activity 当前Activity
     * @param appId    appId
     * @param did      did
     * @param channel  渠道号
     * @param callback SDK初始化回调
     */
    public void initSDK(Activity activity, String appId, String did, String channel, LeyoSDKInitCallback callback) {
        // A null activity or an empty appId ends init at once with onInitialized(false, 1) and
        // leaves every stored field unchanged. did and channel are not checked.
        if (activity == null) {
            LeyoLogUtil.logE("activity is null");
            if (callback != null)
                callback.onInitialized(false, 1);
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            LeyoLogUtil.logE("appid is null");
            if (callback != null)
                callback.onInitialized(false, 1);
            return;
        }

        mActivity = activity;
        mAppId = appId;
        mDid = did;
        mChannel = channel;
        mLeyoSDKInitCallback = callback;
        // Replaces the default "1.0" with the version BasicInfoUtil reads from the app.
        mVer = BasicInfoUtil.getVersion(mActivity);

        // The config fetch starts 1000 ms later, after this method has returned. The user-agent
        // and OAID work below is posted separately and is not awaited.
        mHandler.sendEmptyMessageDelayed(INIT_MSG, 1000);

        // Start time in whole seconds, taken from milliseconds by integer division. For example,
        // 12345678 ms becomes 12345.
        ActivityLifeCycle.inAppTime = System.currentTimeMillis() / 1000;
        registerLifeCycle(mActivity);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUserAgent = BasicInfoUtil.getUserAgent(mActivity.getApplicationContext());
                LeyoLogUtil.logI("LeyoCore initSDK userAgent\n" + mUserAgent);

                try {
                    // The OAID arrives through OnSupport, possibly after init has finished. An
                    // exception while starting the helper is logged and leaves mOaid empty.
                    MdidSdkHelper.InitSdk(activity.getApplicationContext(), true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean b, IdSupplier idSupplier) {
                            if (idSupplier != null) {
                                mOaid = idSupplier.getOAID();
                            }
                            LeyoLogUtil.logI("LeyoCore initSDK oaid\n" + mOaid);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LeyoLogUtil.logE("LeyoCore initSDK Exception\n" + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取敏感配置信息
     */
    private void getConfig() {
        // On success both keys are stored before GET_PARAMS is posted, so getParams and later
        // requests see them. On failure init stops with onInitialized(false, 1), and isInit stays
        // false.
        LeyoGameServerData.getInstance().getConfig(mActivity, new LeyoConfigCallback() {
            @Override
            public void onSuccess(String key, String xmlKey) {
                mKey = key;
                mXmlKey = xmlKey;
                mHandler.sendEmptyMessage(GET_PARAMS);
            }

            @Override
            public void onFailed(String errorInfo) {
                if (mLeyoSDKInitCallback != null)
                    mLeyoSDKInitCallback.onInitialized(false, 1);
            }
        });
    }

    /**
     * 获取SDK基础配置
     */
    private void getParams() {
        LeyoGameServerData.getInstance().getParams(mActivity, new LeyoParamsCallback() {
            @Override
            public void onSuccess(LeyoParams leyoParams) {
                // Shows a tip dialog with appId, channel and version after every successful params
                // fetch.
                LeyoTipDialog.getInstance().show(mActivity, "初始化", "初始化配置成功\nappid: " + mAppId + "\nchannel: " + mChannel + "\nversion: " + mVer);
                if (mLeyoSDKInitCallback != null)
                    mLeyoSDKInitCallback.onInitialized(true, leyoParams.getRealNameType());
            }

            @Override
            public void onFailed(String errorInfo) {
                // A params failure still reports success, with real-name type 1 as the fallback.
                if (mLeyoSDKInitCallback != null)
                    mLeyoSDKInitCallback.onInitialized(true, 1);
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 查看是否初始化
     */
    public boolean isInitSDK() {
        return isInit;
    }

    /**
     * 获取登录token
     *
     * @param activity 当前activity
     */
    public String getLoginToken(Activity activity) {
        // The token comes from LeyoGameServerLogin, and the activity argument is not read.
        return LeyoGameServerLogin.getInstance().getLoginToken();
    }

    /**
     * 游戏appId
     *
     * @return appId
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * 获取渠道
     *
     * @return 渠道版本编号
     */
    public String getChannel() {
        return mChannel;
    }

    /**
     * 获取did
     *
     * @return did
     */
    public String getDid() {
        return mDid;
    }

    /**
     * 设备唯一标识
     *
     * @return oaid
     */
    public String getOaid() {
        return mOaid;
    }

    /**
     * 当前版本号
     *
     * @return version
     */
    public String getVersion() {
        return mVer;
    }

    /**
     * 获取userAgent
     *
     * @return ua
     */
    public String getUserAgent() {
        return mUserAgent;
    }

    public String getConfigKey() {
        return mKey;
    }

    public String getConfigXmlKey() {
        return mXmlKey;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public String getCid() {
        return mCid;
    }

    /**
     * Builds a new raw map on each call and stores the token as given. X-LEYO-CID carries the
     * channel passed to initSDK, not mCid.
     */
    public HashMap getHeaders(String token) {
        HashMap headerMap = new HashMap();
        headerMap.put("X-LEYO-APP-ID", mAppId);
        headerMap.put("X-LEYO-VERSION", mVer);
        headerMap.put("Content-Type", "application/json");
        headerMap.put("X-LEYO-CID", LeyoCore.getInstance().getChannel());
        headerMap.put("X-LEYO-AUTH", token);
        return headerMap;
    }

    /**
     * Encrypts body with the given key and iv through AESCBCUtil and wraps the result as
     * {"encrypted_data": ...}. Any encryption or JSON error is thrown to the caller.
     */
    public String getBody(String body, String key, String iv) throws Exception {
        JSONObject bodyJson = new JSONObject();
        String data = AESCBCUtil.AESCBCEncrypt(body, key, iv);
        bodyJson.put("encrypted_data", data);
        return bodyJson.toString();
    }

    public void registerLifeCycle(final Activity activity) {
        // The field is set only when the posted runnable runs, so after that point further calls
        // register nothing. The callbacks are registered on the Application, so they observe every
        // activity of the app.
        if (activity != null && mActivityLifeCycle == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivityLifeCycle = new ActivityLifeCycle();
                    activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycle);
                }
            });
        }
    }

    public void unregisterLifeCycle(Activity activity) {
        // mActivityLifeCycle is kept after unregistering, so a later registerLifeCycle call will
        // not register it again.
        if (activity != null && mActivityLifeCycle != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifeCycle);
        }
    }

}
