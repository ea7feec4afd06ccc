/*
 * Gives the game a server-side mailbox for the logged-in user. getEmailInfo fetches the list,
 * while readEmail, receiveEmail and deleteEmail each post to their own endpoint through
 * manageEmail. Each request first checks for an activity and a login, takes the uid and headers
 * from LeyoGameServerLogin, and sends through NetManager. Replies are parsed as JSON: status 200
 * means success, and any other status passes the server's message to onFailed.
 */
package com.vellalia.sdk.core.email;

import android.app.Activity;

import com.vellalia.sdk.core.config.LeyoGameServerUrl;
import com.vellalia.sdk.core.email.callback.LeyoEmailInfoCallback;
import com.vellalia.sdk.core.email.callback.LeyoEmailManageCallback;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoEmail {

    private Activity mActivity;

    private static LeyoEmail instance;

    public static LeyoEmail getInstance() {
        if (instance == null) {
            synchronized (LeyoEmail.class) {
                instance = new LeyoEmail();
            }
        }
        return instance;
    }

    /**
     * On success, getString hands back the data field as text, so an object or array arrives as
     * its JSON string for the caller to parse.
     */
    public void getEmailInfo(Activity activity, LeyoEmailInfoCallback callback) {

        // A null activity returns silently without calling the callback, unlike the not-logged-in
        // case below.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoEmail getEmailList: activity is null");
            return;
        }

        // When the user is not logged in, the failure reaches the callback synchronously and no
        // request is made.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoEmail getEmailList: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        // The uid travels as a query parameter of the GET request.
        params.put("uid", LeyoGameServerLogin.getInstance().getUid());

        NetManager.getInstance(activity).doGet(LeyoGameServerUrl.LEYO_EMAIL_LIST_URL, params, LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {

            @Override
            public void onReqSuccess(String result) {

                LeyoLogUtil.logI("LeyoEmail getEmailList onReqSuccess\n" + result);

                try {
                    JSONObject obj = new JSONObject(result);

                    // A missing or non-numeric status, or a missing message, throws JSONException;
                    // the catch below turns it into onFailed with the exception text.
                    int status = obj.getInt("status");
                    if (status == 200) {
                        if (callback != null) {
                            callback.onSuccess(obj.getString("data"));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(obj.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LeyoLogUtil.logE("LeyoEmail getEmailList JSONException\n" + e.getMessage());
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LeyoLogUtil.logE("LeyoEmail getEmailList onReqFailed\n" + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorMsg);
                }
            }
        });
    }

    /**
     * The three public actions differ only in the URL they pass to manageEmail.
     */
    public void readEmail(Activity activity, int emailId, LeyoEmailManageCallback callback) {
        manageEmail(activity, LeyoGameServerUrl.LEYO_EMAIL_READ_URL, emailId, callback);
    }

    public void receiveEmail(Activity activity, int emailId, LeyoEmailManageCallback callback) {
        manageEmail(activity, LeyoGameServerUrl.LEYO_EMAIL_RECEIVE_URL, emailId, callback);
    }

    public void deleteEmail(Activity activity, int emailId, LeyoEmailManageCallback callback) {
        manageEmail(activity, LeyoGameServerUrl.LEYO_EMAIL_DEL_URL, emailId, callback);
    }

    /**
     * Shares the null-activity and login checks with getEmailInfo, but sends a JSON body by POST
     * instead of query parameters.
     */
    private void manageEmail(Activity activity, String url, int emailId, LeyoEmailManageCallback callback) {

        if (activity == null) {
            LeyoLogUtil.logE("LeyoEmail manageEmail: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoEmail manageEmail: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            // Produces a body such as {"uid":"<uid>","id":7}, identifying which mail the server
            // should act on.
            jsonObject.put("id", emailId);

            NetManager.getInstance(activity).doPostWithJson(url, jsonObject.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {

                    LeyoLogUtil.logI("LeyoEmail manageEmail onReqSuccess\n" + result);
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        int status = resultJson.getInt("status");

                        if (status == 200) {
                            if (callback != null) {
                                // onSuccess carries no data; everything in the reply beyond status
                                // is ignored.
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(resultJson.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoEmailLogin manageEmail onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            // If building the body fails, nothing is sent and the callback is never invoked.
            e.printStackTrace();
        }
    }
}
