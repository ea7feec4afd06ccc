package com.vellalia.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's counters, kept in one SharedPreferences file. An unset key reads as 0.
 */
public class SPUtil {

    private static final String SP_NAME = "leyo_sdk_sp";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntSP(Context context, String key) {
        return getSP(context).getInt(key, 0);
    }

    public static void setIntSP(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).apply();
    }

    /**
     * Doubles are stored as their long bits, so no precision is lost.
     */
    public static double getDoubleSP(Context context, String key) {
        return Double.longBitsToDouble(getSP(context).getLong(key, Double.doubleToLongBits(0)));
    }

    public static void setDoubleSP(Context context, String key, double value) {
        getSP(context).edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }
}
