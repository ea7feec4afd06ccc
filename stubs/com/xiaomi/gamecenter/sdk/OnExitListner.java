/*
 * Stand-in for the Mi account service's exit listener (see MiCommplatform).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
