/*
 * Plain stand-in for the analytics SDK (an outside reporting service, not rebuilt here). init
 * makes a device id once and hands it later, on the main looper, to every observer's onIdLoaded;
 * each event is logged under the tag "AppLog" as "event name params".
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {

    private static final String TAG = "AppLog";

    private static final List<IDataObserver> sObservers = new ArrayList<>();
    private static String sDid = "";

    public static void setEncryptAndCompress(boolean enable) {
        Log.i(TAG, "setEncryptAndCompress: " + enable);
    }

    public static void addDataObserver(IDataObserver observer) {
        sObservers.add(observer);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init aid: " + config.aid + ", channel: " + config.channel);
        if (sDid.isEmpty()) {
            sDid = UUID.randomUUID().toString().replace("-", "");
        }
        final String did = sDid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IDataObserver observer : new ArrayList<>(sObservers)) {
                    observer.onIdLoaded(did, "", "");
                }
            }
        });
    }

    /**
     * Delayed init: starts with the given activity already in front.
     */
    public static void init(Context context, InitConfig config, Activity activity) {
        init(context, config);
    }

    public static String getDid() {
        return sDid;
    }

    public static void onEventV3(String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}
