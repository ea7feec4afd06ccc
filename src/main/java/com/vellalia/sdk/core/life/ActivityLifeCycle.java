package com.vellalia.sdk.core.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vellalia.sdk.core.login.LeyoGameServerLogin;

/**
 * Reports the time spent in the app: each pause sends the whole seconds since inAppTime, and each
 * resume starts counting again.
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    /**
     * When counting started, in seconds.
     */
    public static long inAppTime = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        inAppTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        long onlineTime = System.currentTimeMillis() / 1000 - inAppTime;
        LeyoGameServerLogin.getInstance().userOnline(activity, String.valueOf(onlineTime));
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
