/*
 * Keeps the game-server login state in one lazily created instance. login and lyLogin record
 * whether the login is plain or union and both call unifyLogin. unifyLogin checks that LeyoCore is
 * initialised, gathers device identifiers into JSON, encrypts it with a key and iv from
 * LeyoHttpParams and posts it through NetManager. On a server status of 200, the decrypted token
 * and user id are stored and isServerLogin is set. userOnline sends only once that flag is set,
 * and getHeaders reads the stored token, mode and cid.
 */
package com.vellalia.sdk.core.login;

import android.app.Activity;
import android.os.Build;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.config.LeyoGameServerUrl;
import com.vellalia.sdk.core.config.LeyoHttpParams;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.utils.IDUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.view.LeyoTipDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 游戏自身服务器登录
 */
public class LeyoGameServerLogin {

    private static LeyoGameServerLogin instance = null;

    private Activity mActivity;
    /**
     * Defaults to 1 until login sets it, and is sent as realname_type only on a non-union login.
     */
    private int mRealNameType = 1;
    /**
     * Overwritten by lyLogin and read only by getHeaders, which sends it as X-LEYO-CID while
     * isUnion is true.
     */
    private String mCid = "default"; // 第三方渠道标识
    private String mLoginToken = "";
    private String mLoginUserId = "";
    /**
     * Refreshed on every login attempt that passes the init check, even if that attempt later
     * fails.
     */
    private String mUid = "";

    /**
     * Keeps the mode of the last login or lyLogin call, so it still steers getHeaders after the
     * request ends.
     */
    private boolean isUnion = false;
    /**
     * Set only on a successful response and never cleared in this class, so a later failed login
     * leaves it true.
     */
    private boolean isServerLogin = false;

    public static LeyoGameServerLogin getInstance() {
        if (instance == null) {
            synchronized (LeyoGameServerLogin.class) {
                if (instance == null) {
                    instance = new LeyoGameServerLogin();
                }
            }
        }
        return instance;
    }

    /**
     * 非联运登录
     */
    public void login(int realNameType, LeyoLoginCallback loginCallback) {
        this.mRealNameType = realNameType;
        isUnion = false;
        unifyLogin(loginCallback);
    }

    /**
     * 联运登录
     */
    public void lyLogin(String cid, LeyoLoginCallback callback) {
        // The cid is stored here and also handed to LeyoCore. mRealNameType is left unchanged,
        // since a union login does not send it.
        this.mCid = cid;
        isUnion = true;
        LeyoCore.getInstance().setCid(cid);
        unifyLogin(callback);
    }

