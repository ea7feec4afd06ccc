/*
 * Plain stand-in for the Mi ad SDK (ad services are not rebuilt here). Init answers later on the
 * main looper, as the SDK does: success for an app id, failure without one.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    private static final String TAG = "MiMoNewSdk";

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config, final IMediationConfigInitListener listener) {
        Log.i(TAG, "init appId: " + appId + ", appName: " + appName + ", debug: " + config.debug);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(-1);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public static void setDebugLog(boolean debugLog) {
        Log.i(TAG, "setDebugLog: " + debugLog);
    }

    public static void setStaging(boolean staging) {
        Log.i(TAG, "setStaging: " + staging);
    }
}
