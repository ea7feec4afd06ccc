/*
 * Drives MainActivity through the calls a game makes, in order, and prints each call followed by
 * what it caused: messages that reached Unity, dialogs and toasts shown, and the text answers of
 * the SDK's callback-based calls. step runs a call, idles the main looper until its condition
 * holds, then flush prints only the entries added since the previous flush, tracked by three
 * counters. print does the same for calls whose answer comes back as a string from Answers.await.
 * The order in playTheGame matters: init must have logged in before the redeem and real-name
 * steps, and onExit comes last because it finishes the activity.
 */
package com.LorsaVik.NoodleRestaurantad;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.vellalia.sdk.SDKUtil;
import com.vellalia.sdk.core.applog.LeyoAppLog;
import com.vellalia.sdk.core.email.LeyoEmail;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.utils.LoadingDialogUtil;
import com.vellalia.sdk.core.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: Android (here Robolectric) starts MainActivity from the manifest, against the
 * data-server stand-in, and this plays the game's C# side. It makes the game's calls in order and
 * prints what reaches Unity, every dialog and toast shown, and what the SDK's own calls answer.
 * Run it with: mvn -q -Pexample test
 */
public class GameExample extends GameTest {

    /**
     * Counts of Unity messages, shown dialogs and shown toasts already printed; flush prints only
     * entries past these counts and then moves each count to the current size.
     */
    private int unitySeen;
    private int dialogsSeen;
    private int toastsSeen;

    /**
     * Prints the call, runs it, idles until the condition holds (idleUntil fails with "timed out"
     * after 400 rounds), then prints what the call caused.
     */
    private void step(String call, Runnable run, BooleanSupplier until) {
        System.out.println("> " + call);
        run.run();
        idleUntil(until);
        flush();
    }

