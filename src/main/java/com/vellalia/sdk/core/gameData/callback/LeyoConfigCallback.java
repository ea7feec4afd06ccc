package com.vellalia.sdk.core.gameData.callback;

/**
 * Outcome of a config request. Success carries the app id together with the raw response text, and
 * failure carries a message.
 */
public interface LeyoConfigCallback {
    /**
     * 请求成功
     * @param response 返回内容
     */
    void onSuccess(String appId, String response);

    /**
     * 请求失败
     * @param response 异常信息
     */
    void onFailed(String response);
}
