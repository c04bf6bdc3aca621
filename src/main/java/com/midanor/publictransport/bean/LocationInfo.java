/*
 * Mutable holder pairing a place's text with its latitude and longitude; setters fill it and
 * getters read it back, with no range or null checks on any value.
 */
package com.midanor.publictransport.bean;

/**
 * A located place: its address and position.
 */
public class LocationInfo {
    private String content;
    private double lat;
    private double lng;

    public String getContent() {
        return content;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
