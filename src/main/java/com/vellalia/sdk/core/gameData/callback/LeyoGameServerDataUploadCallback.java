/*
 * Answers an upload: onSuccess carries the stored time in LeyoUploadDataBean, onFailed the error
 * text.
 */
package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoUploadDataBean;

public interface LeyoGameServerDataUploadCallback {
    void onSuccess(LeyoUploadDataBean uploadDataBean);

    void onFailed(String errorMsg);
}
