/*
 * Static, writable settings shared by the ad and tracking code; in debug mode MiMobAd overwrites
 * both ad IDs with test values.
 */
package com.vellalia.sdk;

public class Contants {
    public static String CHANNEL = "mi";                            //渠道ID

    public static String MI_AD_APPID = "YOUR_MI_AD_APPID";       //MI广告应用APPID
    public static String MI_AD_REWARD_POSID = "YOUR_MI_AD_REWARD_POSID";      //MI广告激励视频PosID

    public static String LEYO_TRACKING_APPID = "YOUR_LEYO_TRACKING_APPID";            //LEYO SDK 上报AppID
}
