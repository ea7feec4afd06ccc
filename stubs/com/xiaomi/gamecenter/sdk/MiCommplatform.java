/*
 * Plain stand-in for the Mi game-center account service (sign-in services are not rebuilt here).
 * It answers as the service does, later on the main looper: a login gives code 0 and one account
 * for this install, an exit gives code 10001.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";

    /**
     * Set only by a test: the user fails to log in (code -102) instead.
     */
    public static boolean loginFails = false;

    private static MiCommplatform instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mUid = UUID.randomUUID().toString().replace("-", "");

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loginFails) {
                    listener.finishLoginProcess(-102, null);
                } else {
                    listener.finishLoginProcess(0, new MiAccountInfo(mUid, UUID.randomUUID().toString()));
                }
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }
}
