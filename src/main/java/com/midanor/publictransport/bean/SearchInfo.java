package com.midanor.publictransport.bean;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One section of search results: type 1 = lines, 2 = stops, 3 = places (PoiItem).
 */
public class SearchInfo {
    public int type;
    public ArrayList<? extends Parcelable> obj;
}
