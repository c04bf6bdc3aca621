/*
 * Holds two positions in one process-wide instance: the chosen city's coordinates with its code
 * and name, and the device's own location fix. The city setters return this, so they can be
 * chained. getLatitude and getLongitude choose between the two positions. They return the fix only
 * after setLocation has run and setCurrentCitySupported(true) has been called; otherwise they
 * return the city's coordinates, which are 0.0 until set.
 */
package com.midanor.publictransport.manager;

/**
 * The city the app works in (set from the server's city list) and the device's own fix.
 */
public class CityManager {
    /**
     * Created when the class loads, and every caller shares this one instance.
     */
    private static final CityManager INSTANCE = new CityManager();

    private double latitude;
    private double longitude;
    private String cityCode = "";
    private String cityName = "";
    /**
     * Both flags start false, so before any fix the getters return the city coordinates.
     */
    private boolean currentCitySupported;
    private boolean located;
    private String address = "";
    private double locationLatitude;
    private double locationLongitude;

    public static CityManager getInstance() {
        return INSTANCE;
    }

    public CityManager setCityLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public CityManager setCityLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public CityManager setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public CityManager setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    /** The device's fix (set by service.LocationService). */
    public void setLocation(double latitude, double longitude) {
        this.locationLatitude = latitude;
        this.locationLongitude = longitude;
        // Once set, located stays true; nothing in this class sets it back to false.
        this.located = true;
    }

    public void setCurrentCitySupported(boolean currentCitySupported) {
        this.currentCitySupported = currentCitySupported;
    }

    /**
     * The position the app works from: the device's fix when it is located in a supported city,
     * else the chosen city's centre.
     */
    public double getLatitude() {
        // Example: with a fix at 30.1 and a city centre at 30.0, this returns 30.0 while the city
        // is unsupported and 30.1 once it is supported and located.
        return located && currentCitySupported ? locationLatitude : latitude;
    }

    public double getLongitude() {
        return located && currentCitySupported ? locationLongitude : longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public boolean isLocated() {
        return located;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw fix whether or not the city is supported; it is 0.0 before setLocation has
     * run.
     */
    public double getLocationLatitude() {
        return locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }
}
