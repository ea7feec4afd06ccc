/*
 * Checks how SDKUtil answers the game through UnitySendMessage, read back through GameTest's Unity
 * log: rewarded video before and after a load, the redeem-code switch and codes, channel and
 * real-name replies, the delayed re-login after real-name success, exit, and calls that send
 * nothing. Ad loads are counted through the SDK's loaded log line, and server traffic through
 * GameTest.requests, which holds only this test's requests.
 */
package com.LorsaVik.NoodleRestaurantad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellalia.sdk.Contants;
import com.vellalia.sdk.SDKUtil;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The calls the game makes on SDKUtil by name, answered through UnitySendMessage.
 */
public class BridgeTest extends GameTest {

    /**
     * Logged each time a rewarded video finishes loading; awaitAdLoads waits until it has appeared
     * the given number of times.
     */
    private static final String LOADED = "-------------->>>>>>>mi onRewardVideoAdLoaded..........";

    private void awaitAdLoads(int count) {
        idleUntil(() -> Collections.frequency(logs("LeyoGameSDK"), LOADED) >= count);
    }

    /**
     * Matching on the endpoint plus a space keeps index/lyLogin from also counting a longer
     * endpoint name that starts with it.
     */
    private long count(String endpoint) {
        return requests().stream().filter(r -> r.startsWith(endpoint + " ")).count();
    }

    @Test
    public void rewardVideoBeforeLoadShowsToastAndFails() {
        SDKUtil.showRewardVideoAd("Game", "OnAd");
        idleFor(0);
        assertEquals("广告正在加载中...", ShadowToast.getTextOfLatestToast());
        assertEquals("Game.OnAd: {\"event\":\"ad_reward_failed\",\"ecpm\":\"0\"}", lastUnity());
    }

    @Test
    public void finishedRewardVideoIsReportedAndCounted() {
        initSdk();
        awaitAdLoads(1);
        SDKUtil.showRewardVideoAd("Game", "OnAd");
        // The tip dialog follows the BI report, so once it shows, the finished message has reached
        // Unity and the last request names the reward position id.
        idleUntil(() -> tipDialogs().contains("BI事件: 激励视频广告上报成功\necpm: 0"));
        assertEquals("Game.OnAd: {\"event\":\"ad_reward_finished\",\"ecpm\":\"0.0\"}", lastUnity());
        assertTrue(requests().get(requests().size() - 1).contains("\"ad_id\":\"" + Contants.MI_AD_REWARD_POSID + "\""));
        assertEquals(1, LeyoTracking.getInstance().getAdCount());
    }

    @Test
    public void rewardVideoClosedEarlyFailsAndClicksAreSent() {
        // viewerAction is static, so the finally block restores "watch" for later tests even when
        // an assertion fails.
        try {
            initSdk();
            awaitAdLoads(1);
            MMRewardVideoAd.viewerAction = "close";
            SDKUtil.showRewardVideoAd("Game", "OnAd");
            // A new ad is loaded after each show, so waiting for the second load means the closed
            // ad has been fully handled.
            awaitAdLoads(2);
            assertEquals("Game.OnAd: {\"event\":\"ad_reward_failed\",\"ecpm\":\"0\"}", lastUnity());
            assertEquals(0, LeyoTracking.getInstance().getAdCount());

            MMRewardVideoAd.viewerAction = "click";
            SDKUtil.showRewardVideoAd("Game", "OnAd");
            awaitAdLoads(3);
            // A click reports clicked and then finished; subList(1, 3) skips the failure message
            // left by the closed ad.
            assertEquals(Arrays.asList("Game.OnAd: {\"event\":\"ad_reward_clicked\",\"ecpm\":\"0.0\"}",
                    "Game.OnAd: {\"event\":\"ad_reward_finished\",\"ecpm\":\"0.0\"}"), unity().subList(1, 3));
        } finally {
            MMRewardVideoAd.viewerAction = "watch";
        }
    }

    @Test
    public void redeemCodeSwitchIsZeroUntilLoggedIn() {
        // Asked before login, the switch answers open 0 at once; after login the server is asked
        // and answers 1, which arrives as the second Unity message.
        SDKUtil.initSDK(activity);
        idleFor(0);
        SDKUtil.redeemCodeSwitch("Game", "OnSwitch");
        assertEquals("Game.OnSwitch: {\"result\":\"succeed\",\"open\":0}", lastUnity());
        idleUntil(() -> LeyoGameServerLogin.getInstance().isLogin());
        SDKUtil.redeemCodeSwitch("Game", "OnSwitch");
        idleUntil(() -> unity().size() == 2);
        assertEquals("Game.OnSwitch: {\"result\":\"succeed\",\"open\":1}", lastUnity());
    }

    @Test
    public void redeemCodeWorksOncePerUser() {
        initSdk();
        // The same code twice and then an unknown one: only the first use succeeds, and both the
        // repeat and the unknown code answer failed with empty data.
        for (String code : new String[]{"CHEF2026", "CHEF2026", "NO-SUCH-CODE"}) {
            int before = unity().size();
            SDKUtil.useRedeemCode("Game", "OnCode", code);
            idleUntil(() -> unity().size() > before);
        }
        assertEquals(Arrays.asList(
                "Game.OnCode: {\"result\":\"succeed\",\"data\":[{\"productId\":\"coin\",\"productName\":\"金币\",\"num\":\"200\"},{\"productId\":\"chili\",\"productName\":\"辣椒\",\"num\":\"5\"}]}",
                "Game.OnCode: {\"result\":\"failed\",\"data\":\"\"}",
                "Game.OnCode: {\"result\":\"failed\",\"data\":\"\"}"), unity());
    }

    @Test
    public void channelAndRealNameAnswers() {
        SDKUtil.getChannel("Game", "F");
        SDKUtil.isShowRealNameView("Game", "F");
        SDKUtil.isProtectionBtnVisible("Game", "F");
        SDKUtil.checkRealName("Game", "F");
        // All four answer synchronously in call order, and checkRealName sends an empty message.
        assertEquals(Arrays.asList("Game.F: mi", "Game.F: false", "Game.F: true", "Game.F: "), unity());
    }

    @Test
    public void realNameSuccessLogsInAgainAfterFiveSeconds() {
        initSdk();
        String token = LeyoGameServerLogin.getInstance().getLoginToken();
        SDKUtil.realNameSucc();
        // At 4.9 s only the first login has been sent; the second follows once the 5 s delay
        // passes and brings a different token.
        idleFor(4900);
        assertEquals(1, count("index/lyLogin"));
        idleUntil(() -> count("index/lyLogin") == 2 && !token.equals(LeyoGameServerLogin.getInstance().getLoginToken()));
    }

    @Test
    public void exitFinishesTheActivity() {
        SDKUtil.initSDK(activity);
        idleFor(0);
        SDKUtil.onExit();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callsWithoutWorkForThisChannelRun() {
        SDKUtil.trackingLogin();
        SDKUtil.trackingRegister();
        SDKUtil.trackingEvent("level_up");
        SDKUtil.trackEvent("level_up", "{}");
        SDKUtil.timeEvent("level_up");
        SDKUtil.setChannel("mi");
        SDKUtil.showInterAd();
        SDKUtil.showFullVideoAd();
        SDKUtil.showFeedAd(0, 0, 300);
        SDKUtil.closeFeedAd();
        SDKUtil.openProtectionWindow();
        idleFor(0);
        assertTrue(unity().isEmpty());
    }
}
