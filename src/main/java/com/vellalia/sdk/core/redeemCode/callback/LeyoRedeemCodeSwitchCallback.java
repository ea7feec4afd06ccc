package com.vellalia.sdk.core.redeemCode.callback;

public interface LeyoRedeemCodeSwitchCallback {
    /**
     * @param open the server's is_open, 0 when it could not be asked
     */
    void onResult(int open);
}
