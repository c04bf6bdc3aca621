/*
 * Delivers a new LocationInfo when the location changes, or signals a failure.
 */
package com.midanor.publictransport.listener;

import com.midanor.publictransport.bean.LocationInfo;

public interface LocationListener {
    void onLocationChanged(LocationInfo locationInfo);

    void onLocationFailed();
}
