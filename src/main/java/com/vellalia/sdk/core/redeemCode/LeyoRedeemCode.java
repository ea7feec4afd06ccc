/*
 * Sends two kinds of request to the game server for the logged-in user: redeeming a code, and
 * asking whether redeeming is switched on. Both public methods follow the same path. They check
 * the activity and the login state, build a JSON body with uid and user_id, and encrypt it with
 * the key and IV taken from LeyoHttpParams. They then POST it through NetManager and, when the
 * reply's status is 200, decrypt the payload with that same key and IV. Results reach the caller
 * only through the callback passed in.
 */
package com.vellalia.sdk.core.redeemCode;

import android.app.Activity;

import com.vellalia.sdk.core.config.LeyoGameServerUrl;
import com.vellalia.sdk.core.config.LeyoHttpParams;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeyoRedeemCode {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static LeyoRedeemCode instance;

    /**
     * Builds the instance on the first call; later calls return the same object.
     */
    public static LeyoRedeemCode getInstance() {
        if (instance == null) {
            synchronized (LeyoRedeemCode.class) {
                instance = new LeyoRedeemCode();
            }
        }
        return instance;
    }

    /**
     * On a status-200 reply, reports the decrypted "content" array to onSuccess as its JSON text.
     * Every other outcome goes to onFailed with a message. A null activity and a missing login
     * fail at once, before any network call. An exception thrown while the request is being built
     * is only logged, and the callback is not called.
     */
    public void useRedeemCode(Activity activity, String code, LeyoRedeemCodeCallback callback) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode: activity is null");
            if (callback != null) {
                callback.onFailed("activity is null");
            }
            return;
        }
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoRedeemCode redeemCodeSwitch: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            body.put("user_id", LeyoGameServerLogin.getInstance().getLoginUserId());
            body.put("code", code);
            // The key and IV are held in locals so the reply handler can decrypt with the same
            // pair that encrypted this request; both are also passed to getHeaders along with the
            // action name.
            String key = LeyoHttpParams.getAesKey();
            String iv = LeyoHttpParams.getIv();
            HashMap header = LeyoHttpParams.getHeaders("useRedeemCode", key, iv);
            String params = LeyoHttpParams.getBody(body.toString(), key, iv);
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_REDEEM_CODE2_URL, params, header, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoRedeemCode useRedeemCode\n" +  result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Only status 200 carries an encrypted payload. Any other status forwards
                        // the server's "message" field, and getString throws into the catch below
                        // if that field is absent.
                        if (status == 200) {
                            String decryptData = LeyoHttpParams.decryptData(jsonObject, key, iv);
                            JSONObject contentJson = new JSONObject(decryptData);
                            // getJSONArray throws if "content" is missing or is not an array, so
                            // such a reply reaches onFailed rather than onSuccess. For example,
                            // content [{"a":1}] is passed on as the string [{"a":1}].
                            JSONArray contentArray = contentJson.getJSONArray("content");
                            if (callback != null) {
                                callback.onSuccess(contentArray.toString());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(jsonObject.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        // A parse, decrypt or missing-field error here is reported through onFailed.
                        e.printStackTrace();
                        LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode222\n" +  e.getMessage());
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }
                }

                // A transport failure passes NetManager's message to onFailed unchanged.
                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode111\n" +  e.getMessage());
        }
    }

    /**
     * Passes the server's is_open integer through unchanged. Not logged in, a non-200 status, an
     * unreadable reply and a network failure all report 0 instead.
     */
    public void redeemCodeSwitch(Activity activity, LeyoRedeemCodeSwitchCallback callback) {
        // Unlike the not-logged-in case below, a null activity returns without calling the
        // callback at all.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoRedeemCode redeemCodeSwitch: activity is null");
            return;
        }
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoRedeemCode redeemCodeSwitch: user do not login");
            if (callback != null) {
                callback.onResult(0);
            }
            return;
        }

        try {
            JSONObject body = new JSONObject();
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            body.put("user_id", LeyoGameServerLogin.getInstance().getLoginUserId());
            String key = LeyoHttpParams.getAesKey();
            String iv = LeyoHttpParams.getIv();
            HashMap header = LeyoHttpParams.getHeaders("redeemCodeSwitch", key, iv);
            String params = LeyoHttpParams.getBody(body.toString(), key, iv);
            // The body carries only the user identifiers; no code is sent when checking the
            // switch.
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_REDEEM_CODE_CHECK_URL, params, header, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoRedeemCode redeemCodeSwitch\n" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            String decryptData = LeyoHttpParams.decryptData(jsonObject, key, iv);
                            JSONObject contentJson = new JSONObject(decryptData);
                            // getInt throws if is_open is missing or not numeric, and the catch
                            // below then reports 0. A present value such as 1 or 2 is passed on as
                            // is.
                            int isOpen = contentJson.getInt("is_open");
                            if (callback != null) {
                                callback.onResult(isOpen);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(0);
                            }
                        }
                    } catch (Exception e) {
                        // A parse or decrypt failure here reports 0 as well.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoRedeemCode redeemCodeSwitch\n" + errorMsg);
                    if (callback != null) {
                        callback.onResult(0);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building the request is only logged here, and the callback
            // receives nothing.
            e.printStackTrace();
            LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode111\n" +  e.getMessage());
        }
    }

}
