package com.midanor.publictransport.listener;

import android.os.Parcelable;

/**
 * Reports either one selected item or a range by its start and end indices.
 */
public interface SelectionListener {
    void onItemSelected(Parcelable item, int itemIndex);

    void onItemRangeSelected(Parcelable start, int startIndex, int endIndex);

    void onDismiss();
}
