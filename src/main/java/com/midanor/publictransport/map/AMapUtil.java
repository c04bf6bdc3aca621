/*
 * Builds a map-SDK LatLng from a search-SDK LatLonPoint by copying its latitude and longitude; a
 * null point throws NullPointerException.
 */
package com.midanor.publictransport.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the AMap search SDK and map SDK types.
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
