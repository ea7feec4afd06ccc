/*
 * Sends game-server requests for the SDK: fetching key config, fetching channel parameters, and
 * uploading, reading and deleting a user's saved game data. Each call builds a JSON body, posts it
 * through NetManager and reports the outcome asynchronously to a caller-supplied callback, which
 * may be null. Every call except getConfig takes an AES key and IV once, uses them to build the
 * headers and encrypt the body through LeyoHttpParams, and reuses the same pair to decrypt the
 * reply. The save-data calls need a non-null Activity and an active LeyoGameServerLogin session,
 * and show a LeyoTipDialog on success. A reply counts as successful only when its status field is
 * 200.
 */
package com.vellalia.sdk.core.gameData;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.config.LeyoGameServerUrl;
import com.vellalia.sdk.core.config.LeyoHttpParams;
import com.vellalia.sdk.core.gameData.bean.LeyoParams;
import com.vellalia.sdk.core.gameData.bean.LeyoRequestDataBean;
import com.vellalia.sdk.core.gameData.bean.LeyoUploadDataBean;
import com.vellalia.sdk.core.gameData.callback.LeyoConfigCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataDeleteCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataRequestCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataUploadCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.view.LeyoTipDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LeyoGameServerData {

    /**
     * Shared instance with no other fields, so calls do not depend on each other except through
     * the login and core singletons they read.
     */
    private static LeyoGameServerData instance;

    /**
     * Creates the instance on the first call that finds it null and returns the stored one after
     * that.
     */
    public static LeyoGameServerData getInstance() {
        if (instance == null) {
            synchronized (LeyoGameServerData.class) {
                instance = new LeyoGameServerData();
            }
        }
        return instance;
    }

    /**
     * 获取加解密Key
     */
    public void getConfig(final Activity activity, final LeyoConfigCallback callback) {
        // The config request sends an empty JSON object without encryption, identified only by the
        // app id and version headers.
        JSONObject body = new JSONObject();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-LEYO-APP-ID", LeyoCore.getInstance().getAppId());
        headers.put("X-LEYO-VERSION", LeyoCore.getInstance().getVersion());

        NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_CONFIG_URL, body.toString(), headers, new NetManager.ReqCallBack<String>() {

            @Override
            public void onReqSuccess(String result) {
                LeyoLogUtil.logI("LeyoGameServerData getConfig onReqSuccess\n" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    // A missing status raises JSONException and goes to the catch below. So does a
                    // missing key or xml_key inside data. For a non-200 reply such as status 500
                    // with message "busy", the callback receives onFailed("busy").
                    if (status == 200) {
                        JSONObject data = json.getJSONObject("data");
                        String key = data.getString("key");
                        String xml_key = data.getString("xml_key");

                        if (callback != null) {
                            callback.onSuccess(key, xml_key);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(json.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String msg = e.getMessage();
                    LeyoLogUtil.logE("LeyoGameServerData getConfig Exception\n" + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }

                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A transport-level failure passes NetManager's message straight through to the
                // callback.
                LeyoLogUtil.logE("LeyoGameServerData getConfig onReqFailed\n" + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 获取参数
     */
    public void getParams(final Activity activity, final LeyoParamsCallback callback) {
        try {

            JSONObject body = new JSONObject();
            // The only request field is the channel reported by LeyoCore.
            body.put("channel", LeyoCore.getInstance().getChannel());

            // The key and IV are held in final locals, so the reply handler decrypts with the same
            // pair that built the headers and body.
            final String key = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();

            HashMap<String, String> headers = LeyoHttpParams.getHeaders("getParams", key, iv);

            String bodyParams = LeyoHttpParams.getBody(body.toString(), key, iv);

            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_PARAMS_URL, bodyParams, headers, new NetManager.ReqCallBack<String>() {

                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData getParams onReqSuccess\n" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {

                            String decryptData = LeyoHttpParams.decryptData(json, key, iv);
                            // The decrypted text must parse as a JSON object. Any other value,
                            // such as an array or a bare string, is reported through onFailed with
                            // a fixed message.
                            if (new JSONTokener(decryptData).nextValue() instanceof JSONObject) {

                                // All parsing, including the optional debugger flag, happens only
                                // when a callback was supplied. With a null callback the reply is
                                // decrypted and then ignored.
                                if (callback != null) {
                                    JSONObject jsonData = new JSONObject(decryptData);
                                    // param, information, email, qq and realname_type are all
                                    // required, and a missing one throws into the catch below. The
                                    // email value becomes the feedback argument, and the
                                    // constructor takes qq before feedback.
                                    String param = jsonData.getString("param");
                                    String information = jsonData.getString("information");
                                    String feedback = jsonData.getString("email");
                                    String qq = jsonData.getString("qq");
                                    int realName = jsonData.getInt("realname_type");

                                    // isShowDebugger is optional. When present, it is passed to
                                    // LeyoTipDialog before onSuccess fires.
                                    if (jsonData.has("isShowDebugger")) {
                                        boolean isShowDebugger = jsonData.getBoolean("isShowDebugger");
                                        LeyoTipDialog.getInstance().isShowDebugger(isShowDebugger);
                                    }
                                    LeyoParams leyoParams = new LeyoParams(param, information, qq, feedback, realName);
                                    callback.onSuccess(leyoParams);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed("参数未配置!!!");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(json.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = e.getMessage();
                        LeyoLogUtil.logE("LeyoGameServerData getParams Exception\n" + msg);
                        if (callback != null) {
                            callback.onFailed(msg);
                        }

                    }

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerData getParams onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request, including any raised by LeyoHttpParams, are only
            // logged. The callback is not called in that case.
            e.printStackTrace();
            LeyoLogUtil.logE("LeyoGameServerData getParams Exception\n" + e.getMessage());
        }
    }

    /**
     * 上传游戏档案信息
     */
    public void uploadGameData(final Activity activity, final String filedata, final LeyoGameServerDataUploadCallback callback) {
        // Saves for the logged-in user with the SDK's own version string.
        upload(activity, LeyoGameServerLogin.getInstance().getLoginUserId(), filedata, LeyoCore.getInstance().getVersion(), callback);
    }

    /**
     * 上传指定用户的游戏档案信息
     */
    public void uploadGameData(final Activity activity, final String userId, final String filedata, final LeyoGameServerDataUploadCallback callback) {
        // Saves under a user id chosen by the caller, while the uid in the body still comes from
        // the current login.
        upload(activity, userId, filedata, LeyoCore.getInstance().getVersion(), callback);
    }

    /**
     * Lets the caller choose the version stored with the save. The same ver value comes back in
     * LeyoRequestDataBean when the save is read with requestGameData.
     */
    public void uploadGameDataByVer(final Activity activity, final String filedata, String ver, final LeyoGameServerDataUploadCallback callback) {
        upload(activity, LeyoGameServerLogin.getInstance().getLoginUserId(), filedata, ver, callback);
    }

    private void upload(final Activity activity, final String userId, String filedata, String ver, final LeyoGameServerDataUploadCallback callback) {
        // Both preconditions, a non-null activity and an active login, are checked before any
        // network work, and each reports onFailed when it fails. Because of this order, a
        // logged-out user with a null activity gets the activity message.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData uploadGameData: activity is null");
            if (callback != null) {
                callback.onFailed("activity is null");
            }
            return;
        }
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData uploadGameData: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }
        try {

            // user_id names whose save is written, and uid always comes from the current login.
            // The two differ when a caller passes an explicit user id.
            JSONObject body = new JSONObject();
            body.put("user_id", userId);
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            body.put("data", filedata);
            body.put("ver", ver);

            final String key = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();

            HashMap<String, String> headers = LeyoHttpParams.getHeaders("uploadGameData", key, iv);

            String bodyParams = LeyoHttpParams.getBody(body.toString(), key, iv);

            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_SAVE_FILE_URL, bodyParams, headers, new NetManager.ReqCallBack<String>() {

                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData uploadGameData onReqSuccess\n" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            String decryptData = LeyoHttpParams.decryptData(json, key, iv);
                            if (callback != null) {
                                // The reply must contain last_time. If it does not, the catch
                                // reports onFailed.
                                long lastTime = new JSONObject(decryptData).getLong("last_time");
                                LeyoUploadDataBean uploadDataBean = new LeyoUploadDataBean(lastTime);
                                callback.onSuccess(uploadDataBean);
                            }
                            // The dialog is shown once the status is 200 and the success branch
                            // completes, even with a null callback, because last_time is then
                            // never read. An exception thrown from inside onSuccess is also caught
                            // below and turns into an onFailed call, and no dialog is shown.
                            LeyoTipDialog.getInstance().show(activity, "存档", "存档成功\nuserId: " + userId);
                        } else {
                            if (callback != null) {
                                callback.onFailed(json.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerData uploadGameData onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request are only printed. Nothing is logged through
            // LeyoLogUtil, and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * 请求游戏档案信息（查询）
     */
    public void requestGameData(final Activity activity, final LeyoGameServerDataRequestCallback callback) {
        // Reads the save of the user who is currently logged in.
        request(activity, LeyoGameServerLogin.getInstance().getLoginUserId(), callback);
    }

    /**
     * 请求指定用户的游戏档案信息（查询）
     */
    public void requestGameData(final Activity activity, final String userId, final LeyoGameServerDataRequestCallback callback) {
        // Reads the save stored under a user id chosen by the caller. The uid sent still comes
        // from the current login.
        request(activity, userId, callback);
    }

    private void request(final Activity activity, final String userId, final LeyoGameServerDataRequestCallback callback) {
        // A null activity returns here without calling the callback. A missing login still reports
        // onFailed.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData requestGameData: activity is null");
            return;
        }
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData requestGameData: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }
        try {

            JSONObject body = new JSONObject();
            body.put("user_id", userId);
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            final String key = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();

            HashMap<String, String> headers = LeyoHttpParams.getHeaders("requestGameData", key, iv);

            String bodyParams = LeyoHttpParams.getBody(body.toString(), key, iv);
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_GET_FILE_URL, bodyParams, headers, new NetManager.ReqCallBack<String>() {

                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData requestGameData onReqSuccess\n" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            String decryptData = LeyoHttpParams.decryptData(json, key, iv);
                            if (callback != null) {
                                // The decrypted reply holds the saved string plus the ver and
                                // last_time it was stored with. All three are required, or the
                                // catch reports onFailed.
                                JSONObject jsonData = new JSONObject(decryptData);
                                String ver = jsonData.getString("ver");
                                long lastTime = jsonData.getLong("last_time");
                                LeyoRequestDataBean dataBean = new LeyoRequestDataBean(ver, lastTime);
                                callback.onSuccess(jsonData.getString("data"), dataBean);
                            }
                            // Shown after a 200 reply decrypts and, when a callback is given,
                            // after onSuccess returns without throwing.
                            LeyoTipDialog.getInstance().show(activity, "取档", "取档成功\nuserId: " + userId);
                        } else {
                            if (callback != null) {
                                callback.onFailed(json.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerData requestGameData onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            // Request-building errors are printed and logged but never reach the callback.
            e.printStackTrace();
            LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode111\n" + e.getMessage());
        }
    }

    /**
     * 删除游戏档案信息
     */
    public void deleteGameData(final Activity activity, final LeyoGameServerDataDeleteCallback callback) {
        // Deletes the save of the user who is currently logged in.
        delete(activity, LeyoGameServerLogin.getInstance().getLoginUserId(), callback);
    }

    /**
     * 删除指定用户的游戏档案信息
     */
    public void deleteGameData(final Activity activity, final String userId, final LeyoGameServerDataDeleteCallback callback) {
        // Deletes the save stored under a user id chosen by the caller.
        delete(activity, userId, callback);
    }

    private void delete(final Activity activity, final String userId, final LeyoGameServerDataDeleteCallback callback) {
        // As in request, a null activity returns without calling the callback. The body carries
        // only user_id and uid.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData deleteGameData: activity is null");
            return;
        }
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData deleteGameData: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }
        try {

            JSONObject body = new JSONObject();
            body.put("user_id", userId);
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());

            final String key = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();

            HashMap<String, String> headers = LeyoHttpParams.getHeaders("deleteGameData", key, iv);

            String bodyParams = LeyoHttpParams.getBody(body.toString(), key, iv);

            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_DELETE_FILE_URL, bodyParams, headers, new NetManager.ReqCallBack<String>() {

                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData deleteGameData onReqSuccess\n" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            // The decrypted result is not used, but the call still runs. Any
                            // exception it raises skips onSuccess and the dialog, and the catch
                            // reports onFailed.
                            LeyoHttpParams.decryptData(json, key, iv);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            // The dialog appears only after decryption succeeds and any onSuccess
                            // call has returned.
                            LeyoTipDialog.getInstance().show(activity, "删档", "删档成功\nuserId: " + userId);
                        } else {
                            if (callback != null) {
                                callback.onFailed(json.getString("message"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // A transport-level failure passes NetManager's message straight to the
                    // callback, and no dialog is shown.
                    LeyoLogUtil.logE("LeyoGameServerData deleteGameData onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
