package com.midanor.publictransport.listener;

import android.os.Parcelable;

/**
 * Reports a tap or a long press on an entry of a search cache section, with the section's type,
 * and the clear of the history.
 */
public interface SelectionListener {
    void onItemSelected(Parcelable item, int type);

    void onItemLongClick(Parcelable item, int type, int position);

    void onClearHistory();
}