    /**
     * Prints what reached Unity, and the dialogs and toasts shown, since the last call.
     */
    private void flush() {
        List<String> received = unity();
        // Only the tail past unitySeen is new: with 3 messages already seen and 5 received,
        // messages 4 and 5 are printed and unitySeen becomes 5.
        for (String message : received.subList(unitySeen, received.size())) {
            System.out.println("  unity   " + message);
        }
        unitySeen = received.size();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(dialogsSeen, dialogs.size())) {
            System.out.println("  dialog  " + describe(dialog).replace("\n", " | "));
        }
        dialogsSeen = dialogs.size();
        // Only the latest toast's text is read, so when several toasts appeared since the last
        // flush only the newest is printed, though the count still covers all of them.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("  toast   " + ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = ShadowToast.shownToastCount();
    }

    /**
     * For calls whose effects are visible as soon as they return; the condition is true at once,
     * so idleUntil runs no rounds.
     */
    private void step(String call, Runnable run) {
        step(call, run, () -> true);
    }

    /**
     * Tip dialogs come out as "title: message" via tipText, other AlertDialogs through their
     * shadow's title and message, and anything else as a loading dialog, with its tipTextView text
     * or nothing when that view is not found.
     */
    private static String describe(Dialog dialog) {
        String text = tipText(dialog);
        if (text != null) {
            return text;
        }
        if (dialog instanceof AlertDialog) {
            return shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage();
        }
        TextView tip = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "tipTextView"));
        return "loading " + (tip == null ? "" : tip.getText());
    }

    /**
     * For callback answers that the caller has already awaited, so only the Unity messages,
     * dialogs and toasts left behind are flushed afterwards.
     */
    private void print(String call, String answer) {
        System.out.println("> " + call + "\n  answer  " + answer);
        flush();
    }

    @Test
    public void playTheGame() {
        // Init is finished only when the login flag is set and the SDK has logged its
        // login-success line; both are checked.
        step("SDKUtil.initSDK(activity)", () -> SDKUtil.initSDK(activity),
                () -> LeyoGameServerLogin.getInstance().isLogin() && logs("LeyoGameSDK").contains("------->>>>>>>>miLogin 登录成功........... "));
        // These four answer synchronously (BridgeTest asserts them without idling), so they take
        // no wait condition.
        step("SDKUtil.getChannel", () -> SDKUtil.getChannel("SdkMgr", "OnChannel"));
        step("SDKUtil.isShowRealNameView", () -> SDKUtil.isShowRealNameView("SdkMgr", "OnRealNameView"));
        step("SDKUtil.checkRealName", () -> SDKUtil.checkRealName("SdkMgr", "OnRealName"));
        step("SDKUtil.isProtectionBtnVisible", () -> SDKUtil.isProtectionBtnVisible("SdkMgr", "OnProtectionBtn"));

        // The SDK logs this line each time a rewarded video finishes loading, so counting it tells
        // how many loads have happened.
        String loaded = "-------------->>>>>>>mi onRewardVideoAdLoaded..........";
        // Before the first load the SDK answers at once with a failure and a toast, so this step
        // waits only for one new Unity message.
        step("SDKUtil.showRewardVideoAd, before the first ad has loaded", () -> SDKUtil.showRewardVideoAd("AdMgr", "OnReward"),
                () -> unity().size() > unitySeen);
        // Waits for the first load outside any step, so the next show finds an ad ready.
        idleUntil(() -> logs("LeyoGameSDK").contains(loaded));
        // Once the ad has played a new one is loaded, so the step waits for the second loaded line
        // and for a new dialog.
        step("SDKUtil.showRewardVideoAd, once an ad has loaded", () -> SDKUtil.showRewardVideoAd("AdMgr", "OnReward"),
                () -> Collections.frequency(logs("LeyoGameSDK"), loaded) == 2 && ShadowDialog.getShownDialogs().size() > dialogsSeen);
        System.out.println("  LeyoTracking.getAdCount() = " + LeyoTracking.getInstance().getAdCount());

        // Each redeem step waits for exactly one new Unity message; in BridgeTest a repeated or
        // unknown code answers failed with empty data.
        step("SDKUtil.redeemCodeSwitch", () -> SDKUtil.redeemCodeSwitch("ShopMgr", "OnRedeemSwitch"), () -> unity().size() > unitySeen);
        step("SDKUtil.useRedeemCode NOODLE666", () -> SDKUtil.useRedeemCode("ShopMgr", "OnRedeem", "NOODLE666"), () -> unity().size() > unitySeen);
        step("SDKUtil.useRedeemCode NOODLE666 again", () -> SDKUtil.useRedeemCode("ShopMgr", "OnRedeem", "NOODLE666"), () -> unity().size() > unitySeen);
        step("SDKUtil.useRedeemCode UNKNOWN", () -> SDKUtil.useRedeemCode("ShopMgr", "OnRedeem", "UNKNOWN"), () -> unity().size() > unitySeen);
        // Kept so the real-name step can wait until a fresh login replaces this token.
        String token = LeyoGameServerLogin.getInstance().getLoginToken();
        step("SDKUtil.realNameSucc (real-name type 2 logs in again after 5 s)", SDKUtil::realNameSucc,
                () -> !token.equals(LeyoGameServerLogin.getInstance().getLoginToken()));

        // These calls answer nothing to Unity, so the steps do not wait.
        step("MainActivity.LoadAds", () -> activity.LoadAds("banner"));
        step("MainActivity.JoinQQGroup", () -> activity.JoinQQGroup("noodle-group"));
        // JoinQQGroup starts an activity; the data of the intent it started is printed.
        System.out.println("  started " + shadowOf(activity).getNextStartedActivity().getData());
        step("MainActivity.CanWriteExternalStorage", activity::CanWriteExternalStorage);
        step("MainActivity.RequestExternalStorage", activity::RequestExternalStorage);
        // The permission request is recorded by Robolectric, and its request code is printed.
        System.out.println("  asked for WRITE_EXTERNAL_STORAGE with request code " + shadowOf(activity).getLastRequestedPermission().requestCode);

        sdkCalls();

        // Waits until the activity reports finishing, then prints the flag.
        step("SDKUtil.onExit", SDKUtil::onExit, activity::isFinishing);
        System.out.println("  activity finishing: " + activity.isFinishing());
    }

    /**
     * The SDK's own public calls, which the game makes directly.
     */
    private void sdkCalls() {
        // A single Answers collects every callback; await runs one call and returns the first
        // answer added after it, so the calls below must run one at a time.
        Answers answers = new Answers();
        LeyoGameServerData data = LeyoGameServerData.getInstance();
        // Save, read back, save with version 2, read again, delete, then read once more, each
        // answer printed as it arrives.
        print("uploadGameData {\"level\":12,\"coins\":880}", answers.await(() -> data.uploadGameData(activity, "{\"level\":12,\"coins\":880}", answers)));
        print("requestGameData", answers.await(() -> data.requestGameData(activity, answers)));
        print("uploadGameDataByVer {\"level\":13} ver 2", answers.await(() -> data.uploadGameDataByVer(activity, "{\"level\":13}", "2", answers)));
        print("requestGameData", answers.await(() -> data.requestGameData(activity, answers)));
        print("deleteGameData", answers.await(() -> data.deleteGameData(activity, answers)));
        print("requestGameData", answers.await(() -> data.requestGameData(activity, answers)));

        LeyoEmail email = LeyoEmail.getInstance();
        // Reads the mail list, then reads, receives and deletes single mails, deleting mail 2
        // twice, and lists again to show the result.
        print("getEmailInfo", answers.await(() -> email.getEmailInfo(activity, answers)));
        print("readEmail 1", answers.await(() -> email.readEmail(activity, 1, answers)));
        print("receiveEmail 1", answers.await(() -> email.receiveEmail(activity, 1, answers)));
        print("deleteEmail 2", answers.await(() -> email.deleteEmail(activity, 2, answers)));
        print("deleteEmail 2 again", answers.await(() -> email.deleteEmail(activity, 2, answers)));
        print("getEmailInfo", answers.await(() -> email.getEmailInfo(activity, answers)));

        LeyoTracking tracking = LeyoTracking.getInstance();
        // Five tracking calls in one step; the step waits until at least five dialogs beyond those
        // already printed have been shown.
        step("LeyoTracking adLogEvent ecpm 30 and 50, flowEvent, sendEvent, payEvent", () -> {
            tracking.adLogEvent("reward_pos", "mi", "30");
            tracking.adLogEvent("reward_pos", "mi", "50");
            tracking.flowEvent("feed_pos", "mi", "12");
            tracking.sendEvent("open_second_shop");
            tracking.payEvent("order-20261216-1", "6", "1");
        }, () -> ShadowDialog.getShownDialogs().size() >= dialogsSeen + 5);
        System.out.println("  getAdCount() = " + tracking.getAdCount() + ", getArpu() = " + tracking.getArpu());

        LeyoAppLog appLog = LeyoAppLog.getInstance();
        List<String> dids = new ArrayList<>();
        // The did arrives through the callback, which adds it to the list; idleUntil waits until
        // the list has an entry.
        appLog.initSDK(activity, "noodle-aid", "mi", dids::add);
        idleUntil(() -> !dids.isEmpty());
        print("LeyoAppLog.initSDK", "did " + dids.get(0) + ", getDid() " + appLog.getDid());
        appLog.registerEvent();
        appLog.purchaseEvent("m-1", "noodle pack", "pack-1", "6", 1);
        appLog.event("open_shop", "{\"shop\":2}");
        // Only AppLog lines beginning with "event " are printed.
        for (String line : logs("AppLog")) {
            if (line.startsWith("event ")) {
                System.out.println("  appLog  " + line);
            }
        }

        // Creates the loading dialog and closes it in one step, so flush lists it among the shown
        // dialogs.
        step("LoadingDialogUtil.createTextLoadingDialog, then closeDialog", () -> {
            Dialog loading = LoadingDialogUtil.createTextLoadingDialog(activity, "正在存档...");
            LoadingDialogUtil.closeDialog(loading);
        });
    }
}
