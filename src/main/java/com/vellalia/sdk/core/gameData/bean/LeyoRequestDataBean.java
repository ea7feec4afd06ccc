package com.vellalia.sdk.core.gameData.bean;

/**
 * The version and save time that come back with a requested save.
 */
public class LeyoRequestDataBean {

    private String ver;
    private long lastTime;

    public LeyoRequestDataBean(String ver, long lastTime) {
        this.ver = ver;
        this.lastTime = lastTime;
    }

    public String getVer() {
        return ver;
    }

    public long getLastTime() {
        return lastTime;
    }
}