    private void unifyLogin(LeyoLoginCallback callback) {
        // When the SDK is not initialised, this reports onLoginFailed and sends nothing.
        if (!LeyoCore.getInstance().isInitSDK()) {
            LeyoLogUtil.logE("LeyoGameServerLogin login: sdk do not init");
            if (callback != null) callback.onLoginFailed("sdk do not init");
            return;
        }
        try {
            // The Activity comes from LeyoCore rather than a parameter, and is kept for the tip
            // dialog shown on success.
            mActivity = LeyoCore.getInstance().getActivity();
            mUid = IDUtil.getUserId(mActivity);

            JSONObject json = new JSONObject();
            json.put("uid", mUid);
            json.put("iccid", IDUtil.getICCID(mActivity));
            json.put("imsi", IDUtil.getIMSI(mActivity));
            json.put("androidid", IDUtil.getAndroidId(mActivity));
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sysVersion", Build.VERSION.RELEASE);
            json.put("ua", LeyoCore.getInstance().getUserAgent());
            json.put("imei", IDUtil.getIMEI(mActivity));
            json.put("oaid", LeyoCore.getInstance().getOaid());
            json.put("applog_did", LeyoCore.getInstance().getDid());

            if (!isUnion) {
                json.put("realname_type", mRealNameType);
            }

            // The same key and iv build the headers and encrypt the body. The callback also
            // captures them to decrypt the response, so they must stay paired for the whole
            // request.
            final String aesKey = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();
            final HashMap headers = LeyoHttpParams.getHeaders("login", aesKey, iv);
            final String requestBody = LeyoHttpParams.getBody(json.toString(), aesKey, iv);

            String url = LeyoGameServerUrl.LEYO_LOGIN_URL;
            if (isUnion) {
                // 联运使用此接口
                url = LeyoGameServerUrl.LEYO_LY_LOGIN_URL;
            }
            // NetManager delivers the callback on the main thread, which lets onReqSuccess show
            // the dialog directly.
            NetManager.getInstance(mActivity).doPostWithJson(url, requestBody, headers,
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            LeyoLogUtil.logI("LeyoGameServerLogin " + (isUnion ? "lyLogin" : "Login") + "  onReqSuccess\n" + result);
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // status is a field of the JSON body, not the HTTP code.
                                // onReqSuccess only follows a 2xx reply, so a 2xx reply with any
                                // other status reports its message field. A missing status or
                                // message throws and ends in the catch below.
                                if (resultJson.getInt("status") == 200) {
                                    // Only this branch decrypts. A missing token or userid key
                                    // throws before isServerLogin is set.
                                    result = LeyoHttpParams.decryptData(resultJson, aesKey, iv);
                                    JSONObject data = new JSONObject(result);
                                    mLoginToken = data.getString("token");
                                    mLoginUserId = data.getString("userid");
                                    isServerLogin = true;
                                    if (callback != null) callback.onLoginSuccess(mLoginUserId);
                                    LeyoTipDialog.getInstance().show(mActivity, "登录", (isUnion ? "联运登录成功" : "普通登录成功") + "\nuserId: " + mLoginUserId);
                                } else {
                                    if (callback != null) callback.onLoginFailed(resultJson.getString("message"));
                                }
                            } catch (Exception e) {
                                // A parse or decrypt failure is reported as a failed login.
                                e.printStackTrace();
                                if (callback != null) callback.onLoginFailed(e.getMessage());
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoGameServerLogin login onReqFailed\n" + errorMsg);
                            if (callback != null) callback.onLoginFailed(errorMsg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户在线时间上报
     */
    public void userOnline(Activity activity, String onlineTime) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerLogin userOnline: activity is null");
            return;
        }

        // Nothing is reported before a successful login, because the request carries the stored
        // user id.
        if (!getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerLogin userOnline: user do not login");
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("uid", getUid());
            json.put("user_id", getInstance().getLoginUserId());
            // onlineTime must be a decimal integer string: "120" is sent as length 120. A value
            // like "2m" throws NumberFormatException, which the catch below prints without
            // sending.
            json.put("length", Integer.parseInt(onlineTime));

            final String aesKey = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();
            final HashMap headers = LeyoHttpParams.getHeaders("userOnline", aesKey, iv);
            final String requestBody = LeyoHttpParams.getBody(json.toString(), aesKey, iv);
            // The outcome is only logged, and the caller is not told.
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_ONLINE_URL, requestBody, headers,
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            LeyoLogUtil.logI("LeyoGameServerLogin userOnline onReqSuccess\n" + result);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoGameServerLogin userOnline onReqFailed\n" + errorMsg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**返回token*/
    public String getLoginToken() {
        return mLoginToken;
    }

    /**返回userId*/
    public String getLoginUserId() {
        return mLoginUserId;
    }

    /**返回uid*/
    public String getUid() {
        return mUid;
    }

    /**判断用户是否登录*/
    public boolean isLogin() {
        return isServerLogin;
    }

    /**
     * Always holds the app id and version. The stored token is added unless excludeToken is true,
     * and is an empty string before any successful login. The cid is added only while isUnion is
     * true, that is, after lyLogin was the last login call.
     */
    public HashMap getHeaders(boolean excludeToken) {
        HashMap headers = new HashMap();
        headers.put("X-LEYO-APP-ID", LeyoCore.getInstance().getAppId());
        headers.put("X-LEYO-VERSION", LeyoCore.getInstance().getVersion());
        if (!excludeToken) headers.put("X-LEYO-TOKEN", mLoginToken);
        if (isUnion) headers.put("X-LEYO-CID", mCid);
        return headers;
    }

}
