/*
 * Stand-in for the analytics SDK's game events (see AppLog): each one goes out as an AppLog event.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds each game event's parameters as JSON and passes them to AppLog.onEventV3, which in this
 * stub only logs them.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", method);
            params.put("success", success);
            AppLog.onEventV3("register", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onEventPurchase(String merchantId, String productName, String productId, int quantity, String price, String currency, boolean success, int amount) {
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", merchantId);
            params.put("product_name", productName);
            params.put("product_id", productId);
            params.put("quantity", quantity);
            params.put("price", price);
            params.put("currency", currency);
            params.put("success", success);
            params.put("amount", amount);
            AppLog.onEventV3("purchase", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
