/*
 * Reads device and app facts: the app's version name, a User-Agent string, and the default
 * locale's currency and country. Each method is static and stands alone. The version and
 * User-Agent lookups fall back to a default instead of throwing.
 */
package com.vellalia.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;

import java.util.Currency;
import java.util.Locale;

public class BasicInfoUtil {
    /**
     * 获取版本名字
     * @param activity
     * @return 版本名字
     */
    public static String getVersion(Activity activity){
        // Returned unchanged if the package lookup fails.
        String versionName = "1.0";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
            // 你应用程序的版本号
            int versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取User-Agent
     * @param context
     * @return User-Agent
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                // Falls back to the JVM's http.agent property if the WebView call fails for any
                // reason.
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        // System.getProperty may return null, and then the result is an empty string.
        if (userAgent != null) {
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    public static String getCurrencyCode(){
        // Throws IllegalArgumentException when the default locale's country is not a supported ISO
        // 3166 code, for example when the country is empty.
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }

    /**
     * 获取国家代码
     * @return 国家代码
     */
    public static String getCountryCode(){
        // Returns the default locale's region code, or an empty string if the locale has none.
        return Locale.getDefault().getCountry();
    }
}
