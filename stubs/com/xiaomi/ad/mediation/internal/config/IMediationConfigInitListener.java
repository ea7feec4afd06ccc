/*
 * Stand-in for the Mi ad SDK's init listener (see mimonew.MiMoNewSdk).
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
