/*
 * A single callback that receives the clicked view through onNoBusClick.
 */
package com.midanor.publictransport.listener;

import android.view.View;

public interface NoBusClickListener {
    void onNoBusClick(View view);
}
