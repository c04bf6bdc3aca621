/*
 * A single callback that receives the clicked view through onOrderBusViewClick.
 */
package com.midanor.publictransport.listener;

import android.view.View;

public interface OrderBusClickListener {
    void onOrderBusViewClick(View view);
}
