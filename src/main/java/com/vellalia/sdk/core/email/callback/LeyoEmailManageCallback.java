/*
 * Reports the result of an email operation: success carries no data, failure carries a message.
 */
package com.vellalia.sdk.core.email.callback;

public interface LeyoEmailManageCallback {

    /**
     * 邮件操作成功
     */
    void onSuccess();

    void onFailed(String msg);

}
