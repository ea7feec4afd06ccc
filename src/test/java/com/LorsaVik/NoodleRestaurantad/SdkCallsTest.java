/*
 * Exercises the SDK's public calls against the local data server: calls made before login, cloud
 * saves, mail, tracking reports, analytics events and dialogs. A test that needs a logged-in user
 * must call initSdk first, because without it every call fails on the client before any request is
 * sent. Each answer is read back through answers.await, which takes the call to run and returns
 * its answer text. Server traffic is checked through requests() and shown tips through
 * tipDialogs().
 */
package com.LorsaVik.NoodleRestaurantad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.vellalia.sdk.core.applog.LeyoAppLog;
import com.vellalia.sdk.core.email.LeyoEmail;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.redeemCode.LeyoRedeemCode;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.utils.LoadingDialogUtil;
import com.vellalia.sdk.core.utils.ResourceUtil;
import com.vellalia.sdk.dialog.view.R;
import com.vellalia.sdk.view.DialogView;
import com.vellalia.sdk.view.LeyoTipDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's own public calls, as the game makes them after SDKUtil.initSDK.
 */
public class SdkCallsTest extends GameTest {

    /**
     * One callback object serves every call in a test, so answers.list gathers each answer in
     * arrival order.
     */
    private final Answers answers = new Answers();

    @Test
    public void callsBeforeLoginFail() {
        LeyoGameServerData data = LeyoGameServerData.getInstance();
        data.uploadGameData(activity, "save", answers);
        data.requestGameData(activity, answers);
        data.deleteGameData(activity, answers);
        LeyoEmail.getInstance().getEmailInfo(activity, answers);
        LeyoEmail.getInstance().readEmail(activity, 1, answers);
        LeyoRedeemCode.getInstance().useRedeemCode(activity, "CHEF2026", answers);
        // Tracking takes no callback, so it adds no answer, and it must also send nothing, as the
        // empty request list below checks.
        LeyoTracking.getInstance().adLogEvent("pos", "mi", "30");
        // There are six answers, one for each call that takes the callback.
        assertEquals(6, answers.list.size());
        for (String answer : answers.list) {
            assertEquals("failed user do not login", answer);
        }
        // Each failure above is decided on the client before any request reaches the server.
        assertTrue(requests().isEmpty());
    }

    @Test
    public void cloudSaveComesBackUntilDeleted() {
        initSdk();
        LeyoGameServerData data = LeyoGameServerData.getInstance();
        String userId = LeyoGameServerLogin.getInstance().getLoginUserId();
        // An upload without a version is stored as 5.3.10, the same version that the init tip
        // dialog shows.
        assertEquals("saved true", answers.await(() -> data.uploadGameData(activity, "{\"level\":3}", answers)));
        assertEquals("{\"level\":3} ver 5.3.10 true", answers.await(() -> data.requestGameData(activity, answers)));
        // uploadGameDataByVer sends its own version, 7, and the next read returns that version.
        assertEquals("saved true", answers.await(() -> data.uploadGameDataByVer(activity, "{\"level\":4}", "7", answers)));
        // Reading with an explicit user id returns the same save as the logged-in default.
        assertEquals("{\"level\":4} ver 7 true", answers.await(() -> data.requestGameData(activity, userId, answers)));
        // The server drops a save only on its user/logout endpoint. The following read is
        // therefore refused with 404, and the server's message reaches the callback after the word
        // failed.
        assertEquals("ok", answers.await(() -> data.deleteGameData(activity, answers)));
        assertEquals("failed no save for user " + userId, answers.await(() -> data.requestGameData(activity, answers)));

        // A save under the user id other is kept apart from the logged-in user's save and is
        // deleted on its own.
        assertEquals("saved true", answers.await(() -> data.uploadGameData(activity, "other", "{\"level\":1}", answers)));
        assertEquals("ok", answers.await(() -> data.deleteGameData(activity, "other", answers)));
        assertEquals("failed no save for user other", answers.await(() -> data.requestGameData(activity, "other", answers)));
        // containsAll ignores order and any other tips, so only these three dialog texts are
        // required.
        assertTrue(tipDialogs().containsAll(Arrays.asList("存档: 存档成功\nuserId: " + userId, "取档: 取档成功\nuserId: " + userId,
                "删档: 删档成功\nuserId: other")));
    }

    @Test
    public void mailChangesWithReadReceiveAndDelete() throws Exception {
        initSdk();
        LeyoEmail email = LeyoEmail.getInstance();
        // Each mailbox starts as a copy of the data file's mail, here two letters with the first
        // one unread.
        JSONArray mailbox = new JSONArray(answers.await(() -> email.getEmailInfo(activity, answers)));
        assertEquals(2, mailbox.length());
        assertEquals(0, mailbox.getJSONObject(0).getInt("is_read"));
        assertEquals("ok", answers.await(() -> email.readEmail(activity, 1, answers)));
        assertEquals("ok", answers.await(() -> email.receiveEmail(activity, 1, answers)));
        // Deleting mail 2 removes it from the server's array, so reading it afterwards gets the
        // 404 message.
        assertEquals("ok", answers.await(() -> email.deleteEmail(activity, 2, answers)));
        assertEquals("failed no mail with id 2", answers.await(() -> email.readEmail(activity, 2, answers)));
        mailbox = new JSONArray(answers.await(() -> email.getEmailInfo(activity, answers)));
        assertEquals(1, mailbox.length());
        JSONObject mail = mailbox.getJSONObject(0);
        // The read and receive flags stick on the server's copy, so the one remaining letter comes
        // back with both set.
        assertEquals(1, mail.getInt("is_read"));
        assertEquals(1, mail.getInt("is_receive"));
        assertEquals("金币", mail.getJSONArray("award_prop").getJSONObject(0).getString("productName"));
        // Only the next email_read request gets a non-JSON page. The server then clears
        // brokenPath, and the SDK must still hand back a failure answer.
        server.brokenPath = "/api/v1.user/email_read";
        assertTrue(answers.await(() -> email.readEmail(activity, 1, answers)).startsWith("failed "));
    }

