package com.vellalia.sdk;

/**
 * Hands the server's real-name type to the bridge once the SDK init has finished.
 */
public interface LeyoInitCallback {
    void onInitResult(int realNameType);
}
