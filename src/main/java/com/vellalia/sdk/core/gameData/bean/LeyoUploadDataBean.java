package com.vellalia.sdk.core.gameData.bean;

/**
 * The server's answer to a save: when it was stored, in seconds.
 */
public class LeyoUploadDataBean {

    private long lastTime;

    public LeyoUploadDataBean(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastTime() {
        return lastTime;
    }
}
