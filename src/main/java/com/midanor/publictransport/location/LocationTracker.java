/*
 * Drives repeated location requests through LocationService. startPolling posts a task on a
 * Handler. The task binds the service while none is connected; once one is connected, it passes
 * the current callback and asks for a location, then reschedules itself every 5 seconds.
 * onServiceConnected stores the service and makes one request at once. stop stops the service,
 * drops everything queued on the handler and unbinds.
 */
package com.midanor.publictransport.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.midanor.publictransport.listener.LifecycleListener;
import com.midanor.publictransport.service.LocationService;
import com.midanor.publictransport.utils.AppUtils;

// 请求位置；
public class LocationTracker {
    private Context context;
    private LocationService service;
    private Handler handler;
    private boolean bound;
    /**
     * Being static, it is shared by every caller, and the constructor resets it to null when the
     * single instance is built.
     */
    private static LifecycleListener callback;

    private LocationTracker() {
        context = AppUtils.getContext();
        // A Handler built this way uses the looper of the thread that first calls getInstance, so
        // that thread must have a looper.
        handler = new Handler();
        callback = null;
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance lazily and once.
         */
        private static final LocationTracker INSTANCE = new LocationTracker();
    }

    public static LocationTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 未绑定时先绑定服务，之后每5秒请求一次位置；
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // service stays null until onServiceConnected runs, so each tick before then calls
            // bindService again.
            if (service == null) {
                Intent i = new Intent(context, LocationService.class);
                bound = context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                service.setListener(callback);
                service.requestLocation();
            }
            // The tick reschedules itself on both branches, so polling continues until stop
            // removes it.
            handler.postDelayed(this, 5000);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LocationService.LocationBinder locationBinder = (LocationService.LocationBinder) binder;
            service = locationBinder.getService();
            // Requesting at once on connect avoids waiting up to 5 seconds for the next tick.
            service.setListener(callback);
            service.requestLocation();
            bound = true;
        }
    };

    /**
     * A callback set before startPolling receives the first result; a later one is used from the
     * next request on.
     */
    public void setCallback(LifecycleListener callback) {
        LocationTracker.callback = callback;
    }

    // 开始请求位置；
    public void startPolling() {
        // Removing the pending task first keeps a single chain of ticks when startPolling is
        // called again.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }


    public void stop() {
        if (context != null) {
            context.stopService(new Intent(context, LocationService.class));
        }
        if (handler != null) {
            // A null token removes every callback and message queued on this handler, including
            // the next tick.
            handler.removeCallbacksAndMessages(null);
        }

        // A bind still pending is dropped too, and the next startPolling binds anew.
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        // Clearing the reference makes the next startPolling tick bind again instead of using a
        // stopped service.
        service = null;
    }
}
