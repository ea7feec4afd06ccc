/*
 * Stand-in for the analytics SDK's settings (see AppLog).
 */
package com.bytedance.applog;

/**
 * Settings for the AppLog stub, which reads only aid and channel; setter values go unused.
 */
public class InitConfig {
    final String aid;
    final String channel;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;
    private int trackCrashType;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setTrackCrashType(int trackCrashType) {
        this.trackCrashType = trackCrashType;
    }
}
