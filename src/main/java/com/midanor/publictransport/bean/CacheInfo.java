/*
 * Tags a cached list with the section it belongs to.
 */
package com.midanor.publictransport.bean;

import android.os.Parcelable;

import java.util.List;

/**
 * One section of the search page's cached list: type 1 = history items, type 2 = favourites.
 */
public class CacheInfo {
    public int type;
    /**
     * Any Parcelable list fits here, so a reader must cast the elements according to type.
     */
    public List<? extends Parcelable> obj;
}
