/*
 * Every test's setup calls start(). It repoints ARouter, starts the stub server once, resets the
 * server, forces Rx onto the calling thread and registers the location service binding. fix() and
 * idle() then drive the main looper. The server address and the service instance are static, so
 * they outlive a single test, while the per-test parts are redone on each call.
 */
package com.midanor.publictransport;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.midanor.publictransport.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.TransitServer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up shared by the tests: the stub server on a free loopback port with its data as loaded,
 * the app pointed at it through the "transit.server" setting, Rx work run in place so a test sees its
 * result at once, and ARouter starting pages on this test's application.
 */
public final class TestEnv {

    /**
     * The address TransitServer.start returned; null until the first start() call.
     */
    private static String server;
    /** The device's location service: one for the run, handed to each bind LocationTracker makes. */
    private static LocationService locationService;

    private TestEnv() {
    }

    /**
     * Synchronized so two concurrent callers cannot both see server as null and start two servers.
     */
    public static synchronized String start() {
        try {
            // ARouter keeps the context of its first init, an earlier test's application.
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            // A missing ARouter class or field fails test setup at once.
            throw new IllegalStateException(e);
        }
        if (server == null) {
            server = TransitServer.start(0);
        }
        // Set on every start: a test with its own sandbox has its own server.
        System.setProperty("transit.server", server);
        // Runs on every call so each test sees the server's data as loaded, not what an earlier
        // test changed.
        TransitServer.reset();
        // Trampoline runs each task on the calling thread, so IO work and main-thread work finish
        // inside the call that schedules them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Robolectric runs no service on bindService: say which one answers LocationTracker's bind.
        Application app = RuntimeEnvironment.getApplication();
        if (locationService == null) {
            locationService = Robolectric.setupService(LocationService.class);
        }
        // Registered again on every start, because the shadow application belongs to the current
        // test while locationService is kept.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocationService.class),
                new ComponentName(app, LocationService.class), locationService.onBind(null));
        return server;
    }

    /**
     * The device reports a position (Robolectric's LocationManager is the device) to the next
     * request LocationTracker makes (it asks every five seconds).
     */
    public static void fix(double latitude, double longitude) {
        // Advancing five seconds first lets LocationTracker make its periodic request before the
        // position is simulated; the final idle delivers the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) locationService.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /**
     * Runs what the main looper has queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
