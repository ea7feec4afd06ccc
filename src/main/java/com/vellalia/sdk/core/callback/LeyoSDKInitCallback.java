package com.vellalia.sdk.core.callback;

public interface LeyoSDKInitCallback {
    /**
     * @param success  true once the config keys are fetched
     * @param userType the server's real-name type, 1 when it is not known
     */
    void onInitialized(boolean success, int userType);
}
