/*
 * Reports either a whole list or a single Parcelable item, each tagged with an int category.
 */
package com.midanor.publictransport.listener;

import android.os.Parcelable;

import java.util.ArrayList;

public interface ParcelableSelectionListener {
    void onListSelected(ArrayList<? extends Parcelable> arrayList, int category);

    void onItemSelected(Parcelable item, int category);
}
