/*
 * Shows a plain tip alert built from the leyo_tip_dialog layout, with a given title and message,
 * that closes only through its OK button. Callers go through the shared getInstance object.
 * showView stores the activity before showDialog reads it, so each call uses the latest activity.
 * A private helper can add long-press copy-to-clipboard to a TextView.
 */
package com.vellalia.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalia.sdk.dialog.view.R;

public class TipDialogView {
    private Activity mActivity;
    private static TipDialogView instance = null;

    public static TipDialogView getInstance() {
        if (instance == null) {
            synchronized (TipDialogView.class) {
                instance = new TipDialogView();
            }
        }
        return instance;
    }

    public void showView(Activity activity, String title, String message) {
        this.mActivity = activity;
        showDialog(title, message);
    }

    private void showDialog(String title, String message) {
        final AlertDialog tipDialog = new AlertDialog.Builder(mActivity, R.style.TipDialogViewStyle).create();
        // Shown first so AlertDialog builds its own window content. setContentView then replaces
        // that content with the tip layout, which is where the views below are found.
        tipDialog.show();
        tipDialog.getWindow().setGravity(Gravity.CENTER);
        // Full screen width, with height wrapping the content.
        tipDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipDialog.getWindow().setContentView(R.layout.leyo_tip_dialog);
        tipDialog.setCanceledOnTouchOutside(false);//设置点击屏幕不消失
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Returning true for Back stops the key from cancelling the dialog; all other keys
                // pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ret = true;
                }
                return ret;
            }
        });

        // findViewById searches the layout just installed, so these ids must exist in it or
        // setText throws NullPointerException.
        final TextView tv_title = tipDialog.findViewById(R.id.leyo_dialog_title);
        tv_title.setText(title);
        final TextView tv_message = tipDialog.findViewById(R.id.leyo_dialog_message);
        tv_message.setText(message);

        final Button ok = tipDialog.findViewById(R.id.leyo_dialog_okbtn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
    }

    private void copy(final Context ctx, final TextView tv) {
        // Does nothing unless both a context and a view are given.
        if (tv == null || ctx == null) {
            return;
        }
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads the text at the moment of the long press, not when the listener was
                // attached.
                ClipData clip = ClipData.newPlainText("text", tv.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ctx, "已复制在剪贴板", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }
}
