/*
 * Acts as a global switch in front of TipDialogView. show posts a tip dialog to the activity's UI
 * thread only after isShowDebugger(true) has been called; otherwise it does nothing.
 */
package com.vellalia.sdk.view;

import android.app.Activity;

public class LeyoTipDialog {

    private static LeyoTipDialog instance = null;

    private boolean isShowTip = false;

    private Activity mActivity;

    /**
     * Lazily creates the single shared instance, with a second check inside the lock.
     */
    public static LeyoTipDialog getInstance() {
        if (instance == null) {
            synchronized (LeyoTipDialog.class) {
                if (instance == null) {
                    instance = new LeyoTipDialog();
                }
            }
        }
        return instance;
    }

    public void isShowDebugger(boolean show) {
        this.isShowTip = show;
    }

    public void show(Activity activity, String title, String message) {
        if (this.isShowTip) {
            this.mActivity = activity;
            // runOnUiThread runs the task at once on the UI thread, or queues it there when called
            // from another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipDialogView.getInstance().showView(activity,title,message);
                }
            });
        }
    }

}
