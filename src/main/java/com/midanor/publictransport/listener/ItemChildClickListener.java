/*
 * Reports a click on a child view, together with the item's position.
 */
package com.midanor.publictransport.listener;

import android.view.View;

public interface ItemChildClickListener {
    void onItemChildClick(View view, int position);
}
