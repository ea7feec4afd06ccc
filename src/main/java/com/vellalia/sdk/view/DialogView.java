/*
 * Provides a tip dialog assembled through a nested builder. The builder's constructor inflates the
 * leyo_tip_dialog layout and finds its title, message and OK button. The setters fill those views
 * in, and create installs the layout and the button handler. The dialog's constructor is private,
 * so the builder is the only way to get one. The result ignores Back and outside touches, so the
 * OK button is how the user closes it.
 */
package com.vellalia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellalia.sdk.dialog.view.R;

public class DialogView extends Dialog {

    private DialogView(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private final View mLayout;
        private final TextView mTitle;
        private final Button mOkButton;
        private final TextView mMessage;
        private final DialogView mDialogView;
        private View.OnClickListener mPositiveListener;

        public Builder(Context context) {
            // The dialog and its views are made at construction, so the setters can run in any
            // order before create.
            mDialogView = new DialogView(context, R.style.TipDialogViewStyle);
            mLayout = LayoutInflater.from(context).inflate(R.layout.leyo_tip_dialog, null);
            mTitle = mLayout.findViewById(R.id.leyo_dialog_title);
            mMessage = mLayout.findViewById(R.id.leyo_dialog_message);
            mOkButton = mLayout.findViewById(R.id.leyo_dialog_okbtn);
        }

        public Builder setTitle(int title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setMessage(int message) {
            mMessage.setText(message);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage.setText(message);
            return this;
        }

        /**
         * Only one listener is kept; a later call replaces both the earlier listener and the
         * button text.
         */
        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            mOkButton.setText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            mOkButton.setText(text);
            mPositiveListener = listener;
            return this;
        }

        /**
         * Call create after the setters. Each call sets the content view again and replaces the
         * click handler on the same dialog instance.
         */
        public DialogView create() {
            mDialogView.setContentView(mLayout);
            mOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(view);
                    }
                    // Dismisses after the listener runs, and also when no listener was set.
                    mDialogView.dismiss();
                }
            });
            mDialogView.setCancelable(false);
            mDialogView.setCanceledOnTouchOutside(false);
            return mDialogView;
        }
    }
}
