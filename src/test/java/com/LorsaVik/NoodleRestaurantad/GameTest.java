/*
 * Base of the Robolectric tests and the example. Before each test it makes sure a LeyoDataServer
 * is running, clears the SDK singletons by reflection, sets SDKUtil's real-name type back to 1 and
 * starts MainActivity through setup. Helpers then read what the code did: Unity messages and other
 * tags from ShadowLog, shown dialogs, and the server requests sent since this test began.
 * idleUntil advances the main looper in 100 ms steps while answers arrive from other threads, and
 * Answers collects SDK callback results as text.
 */
package com.LorsaVik.NoodleRestaurantad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.vellalia.sdk.MiMobAd;
import com.vellalia.sdk.QdSdk;
import com.vellalia.sdk.SDKUtil;
import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.applog.LeyoAppLog;
import com.vellalia.sdk.core.email.callback.LeyoEmailInfoCallback;
import com.vellalia.sdk.core.email.callback.LeyoEmailManageCallback;
import com.vellalia.sdk.core.gameData.bean.LeyoRequestDataBean;
import com.vellalia.sdk.core.gameData.bean.LeyoUploadDataBean;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataDeleteCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataRequestCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataUploadCallback;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.dialog.view.R;
import com.vellalia.sdk.view.LeyoTipDialog;
import com.vellalia.server.LeyoDataServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the data-server stand-in once (the SDK's host setting is read once), gives each test
 * fresh SDK singletons and a MainActivity started from the manifest, and reads what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    /**
     * Shared by every test: it is created, and the host property set, only on the first startGame.
     */
    protected static LeyoDataServer server;
    /**
     * Size of the server's request log when this test started; requests() returns only the entries
     * after it.
     */
    private int requestsBefore;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = new LeyoDataServer(0);
            System.setProperty("leyo.host.url", "http://127.0.0.1:" + server.getPort());
        }
        requestsBefore = server.getRequests().size();
        // Clears each static field of these classes that holds an instance of the class itself;
        // their other static fields keep their values between tests.
        for (Class<?> c : new Class<?>[]{LeyoCore.class, LeyoGameServerLogin.class, QdSdk.class, MiMobAd.class,
                LeyoTipDialog.class, LeyoAppLog.class, NetManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Reset by reflection so a real-name type set by one test does not carry into the next.
        Field realNameType = SDKUtil.class.getDeclaredField("mRealNameType");
        realNameType.setAccessible(true);
        realNameType.set(null, 1);
        // setup runs create, start, postCreate, resume and visible, so MainActivity is already
        // resumed when the test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Moves the main looper's clock on in small steps, letting network answers arrive, until done.
     */
    protected static void idleUntil(BooleanSupplier done) {
        // At most 400 rounds of 100 ms of looper time, about 40 s simulated; the 10 ms real sleep
        // gives work on other threads time between rounds, and the assert fails with "timed out"
        // if the condition never holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void idleFor(long millis) {
        // Runs the tasks due within millis of looper time; idleFor(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * What this test has sent the data server, as "endpoint json".
     */
    protected List<String> requests() {
        List<String> all = server.getRequests();
        // A view of the server's list from requestsBefore on.
        return all.subList(requestsBefore, all.size());
    }

    /**
     * Every log line of a tag, in order.
     */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * What the game received, as "GameObject.method: message".
     */
    protected static List<String> unity() {
        return logs(UnityPlayer.TAG);
    }

    protected static String lastUnity() {
        List<String> received = unity();
        // null when nothing has reached Unity yet.
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    /**
     * The tip dialogs shown so far, as "title: message".
     */
    protected static List<String> tipDialogs() {
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String text = tipText(dialog);
            if (text != null) {
                shown.add(text);
            }
        }
        return shown;
    }

    /**
     * A dialog on the leyo_tip_dialog layout as "title: message", or null for any other dialog.
     */
    protected static String tipText(Dialog dialog) {
        // Only a dialog with the title view counts as a tip dialog, and such a dialog is expected
        // to have the message view as well.
        TextView title = dialog.findViewById(R.id.leyo_dialog_title);
        return title == null ? null : title.getText() + ": " + ((TextView) dialog.findViewById(R.id.leyo_dialog_message)).getText();
    }

    /**
     * The game's start: SDKUtil.initSDK, until the union login has answered.
     */
    protected void initSdk() {
        SDKUtil.initSDK(activity);
        idleUntil(() -> LeyoGameServerLogin.getInstance().isLogin());
    }

    /**
     * Every answer, as text, in the order it came.
     */
    protected static final class Answers implements LeyoGameServerDataUploadCallback, LeyoGameServerDataRequestCallback,
            LeyoGameServerDataDeleteCallback, LeyoEmailInfoCallback, LeyoEmailManageCallback, LeyoRedeemCodeCallback {
        /**
         * Shared by all the callback types, in arrival order; await reads it by index.
         */
        public final List<String> list = new ArrayList<>();

        @Override
        public void onSuccess(LeyoUploadDataBean bean) {
            // Only whether last_time is positive is kept, so the text does not depend on the
            // clock.
            list.add("saved " + (bean.getLastTime() > 0));
        }

        @Override
        public void onSuccess(String data, LeyoRequestDataBean bean) {
            list.add(data + " ver " + bean.getVer() + " " + (bean.getLastTime() > 0));
        }

        @Override
        public void onSuccess() {
            list.add("ok");
        }

        @Override
        public void onSuccess(String data) {
            list.add(data);
        }

        @Override
        public void onFailed(String msg) {
            list.add("failed " + msg);
        }

        /**
         * Records the list size, runs the call, waits for a new entry and returns the first one
         * added after it; a call that never answers makes idleUntil fail.
         */
        public String await(Runnable call) {
            int before = list.size();
            call.run();
            idleUntil(() -> list.size() > before);
            return list.get(before);
        }
    }
}
