/*
 * Builds the whole dialog in its constructor from the dialog_alert2 layout, then listens to its
 * own two buttons and tells them apart by comparing the clicked view with tvOk. The dismiss
 * listener passed in runs whenever the dialog closes, whether by a button or otherwise.
 */
package com.midanor.publictransport.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.listener.ViewPressListener;

/**
 * The app's tip dialog: a title, a text and one button (style 1) or two. The ok button reports
 * onConfirm and the cancel button onCancel to the listener; either closes the dialog.
 */
public class AlertDialog2 extends Dialog implements View.OnClickListener {
    private final ViewPressListener listener;
    private final TextView tvOk;

    public AlertDialog2(Activity activity, int style, String title, String content, String okText,
                        String cancelText, DialogInterface.OnDismissListener onDismissListener,
                        ViewPressListener listener) {
        super(activity);
        this.listener = listener;
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert2);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setText(okText);
        tvOk.setOnClickListener(this);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        // Style 1, or a null or empty cancelText, hides the cancel button: style 2 with "" shows
        // only the ok button.
        tvCancel.setVisibility(style == 1 || TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(this);
        setOnDismissListener(onDismissListener);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog even when there is no listener or the callback
        // throws.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than tvOk counts as cancel; only the two buttons have this listener.
        if (v == tvOk) {
            listener.onConfirm(v);
        } else {
            listener.onCancel(v);
        }
    }
}
