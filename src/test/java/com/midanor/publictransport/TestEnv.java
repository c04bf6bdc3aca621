package com.midanor.publictransport;

import android.os.Looper;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.TransitServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up shared by the tests: the stub server on a free loopback port, the app pointed at it
 * through the "transit.server" setting, and Rx work run in place so a test sees its result at once.
 */
public final class TestEnv {

    private static String server;

    private TestEnv() {
    }

    public static synchronized String start() {
        if (server == null) {
            server = TransitServer.start(0);
            System.setProperty("transit.server", server);
        }
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        return server;
    }

    /**
     * Runs what the main looper has queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
