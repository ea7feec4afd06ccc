/*
 * Wraps the AppLog analytics library in a single shared instance. initSDK builds an InitConfig
 * from the app and channel ids, registers a data observer, then starts the library; it passes the
 * activity as well only when delay mode was switched on beforehand. Once the library reports its
 * device ids, the caller's callback receives getDid() one second later on the main thread. The
 * event methods forward registration, purchase and custom events to the library and rely on
 * initSDK having run first.
 */
package com.vellalia.sdk.core.applog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.vellalia.sdk.core.callback.LeyoAppLogCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoAppLog {

    private static LeyoAppLog instance;

    private Activity mActivity;

    private boolean isDelay = false;

    public static LeyoAppLog getInstance() {
        if (instance == null) {
            synchronized (LeyoAppLog.class) {
                instance = new LeyoAppLog();
            }
        }
        return instance;
    }

    /**
     * Takes effect only if called before initSDK, because initSDK reads isDelay just once, when it
     * picks the init overload.
     */
    public void isDelayInit(boolean delay) {
        this.isDelay = delay;
    }

    public void initSDK(Activity activity, String appLogAid, String appLogCid, LeyoAppLogCallback callback) {
        mActivity = activity;
        LeyoLogUtil.logI("LeyoAppLog initSDK: appid: " + appLogAid + " ,channel: " + appLogCid);
        final InitConfig config = new InitConfig(appLogAid, appLogCid);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        config.setEnablePlay(true);
        config.setTrackCrashType(1);//开启闪退采集
        AppLog.setEncryptAndCompress(true);
        // The observer is registered before AppLog.init runs, so the library already has it when
        // it loads the ids.
        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                LeyoLogUtil.logI("LeyoAppLog initSDK: onIdLoaded did: " + did + " ,iid: " + iid + " ,ssid: " + ssid);
                // Posting to the main looper makes onInitialized run on the UI thread whatever
                // thread the library reports on; getDid() is read only after the 1000 ms delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onInitialized(getDid());
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAbVidsChange(String vids, String extraVids) {

            }

            @Override
            public void onRemoteConfigGet(boolean isChanged, JSONObject config) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean isChanged, JSONObject abConfig) {

            }

            @Override
            public void onRemoteIdGet(boolean isChanged, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            }
        });

        // Both branches give the library the application context; the delayed branch also passes
        // the activity as a third argument.
        if (isDelay) {
            LeyoLogUtil.logI("LeyoAppLog 延迟初始化");
            AppLog.init(mActivity.getApplicationContext(), config, activity);
        } else {
            LeyoLogUtil.logI("LeyoAppLog 正常初始化");
            AppLog.init(mActivity.getApplicationContext(), config);
        }
    }

    public String getDid() {
        return AppLog.getDid();
    }

    public void registerEvent() {
        // Reports a registration with a fixed method string and a success flag of true.
        GameReportHelper.onEventRegister("wechat", true);
    }

    public void purchaseEvent(String merchantId, String productName, String productId, String productPrice, int productAmount) {
        // Fixed values 1, "¥" and true sit between the caller's arguments; the price goes in as a
        // string and productAmount goes last.
        GameReportHelper.onEventPurchase(merchantId, productName, productId, 1, productPrice, "¥", true, productAmount);
    }

    /**
     * A null or empty eventData sends the event without properties. Otherwise eventData must be
     * the text of a JSON object; if it fails to parse, nothing is sent and only a stack trace is
     * printed.
     */
    public void event(String eventName, String eventData) {
        try {
            if (TextUtils.isEmpty(eventData)) {
                AppLog.onEventV3(eventName);
            } else {
                AppLog.onEventV3(eventName, new JSONObject(eventData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
