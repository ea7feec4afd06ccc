/*
 * Answers deleteGameData: onSuccess without data, or onFailed with the error text.
 */
package com.vellalia.sdk.core.gameData.callback;

public interface LeyoGameServerDataDeleteCallback {
    void onSuccess();

    void onFailed(String errorMsg);
}
