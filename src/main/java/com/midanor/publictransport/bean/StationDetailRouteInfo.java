/*
 * Carries the next-bus request parameters as a string map into the station detail page via Parcel.
 * writeMap and readHashMap rebuild the map entry by entry, so only values the Parcel can write may
 * be put in it.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * What the station detail page is opened with: the query of the next-bus request (stopId).
 */
public class StationDetailRouteInfo implements Parcelable {
    private HashMap<String, String> map;

    /**
     * The empty constructor leaves map null; if setMap is never called, the null is written and
     * the page receives a null map.
     */
    public StationDetailRouteInfo() {
    }

    protected StationDetailRouteInfo(Parcel in) {
        // getClass() resolves to StationDetailRouteInfo here, so that class's loader is used for
        // the map's values.
        map = in.readHashMap(getClass().getClassLoader());
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }

    public static final Creator<StationDetailRouteInfo> CREATOR = new Creator<StationDetailRouteInfo>() {
        @Override
        public StationDetailRouteInfo createFromParcel(Parcel in) {
            return new StationDetailRouteInfo(in);
        }

        @Override
        public StationDetailRouteInfo[] newArray(int size) {
            return new StationDetailRouteInfo[size];
        }
    };
}
