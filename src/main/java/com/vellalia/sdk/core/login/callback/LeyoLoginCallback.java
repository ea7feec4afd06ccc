package com.vellalia.sdk.core.login.callback;

public interface LeyoLoginCallback {
    /**
     * @param result the server's user id
     */
    void onLoginSuccess(String result);

    void onLoginFailed(String result);
}
