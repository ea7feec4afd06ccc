/*
 * Reports rewarded ad views, feed ad views, key events and in-app purchases to the game server for
 * the logged-in user. It also keeps a running count and an eCPM sum for rewarded ads in shared
 * preferences. Each report method checks the login, builds a JSON body with uid and user_id plus
 * its own fields, encrypts it with a key and IV from LeyoHttpParams, and POSTs it through
 * NetManager. On a status-200 reply, it shows a tip dialog listing the reported values.
 * Preferences, network and dialogs all use the activity held by LeyoCore. Only adLogEvent changes
 * the stored totals, which getArpu and getAdCount read back.
 */
package com.vellalia.sdk.core.tracking;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.config.LeyoGameServerUrl;
import com.vellalia.sdk.core.config.LeyoHttpParams;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.core.utils.SPUtil;
import com.vellalia.sdk.view.LeyoTipDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoTracking {

    /**
     * Shared instance, created on the first getInstance call; the field is public, so other code
     * can read or replace it.
     */
    public static LeyoTracking instance;

    /**
     * Preference key for the sum of every ecpm value passed to adLogEvent.
     */
    private final String LEYO_AD_ECPM = "leyo_ad_ecpm";

    /**
     * Preference key for the number of adLogEvent calls that passed the login check and reached
     * the counter.
     */
    private final String LEYO_AD_COUNT = "leyo_ad_count";

    /**
     * Builds the instance on the first call; later calls return the same object.
     */
    public static LeyoTracking getInstance() {
        if (instance == null) {
            synchronized (LeyoTracking.class) {
                instance = new LeyoTracking();
            }
        }
        return instance;
    }

    /**
     * Divides the stored eCPM sum by 1000, turning per-thousand values into a per-view figure. For
     * example, reports of 12.5, 20 and 7.5 sum to 40, and this returns 0.04.
     */
    public double getArpu() {
        return SPUtil.getDoubleSP(LeyoCore.getInstance().getActivity(), LEYO_AD_ECPM) / 1000.0;
    }

    /**
     * Reads back the counter that adLogEvent raises.
     */
    public  int getAdCount(){
        return SPUtil.getIntSP(LeyoCore.getInstance().getActivity(), LEYO_AD_COUNT);
    }

    /**
     * 广告上报
     * @param adId 广告位id
     * @param ecpm 广告收益
     */
    public void adLogEvent(String adId, String sourceId, String ecpm) {
        // When the user is not logged in, nothing is counted, summed or sent.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking adLogEvent: user do not login");
            return;
        }
        try {
            Activity activity = LeyoCore.getInstance().getActivity();
            // The count is raised before the request is sent, so it counts reports made, whatever
            // the server later answers.
            int adCount = SPUtil.getIntSP(activity, LEYO_AD_COUNT);
            SPUtil.setIntSP(activity, LEYO_AD_COUNT, adCount + 1);

            double ecpmTotal = SPUtil.getDoubleSP(activity, LEYO_AD_ECPM);
            // Double.parseDouble throws for a null or non-numeric ecpm. At that point the count
            // has already been raised, but the sum is unchanged and no request goes out; the outer
            // catch absorbs the error.
            SPUtil.setDoubleSP(activity, LEYO_AD_ECPM, ecpmTotal + Double.parseDouble(ecpm));

            JSONObject body = new JSONObject();
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            body.put("user_id", LeyoGameServerLogin.getInstance().getLoginUserId());
            body.put("ad_id", adId);
            // The server receives ecpm as the original string, not the parsed double.
            body.put("ecpm", ecpm);
            body.put("source_id", sourceId);
            body.put("type", 1);
            String key = LeyoHttpParams.getAesKey();
            String iv = LeyoHttpParams.getIv();
            HashMap header = LeyoHttpParams.getHeaders("adLogEvent", key, iv);
            String params = LeyoHttpParams.getBody(body.toString(), key, iv);
            // The activity is read once above and captured here, so the success dialog uses the
            // same activity that sent the request.
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_LOG_URL, params, header, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoTracking adLogEvent\n" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        // A non-200 status is dropped silently, apart from the raw reply already
                        // logged above.
                        if (status == 200) {
                            LeyoTipDialog.getInstance().show(activity,"BI事件", "激励视频广告上报成功\necpm: " + ecpm);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoTracking adLogEvent\n" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流广告上报
     * @param adId 广告位id
     * @param ecpm 广告收益
     */
    public void flowEvent(String adId, String sourceId, String ecpm) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking flowEvent: user do not login");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            body.put("user_id", LeyoGameServerLogin.getInstance().getLoginUserId());
            body.put("ad_id", adId);
            body.put("ecpm", ecpm);
            body.put("source_id", sourceId);
            String key = LeyoHttpParams.getAesKey();
            String iv = LeyoHttpParams.getIv();
            HashMap header = LeyoHttpParams.getHeaders("flowEvent", key, iv);
            String params = LeyoHttpParams.getBody(body.toString(), key, iv);
            // The activity is fetched from LeyoCore here for the network call.
            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(LeyoGameServerUrl.LEYO_FLOW_URL, params, header, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoTracking flowEvent\n" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        if (status == 200) {
                            // The activity is read again when the reply arrives, so it can differ
                            // from the one current when the request was sent.
                            LeyoTipDialog.getInstance().show(LeyoCore.getInstance().getActivity(),"BI事件", "信息流广告上报成功\necpm: " + ecpm);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoTracking flowEvent\n" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关键行为上报
     */
    public void sendEvent(String event_id) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking sendEvent: user do not login");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            body.put("user_id", LeyoGameServerLogin.getInstance().getLoginUserId());
            body.put("event_id", event_id);
            String key = LeyoHttpParams.getAesKey();
            String iv = LeyoHttpParams.getIv();
            HashMap header = LeyoHttpParams.getHeaders("sendEvent", key, iv);
            String params = LeyoHttpParams.getBody(body.toString(), key, iv);
            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(LeyoGameServerUrl.LEYO_EVENT_URL, params, header, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoTracking sendEvent\n" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        if (status == 200) {
                            // The success dialog shows the event id that was passed in, not
                            // anything from the reply.
                            LeyoTipDialog.getInstance().show(LeyoCore.getInstance().getActivity(), "BI事件", "关键行为上报成功\nevent_id: " + event_id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoTracking sendEvent\n" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 内购上报
     * @param order_id 订单号
     * @param amount 订单金额
     * @param type 交易类型
     */
    public void payEvent(String order_id, String amount, String type) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking payEvent: user do not login");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("uid", LeyoGameServerLogin.getInstance().getUid());
            body.put("user_id", LeyoGameServerLogin.getInstance().getLoginUserId());
            body.put("order_id", order_id);
            body.put("type", type);
            body.put("amount", amount);
            String key = LeyoHttpParams.getAesKey();
            String iv = LeyoHttpParams.getIv();
            HashMap header = LeyoHttpParams.getHeaders("payEvent", key, iv);
            String params = LeyoHttpParams.getBody(body.toString(), key, iv);
            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(LeyoGameServerUrl.LEYO_PAY_EVENT_URL, params, header, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoTracking payEvent\n" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        if (status == 200) {
                            // The dialog echoes the caller's amount and order id, not values from
                            // the server.
                            LeyoTipDialog.getInstance().show(LeyoCore.getInstance().getActivity(),"BI事件", "内购上报成功\namount: " + amount + "\norderId: " + order_id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // A transport failure is only logged; the caller is never told whether the
                    // purchase report arrived.
                    LeyoLogUtil.logE("LeyoTracking payEvent\n" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
