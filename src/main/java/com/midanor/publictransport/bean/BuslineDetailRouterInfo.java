/*
 * Carries the four strings that open the line detail page as a Parcelable. A caller builds it with
 * the no-arg constructor and the setters, and the receiving side gets it back through CREATOR,
 * which calls the Parcel constructor. writeToParcel and that constructor must keep the same field
 * order, because Parcel strings are read back by position, not by name.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the line detail page is opened with.
 */
public class BuslineDetailRouterInfo implements Parcelable {
    /**
     * Set through setAction and parcelled, but no getter for it exists in this class.
     */
    private String action;
    private String buslineId;
    private String buslineOpId;
    private String buslineName;

    public BuslineDetailRouterInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: action, id, op id, name. Swapping two lines
     * would silently put one value into another's field.
     */
    protected BuslineDetailRouterInfo(Parcel in) {
        action = in.readString();
        buslineId = in.readString();
        buslineOpId = in.readString();
        buslineName = in.readString();
    }

    public String getBuslineId() {
        return buslineId;
    }

    public String getBuslineOpId() {
        return buslineOpId;
    }

    public String getBuslineName() {
        return buslineName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBuslineId(String buslineId) {
        this.buslineId = buslineId;
    }

    public void setBuslineOpId(String buslineOpId) {
        this.buslineOpId = buslineOpId;
    }

    public void setBuslineName(String buslineName) {
        this.buslineName = buslineName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and reads back as null.
        dest.writeString(action);
        dest.writeString(buslineId);
        dest.writeString(buslineOpId);
        dest.writeString(buslineName);
    }

    public static final Creator<BuslineDetailRouterInfo> CREATOR = new Creator<BuslineDetailRouterInfo>() {
        @Override
        public BuslineDetailRouterInfo createFromParcel(Parcel in) {
            return new BuslineDetailRouterInfo(in);
        }

        @Override
        public BuslineDetailRouterInfo[] newArray(int size) {
            return new BuslineDetailRouterInfo[size];
        }
    };
}
