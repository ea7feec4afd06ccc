/*
 * Stand-in for the analytics SDK's observer (see AppLog).
 */
package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Analytics observer; the AppLog stub calls only onIdLoaded.
 */
public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onAbVidsChange(String vids, String extraVids);

    void onRemoteConfigGet(boolean isChanged, JSONObject config);

    void onRemoteAbConfigGet(boolean isChanged, JSONObject abConfig);

    void onRemoteIdGet(boolean isChanged, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);
}
