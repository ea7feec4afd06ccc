/*
 * Checks SDK start-up against the local data server. It covers the config, params and lyLogin
 * requests that initSdk sends in that order, and how a refused config or an unknown channel shows
 * up in the init callback's success flag and user type. It also covers the normal login path and
 * its failures, the retry dialog after a failed channel login, and the online-time report on
 * pause. Init and login callbacks write to one ordered list, so tests read outcomes by index.
 */
package com.LorsaVik.NoodleRestaurantad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.vellalia.sdk.MiMobAd;
import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SdkInitTest extends GameTest {

    /**
     * Tests index into this list, so each init or login callback must add exactly one entry.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * The success and failed prefixes let one list hold both kinds of outcome.
     */
    private final LeyoLoginCallback loginCallback = new LeyoLoginCallback() {
        @Override
        public void onLoginSuccess(String result) {
            results.add("success " + result);
        }

        @Override
        public void onLoginFailed(String result) {
            results.add("failed " + result);
        }
    };

    /**
     * LeyoSDK's own init, as a channel calls it, until its callback answers.
     */
    private String initLeyo(String appId, String channel) {
        // The index of the entry this init will add, so that results from an earlier init are
        // skipped.
        int before = results.size();
        LeyoInitParam param = new LeyoInitParam.Builder().setLeyoAppid(appId).setDid("").setChannel(channel).build();
        // The init callback is recorded as success flag and user type, for example true 2.
        LeyoSDK.getInstance().initSDK(activity, param, (success, userType) -> results.add(success + " " + userType));
        idleUntil(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void initSdkLogsInThenStartsMi() {
        initSdk();
        List<String> requests = requests();
        // The config request carries the app id, params asks for the mi channel, and lyLogin
        // carries the same uid that the SDK keeps.
        assertTrue(requests.get(0).startsWith("index/config "));
        assertEquals("index/params {\"channel\":\"mi\"}", requests.get(1));
        assertTrue(requests.get(2).startsWith("index/lyLogin {\"uid\":\"" + LeyoGameServerLogin.getInstance().getUid() + "\""));
        assertFalse(LeyoGameServerLogin.getInstance().getLoginToken().isEmpty());
        assertTrue(tipDialogs().get(0).startsWith("初始化: 初始化配置成功\nappid: YOUR_LEYO_TRACKING_APPID\nchannel: mi\nversion: 5.3.10"));
        // Ad loading finishes asynchronously, so the test waits for its rewarded-video log line
        // before checking isInit.
        idleUntil(() -> logs("LeyoGameSDK").contains("-------------->>>>>>>mi onRewardVideoAdLoaded.........."));
        assertTrue(MiMobAd.isInit);
        // The first line the channel platform logs must be its user-agreement call.
        assertEquals("onUserAgreed", logs("MiCommplatform").get(0));
        assertTrue(logs("LeyoGameSDK").contains("------->>>>>>>>miLogin 登录成功........... "));
    }

    @Test
    public void configFailureReportsFalseAndNoLogin() {
        // An app id that is missing from the server's app list makes config answer 403, and init
        // then reports false with user type 1.
        assertEquals("false 1", initLeyo("unknown-app", "mi"));
        assertFalse(LeyoCore.getInstance().isInitSDK());
        LeyoSDK.getInstance().lyLogin("mi", loginCallback);
        // lyLogin fails at once, because init did not finish.
        assertEquals("failed sdk do not init", results.get(1));
        // Idling for a second shows that no late second answer arrives.
        idleFor(1000);
        assertEquals(2, results.size());
        assertFalse(LeyoGameServerLogin.getInstance().isLogin());
    }

    @Test
    public void paramsFailureStillSucceedsWithType1() {
        // The server refuses params for an unknown channel with 404, yet init still succeeds, only
        // with user type 1.
        assertEquals("true 1", initLeyo("YOUR_LEYO_TRACKING_APPID", "no-such-channel"));
        assertTrue(LeyoCore.getInstance().isInitSDK());
    }

    @Test
    public void nonUnionLoginGivesToken() {
        // With a known channel, init reports user type 2.
        assertEquals("true 2", initLeyo("YOUR_LEYO_TRACKING_APPID", "mi"));
        // login(2) sends realname_type 2 to index/login. The server issues a token and a user id,
        // and the callback receives the user id.
        LeyoGameServerLogin.getInstance().login(2, loginCallback);
        idleUntil(() -> results.size() == 2);
        assertEquals("success " + LeyoGameServerLogin.getInstance().getLoginUserId(), results.get(1));
        List<String> requests = requests();
        String request = requests.get(requests.size() - 1);
        assertTrue(request, request.startsWith("index/login ") && request.contains("\"realname_type\":2"));
        // LeyoCore hands out the same token that the login stored.
        assertEquals(LeyoGameServerLogin.getInstance().getLoginToken(), LeyoCore.getInstance().getLoginToken(activity));
        assertTrue(tipDialogs().contains("登录: 普通登录成功\nuserId: " + LeyoGameServerLogin.getInstance().getLoginUserId()));
    }

    @Test
    public void refusedLoginReachesOnLoginFailed() {
        initLeyo("YOUR_LEYO_TRACKING_APPID", "mi");
        // The keys stay from the first init; the app id is now one the server does not know.
        assertEquals("false 1", initLeyo("unknown-app", "mi"));
        // The server checks the app id on every encrypted request, so this login is refused with
        // 403 and its message reaches onLoginFailed unchanged.
        LeyoGameServerLogin.getInstance().login(1, loginCallback);
        // There are three entries in all: one from each init, then this login.
        idleUntil(() -> results.size() == 3);
        assertEquals("failed unknown app id: unknown-app", results.get(2));
        assertFalse(LeyoGameServerLogin.getInstance().isLogin());
    }

    @Test
    public void unreadableLoginReplyReachesOnLoginFailed() {
        initLeyo("YOUR_LEYO_TRACKING_APPID", "mi");
        // Only the next index/login request gets the non-JSON page, and that failure must still
        // reach onLoginFailed.
        server.brokenPath = "/api/v2.index/login";
        LeyoGameServerLogin.getInstance().login(2, loginCallback);
        idleUntil(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("failed "));
        assertFalse(LeyoGameServerLogin.getInstance().isLogin());
    }

    @Test
    public void failedMiLoginShowsRetryDialog() {
        // A static switch on the platform class, reset in finally so that later tests log in
        // normally.
        MiCommplatform.loginFails = true;
        try {
            initSdk();
            // Wait for the retry dialog's message. Then the test lets login succeed and presses
            // the positive button to retry.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "登录后才能正常进入游戏,是否继续?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            MiCommplatform.loginFails = false;
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> logs("LeyoGameSDK").contains("------->>>>>>>>miLogin 登录成功........... "));
        } finally {
            MiCommplatform.loginFails = false;
        }
    }

    @Test
    public void pauseReportsTimeOnline() throws Exception {
        initSdk();
        Thread.sleep(1100); // the app counts wall-clock seconds
        // Pausing the activity sends the online report, and after the sleep above its length must
        // be at least one second.
        controller.pause();
        idleUntil(() -> requests().get(requests().size() - 1).startsWith("index/online "));
        JSONObject report = new JSONObject(requests().get(requests().size() - 1).substring("index/online ".length()));
        // The report is keyed by the logged-in user id, and the server adds its length to that
        // user's running total.
        assertEquals(LeyoGameServerLogin.getInstance().getLoginUserId(), report.getString("user_id"));
        assertTrue(report.toString(), report.getInt("length") >= 1);
    }
}
