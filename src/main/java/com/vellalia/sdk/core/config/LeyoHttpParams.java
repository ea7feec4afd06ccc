/*
 * Builds the encrypted request envelope for server calls. A caller draws a fresh key and IV with
 * getAesKey and getIv, then passes them to getHeaders. getHeaders adds app id, version and channel
 * headers plus an auth header holding the key encrypted with the server's RSA public key and the
 * IV in Base64. The caller then wraps its JSON body with getBody and unwraps the reply with
 * decryptData using the same pair. getHeaders stores the method name in a static field that the
 * later getBody and decryptData logs read, so the calls are meant to run in that order.
 */
package com.vellalia.sdk.core.config;

import android.util.Log;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.utils.AESCBCUtil;
import com.vellalia.sdk.core.utils.Base64Util;
import com.vellalia.sdk.core.utils.RSAUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LeyoHttpParams {

    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final String TAG = "LeyoGameSDK";

    private static boolean LOGGER = false;
    private static String mMethod;

    /**
     * mMethod is used only to label the log lines that follow for this request.
     */
    public static HashMap getHeaders(String method, String key, String iv) throws Exception {
        mMethod = method;
        HashMap<String, String> header = new HashMap<>();
        header.put("X-LEYO-APP-ID", LeyoCore.getInstance().getAppId());
        header.put("X-LEYO-VERSION", LeyoCore.getInstance().getVersion());
        header.put("X-LEYO-CID", LeyoCore.getInstance().getCid());
        header.put("Content-Type", "application/json");

        String authParam = getAuthParam(key, iv);
        header.put("X-LEYO-AUTH", authParam);

        if (LOGGER) {
            logV("===============================================" + method + "=============================================");
            StringBuilder headerStr = new StringBuilder();
            Set<Map.Entry<String, String>> entries = header.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key1 = entry.getKey();
                String value = entry.getValue();
                headerStr.append("[");
                headerStr.append(key1);
                headerStr.append(" , ");
                headerStr.append(value);
                headerStr.append("]\n");
            }
            logV(method + " headers: \n" + headerStr);
        }

        return header;
    }

    /**
     * 请求参数加密
     */
    public static String getBody(String params, String key, String iv) throws Exception {

        if (LOGGER) {
            logV(mMethod + " body: \n" + params);
        }

        JSONObject json = new JSONObject();
        json.put("encrypted_data", AESCBCUtil.AESCBCEncrypt(params, key, iv));

        return json.toString();
    }

    /**
     * 解密数据
     */
    public static String decryptData(JSONObject params, String key, String iv) throws Exception {
        // Expects a reply shaped like {"data":{"encrypted_data":...}}; a missing level makes
        // getJSONObject or getString throw, and the exception propagates to the caller.
        String encrypted_data = params.getJSONObject("data").getString("encrypted_data");
        String result = AESCBCUtil.AESCBCDecrypt(encrypted_data, key, iv);

        if (LOGGER) {
            logV(mMethod + " decryptData: \n" + result);
        }

        return result;
    }

    private static String getAuthParam(String key, String iv) throws Exception {
        // The config key holds Base64 text of the public key string, which stringToPublicKey
        // parses. Only the AES key is RSA-encrypted; the IV is merely Base64-encoded.
        byte[] decodedBytes = Base64Util.base64Decode(LeyoCore.getInstance().getConfigKey());
        String rsaStr = new String(decodedBytes, "UTF-8");

        String encryKey = RSAUtil.RSAEncrypt(key, RSAUtil.stringToPublicKey(rsaStr));
        String encryIv = Base64Util.base64Encode(iv.getBytes("UTF-8"));

        // The "__" separator joins the two parts; for example, a 16-character IV becomes 24 Base64
        // characters after the separator.
        return encryKey + "__" + encryIv;
    }

    /**
     * Returns 32 characters drawn from the 62 letters and digits; as ASCII that is 32 bytes, an
     * AES-256 key length. getIv's 16 characters match the 16-byte CBC block.
     */
    public static String getAesKey() {
        return generateRandomString(32);
    }

    public static String getIv() {
        return generateRandomString(16);
    }

    private static String generateRandomString(int length) {

        StringBuilder randomString = new StringBuilder(length);
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < length; i++) {

            // nextInt(62) picks each character's index uniformly from CHARACTERS.
            int randomIndex = random.nextInt(CHARACTERS.length());
            randomString.append(CHARACTERS.charAt(randomIndex));
        }

        return randomString.toString();
    }


    public static void setLogger(boolean logger) {
        LOGGER = logger;
    }

    private static void logV(String msg) {

        // Long messages are split into 2001-character chunks, each wrapped in Begin/End markers;
        // for example, a 4500-character message logs as 2001, 2001 and 498.
        int segmentSize = 2001;
        long length = msg.length();
        if (length <= segmentSize) {
            Log.v(TAG, "Begin------->>>>>>>>" + msg + "\n<<<<<<<<----------End");
        } else {
            while (msg.length() > segmentSize) {
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.v(TAG, "Begin------->>>>>>>>" + logContent + "\n<<<<<<<<----------End");
            }
            Log.v(TAG, "Begin------->>>>>>>>" + msg + "\n<<<<<<<<----------End");
        }
    }
}
