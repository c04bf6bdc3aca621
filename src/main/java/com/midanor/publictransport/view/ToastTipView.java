/*
 * Wraps one Toast around an inflated icon-and-text layout that the setters fill before show() is
 * called.
 */
package com.midanor.publictransport.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.publictransport.R;

/**
 * A toast in the middle of the screen showing an icon above a tip.
 */
public class ToastTipView {
    private final Toast toast;
    private final ImageView ivTip;
    private final TextView tvTip;

    /**
     * Each instance inflates its own view and keeps the two children, so setter calls made before
     * or between show() calls change what the same toast displays.
     */
    public ToastTipView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_tip, null);
        ivTip = (ImageView) view.findViewById(R.id.iv_toast_tip);
        tvTip = (TextView) view.findViewById(R.id.tv_toast_tip);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Zero offsets keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void setTvtip(String tip) {
        tvTip.setText(tip);
    }

    public void setIvResId(int resId) {
        ivTip.setImageResource(resId);
    }

    public void show() {
        toast.show();
    }
}
