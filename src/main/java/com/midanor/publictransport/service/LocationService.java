/*
 * Runs as a bound service: a client takes the LocationBinder, sets a listener and calls
 * requestLocation, and each call asks for one fix that arrives on the main thread through
 * fixListener. The single listener field is read both by requestLocation and by the fix callback,
 * so the last listener set receives both events.
 */
package com.midanor.publictransport.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.midanor.publictransport.activity.BridgeActivity;
import com.midanor.publictransport.listener.LifecycleListener;
import com.midanor.publictransport.manager.CityManager;

/**
 * Gets the device's position from Android's LocationManager, stores it in CityManager and sends it
 * as BridgeActivity.ACTION_LOCATION (an H5 page's map.locate waits for it).
 * LocationTracker binds it and calls requestLocation every five seconds: the listener hears
 * onPrepare when a request starts and onFinish once a new position is stored.
 */
public class LocationService extends Service {
    /**
     * Handed to every client that binds; getService returns this same instance, so all clients
     * share one listener and one LocationManager.
     */
    private final IBinder binder = new LocationBinder();
    private LifecycleListener listener;
    private LocationManager locationManager;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stored first, so the city code read for the broadcast below is read after
            // setLocation has run.
            CityManager.getInstance().setLocation(location.getLatitude(), location.getLongitude());
            sendBroadcast(new Intent(BridgeActivity.ACTION_LOCATION)
                    .putExtra("latitude", location.getLatitude())
                    .putExtra("longitude", location.getLongitude())
                    .putExtra("cityCode", CityManager.getInstance().getCityCode()));
            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched in onCreate, which Android runs before onBind, so requestLocation and onDestroy
        // find it set.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the best enabled provider for one fix; a later request replaces a pending one.
     */
    public void requestLocation() {
        // onPrepare fires even when no provider is enabled or the permission is missing, and in
        // those cases no onFinish follows.
        if (listener != null) {
            listener.onPrepare();
        }
        // An empty Criteria with enabledOnly true returns any enabled provider, or null when none
        // is on.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return;
        }
        try {
            // The main looper makes onLocationChanged run on the UI thread, whatever thread called
            // this method.
            locationManager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without the location permission the app keeps the city it has.
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a fix that is still pending, so fixListener is not called after the service is
        // gone.
        locationManager.removeUpdates(fixListener);
        super.onDestroy();
    }
}
