/*
 * Supplies device and install identifiers as strings. getUserId makes a random UUID without dashes
 * on its first call and keeps it in the leyo_sdk_id preferences, so it lasts until app data is
 * cleared. getAndroidId reads the secure setting. The three phone ids go through getPhoneInfo,
 * which picks the TelephonyManager getter by a type constant and turns a null value or any
 * exception into "".
 */
package com.vellalia.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and install identifiers. A value the app may not read, or that the device lacks, is "".
 */
public class IDUtil {

    private static final String SP_NAME = "leyo_sdk_id";
    private static final String KEY_USER_ID = "leyo_user_id";

    /**
     * Selectors for getPhoneInfo; any value other than IMEI or IMSI reads the SIM serial number.
     */
    private static final int IMEI = 0;
    private static final int IMSI = 1;
    private static final int ICCID = 2;

    /**
     * One id per install: made on the first call and kept in SharedPreferences.
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String userId = sp.getString(KEY_USER_ID, "");
        // An empty stored value counts as missing, so a new id replaces it; apply writes to disk
        // later, but the in-memory preferences hold the new value at once.
        if (TextUtils.isEmpty(userId)) {
            // A random UUID's 36 characters minus its four dashes leaves 32 hex characters.
            userId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getIMEI(Context context) {
        return getPhoneInfo(context, IMEI);
    }

    public static String getIMSI(Context context) {
        return getPhoneInfo(context, IMSI);
    }

    public static String getICCID(Context context) {
        return getPhoneInfo(context, ICCID);
    }

    private static String getPhoneInfo(Context context, int type) {
        try {
            // A null TelephonyManager makes the getter call throw, which the catch also turns into
            // "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value;
            if (type == IMEI) {
                value = tm.getDeviceId();
            } else if (type == IMSI) {
                value = tm.getSubscriberId();
            } else {
                value = tm.getSimSerialNumber();
            }
            return value == null ? "" : value;
        } catch (Exception e) {
            // Without READ_PHONE_STATE the platform throws SecurityException.
            return "";
        }
    }
}
