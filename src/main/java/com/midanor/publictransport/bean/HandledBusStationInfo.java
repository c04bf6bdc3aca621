/*
 * Gathers what a station view needs: the name, whether it is a favourite and under which favourite
 * id, and the list of routes. Every field is set through a setter. Until then the flag reads
 * false, the id 0, and the name and list null.
 */
package com.midanor.publictransport.bean;

import java.util.ArrayList;

/**
 * A station ready to show: its name, favourite state and merged routes (built by StationPresenter).
 */
public class HandledBusStationInfo {
    /**
     * Kept apart from favourit, so a caller changing the favourite state must update both fields.
     */
    private int favouritId;
    private boolean favourit;
    private String stationName;
    private ArrayList<BusStationSimpleInfo> busStationSimpleInfo;

    public int getFavouritId() {
        return favouritId;
    }

    public boolean isFavourit() {
        return favourit;
    }

    public String getStationName() {
        return stationName;
    }

    public ArrayList<BusStationSimpleInfo> getBusStationSimpleInfo() {
        return busStationSimpleInfo;
    }

    public void setFavouritId(int favouritId) {
        this.favouritId = favouritId;
    }

    public void setFavourit(boolean favourit) {
        this.favourit = favourit;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setBusStationSimpleInfo(ArrayList<BusStationSimpleInfo> busStationSimpleInfo) {
        this.busStationSimpleInfo = busStationSimpleInfo;
    }
}
