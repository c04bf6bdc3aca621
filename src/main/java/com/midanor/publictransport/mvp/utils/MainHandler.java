/*
 * Holds one Handler on the main looper, created with the class, letting any thread post work to
 * the UI thread.
 */
package com.midanor.publictransport.mvp.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static final MainHandler INSTANCE = new MainHandler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