    @Test
    public void trackingReachesServerAndCountsAds() {
        initSdk();
        LeyoTracking tracking = LeyoTracking.getInstance();
        tracking.adLogEvent("pos1", "mi", "30");
        tracking.adLogEvent("pos1", "mi", "50");
        tracking.flowEvent("feed1", "mi", "12");
        tracking.sendEvent("level_up");
        tracking.payEvent("order-1", "6", "1");
        // Only the two adLogEvent calls count as ads; flowEvent does not.
        assertEquals(2, tracking.getAdCount());
        // The expected 0.08 matches (30 + 50) / 1000, built from the two ad eCPMs.
        assertEquals(0.08, tracking.getArpu(), 1e-9);
        // Reports are sent in the background, so the test idles until at least seven tips have
        // shown before it reads the request log.
        idleUntil(() -> tipDialogs().size() >= 7);
        String sent = requests().toString();
        // The server logs each request as its endpoint name followed by its JSON. Flow and pay
        // reports are therefore matched by endpoint name, and ad, event and pay reports by a
        // field.
        for (String report : new String[]{"\"ecpm\":\"30\"", "\"ecpm\":\"50\"", "messageFlow {", "\"event_id\":\"level_up\"",
                "eventPay {", "\"order_id\":\"order-1\""}) {
            assertTrue(report, sent.contains(report));
        }
        assertTrue(tipDialogs().contains("BI事件: 内购上报成功\namount: 6\norderId: order-1"));
    }

    @Test
    public void analyticsHandsBackDidAndLogsEvents() {
        LeyoAppLog appLog = LeyoAppLog.getInstance();
        List<String> dids = new ArrayList<>();
        // AppLog posts the device id to the main looper, so the listener only hears it after the
        // test idles.
        appLog.initSDK(activity, "aid", "mi", dids::add);
        idleUntil(() -> dids.size() == 1);
        appLog.isDelayInit(true);
        appLog.initSDK(activity, "aid", "mi", dids::add);
        // The count goes from 1 to 3 because AppLog keeps its observers in a static list and never
        // clears it, so the second init's post reaches two observers.
        idleUntil(() -> dids.size() == 3);
        assertFalse(appLog.getDid().isEmpty());
        // AppLog makes the id only once per process, so all three deliveries carry the same id.
        assertEquals(Arrays.asList(appLog.getDid(), appLog.getDid(), appLog.getDid()), dids);

        appLog.registerEvent();
        appLog.purchaseEvent("m1", "noodle", "p1", "6", 2);
        appLog.event("open_shop", "");
        appLog.event("level", "{\"n\":3}");
        // Malformed parameters produce no event line, which is why broken is absent from the
        // expected list.
        appLog.event("broken", "{");
        List<String> events = new ArrayList<>();
        // Keeping only lines that start with event drops AppLog's init and setting lines.
        for (String line : logs("AppLog")) {
            if (line.startsWith("event ")) {
                events.add(line);
            }
        }
        // purchaseEvent's last argument, 2, lands in amount, while quantity comes out as 1 and
        // currency as ¥. open_shop, with empty parameters, is logged without a JSON part.
        assertEquals(Arrays.asList("event register {\"method\":\"wechat\",\"success\":true}",
                "event purchase {\"merchant_id\":\"m1\",\"product_name\":\"noodle\",\"product_id\":\"p1\",\"quantity\":1,"
                        + "\"price\":\"6\",\"currency\":\"¥\",\"success\":true,\"amount\":2}",
                "event open_shop", "event level {\"n\":3}"), events);
    }

    @Test
    public void dialogsShowAndClose() {
        List<String> clicks = new ArrayList<>();
        // Clicking OK both runs the listener and dismisses the dialog, as the checks below show.
        DialogView dialog = new DialogView.Builder(activity).setTitle("标题").setMessage("内容")
                .setPositiveButton("好的", v -> clicks.add("ok")).create();
        dialog.show();
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.leyo_dialog_message)).getText().toString());
        dialog.findViewById(R.id.leyo_dialog_okbtn).performClick();
        assertEquals(Arrays.asList("ok"), clicks);
        assertFalse(dialog.isShowing());

        // The text variant is shown at once, unlike createLoadingDialog, which waits for
        // showDialog.
        Dialog text = LoadingDialogUtil.createTextLoadingDialog(activity, "加载中");
        assertTrue(text.isShowing());
        assertEquals("加载中", ((TextView) text.findViewById(ResourceUtil.getId(activity, "tipTextView"))).getText().toString());
        Dialog loading = LoadingDialogUtil.createLoadingDialog(activity);
        assertFalse(loading.isShowing());
        LoadingDialogUtil.showDialog(loading);
        assertTrue(loading.isShowing());
        LoadingDialogUtil.closeDialog(loading);
        assertFalse(loading.isShowing());

        // With debugger tips off, the first show is not recorded. tipDialogs also lists the
        // DialogView above, in title: message form.
        LeyoTipDialog.getInstance().show(activity, "提示", "关");
        LeyoTipDialog.getInstance().isShowDebugger(true);
        LeyoTipDialog.getInstance().show(activity, "提示", "开");
        assertEquals(Arrays.asList("标题: 内容", "提示: 开"), tipDialogs());
    }
}
