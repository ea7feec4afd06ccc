package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoParams;

/**
 * Outcome of a params request. Success delivers a built LeyoParams and failure a message string.
 */
public interface LeyoParamsCallback {
    /**
     * 请求成功
     * @param leyoParams 请求参数
     */
    void onSuccess(LeyoParams leyoParams);

    /**
     * 请求失败
     * @param response 异常信息
     */
    void onFailed(String response);
}
