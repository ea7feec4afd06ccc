/*
 * Called with the did once LeyoAppLog.initSDK has finished.
 */
package com.vellalia.sdk.core.callback;

public interface LeyoAppLogCallback {
    void onInitialized(String did);
}
