/*
 * Wraps view clicks. It reads the view's tag under tag_burying_point as a String, logs it through
 * Logger only when it is null or empty, and then always calls handleClick.
 */
package com.midanor.publictransport.listener;

import android.text.TextUtils;
import android.view.View;

import com.midanor.publictransport.R;

public abstract class BuryingPointClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        String eventID = (String) view.getTag(R.id.tag_burying_point);
        if (TextUtils.isEmpty(eventID)) {
            com.orhanobut.logger.Logger.d((Object) eventID);
        }
        handleClick(view);
    }

    public abstract void handleClick(View view);
}
