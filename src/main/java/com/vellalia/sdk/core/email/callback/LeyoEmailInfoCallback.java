package com.vellalia.sdk.core.email.callback;

public interface LeyoEmailInfoCallback {

    /**
     * 邮件获取成功
     *
     * @param emails 邮件信息
     */
    void onSuccess(String emails);

    /**
     * Receives the error message when the mails could not be fetched.
     */
    void onFailed(String msg);

}
