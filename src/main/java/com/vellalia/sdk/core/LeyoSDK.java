/*
 * Singleton front of the SDK for a channel: initSDK unpacks a LeyoInitParam into LeyoCore.initSDK
 * together with the callback, and lyLogin hands the cid and callback to LeyoGameServerLogin.
 */
package com.vellalia.sdk.core;

import android.app.Activity;

import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;

/**
 * Entry point of the SDK for a channel: init goes to LeyoCore, the union login to
 * LeyoGameServerLogin.
 */
public class LeyoSDK {

    private static LeyoSDK instance;

    /**
     * Created on first call under the class lock; the second null check stops two threads that
     * both saw null from each making an instance.
     */
    public static LeyoSDK getInstance() {
        if (instance == null) {
            synchronized (LeyoSDK.class) {
                if (instance == null) {
                    instance = new LeyoSDK();
                }
            }
        }
        return instance;
    }

    public void initSDK(Activity activity, LeyoInitParam leyoInitParam, LeyoSDKInitCallback callback) {
        LeyoCore.getInstance().initSDK(activity, leyoInitParam.getLeyoAppid(), leyoInitParam.getDid(), leyoInitParam.getChannel(), callback);
    }

    /**
     * 联运登录
     */
    public void lyLogin(String cid, LeyoLoginCallback callback) {
        LeyoGameServerLogin.getInstance().lyLogin(cid, callback);
    }
}
