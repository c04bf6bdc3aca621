/*
 * Carries one error report's context between pages as a Parcelable: the line id and name, its stop
 * list and the chosen stop. The picker calls setStop and sends the same type back, so the object
 * travels both ways. writeToParcel and the Parcel constructor must keep one order: route id, route
 * name, stops as JSON, stop id, stop name.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanor.publictransport.bean.BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean;

import java.util.ArrayList;

/**
 * What the error-report pages and the stop picker are opened with (COMMIT_ERROR_INFO_KEY): the
 * line, its stops and the stop the report is about. The picker returns it with the stop chosen.
 */
public class CommitErrorInfo implements Parcelable {
    private String routeId;
    private String routeName;
    private ArrayList<StopsBean> stops;
    /**
     * Empty until a stop is picked (every report field is sent as text).
     */
    private String stopId = "";
    private String stopName = "";

    /**
     * Keeps the given list as is, not a copy, so later changes the caller makes to it show here.
     * The stop fields keep their empty-string defaults.
     */
    public CommitErrorInfo(String routeId, String routeName, ArrayList<StopsBean> stops) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.stops = stops;
    }

    protected CommitErrorInfo(Parcel in) {
        routeId = in.readString();
        routeName = in.readString();
        // The stops are plain Gson beans: they travel as their JSON.
        stops = new Gson().fromJson(in.readString(), new TypeToken<ArrayList<StopsBean>>() {
        }.getType());
        stopId = in.readString();
        stopName = in.readString();
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public ArrayList<StopsBean> getStops() {
        return stops;
    }

    public String getStopId() {
        return stopId;
    }

    public String getStopName() {
        return stopName;
    }

    /**
     * Replaces both stop fields in one call. Until it is called they stay empty strings, so an
     * unpicked report still parcels non-null text.
     */
    public void setStop(String stopId, String stopName) {
        this.stopId = stopId;
        this.stopName = stopName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(routeName);
        // Gson writes a null list as the text "null", which fromJson reads back as null, so a null
        // stops survives the trip. The TypeToken on the read side keeps the element type, so the
        // list comes back as StopsBean objects rather than maps.
        dest.writeString(new Gson().toJson(stops));
        dest.writeString(stopId);
        dest.writeString(stopName);
    }

    public static final Creator<CommitErrorInfo> CREATOR = new Creator<CommitErrorInfo>() {
        @Override
        public CommitErrorInfo createFromParcel(Parcel in) {
            return new CommitErrorInfo(in);
        }

        @Override
        public CommitErrorInfo[] newArray(int size) {
            return new CommitErrorInfo[size];
        }
    };
}
