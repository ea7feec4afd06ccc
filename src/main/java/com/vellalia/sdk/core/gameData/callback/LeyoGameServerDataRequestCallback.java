package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoRequestDataBean;

public interface LeyoGameServerDataRequestCallback {
    /**
     * @param data     the saved string
     * @param dataBean the ver and last_time it was saved with
     */
    void onSuccess(String data, LeyoRequestDataBean dataBean);

    void onFailed(String errorMsg);
}
