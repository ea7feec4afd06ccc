package com.vellalia.sdk.core.redeemCode.callback;

public interface LeyoRedeemCodeCallback {
    /**
     * @param data the code's content, as JSON array text
     */
    void onSuccess(String data);

    void onFailed(String errorMessage);
}
