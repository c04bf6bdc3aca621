/*
 * Two static wrappers: logDebug writes one tagged debug message and e logs an error with its
 * throwable.
 */
package com.midanor.publictransport.utils;

/**
 * The app's log calls, passed on to orhanobut Logger.
 */
public class Logger {
    public static void logDebug(String tag, String message) {
        // t sets the tag for this one log call only.
        com.orhanobut.logger.Logger.t(tag).d(message);
    }

    public static void e(Throwable throwable, String message) {
        com.orhanobut.logger.Logger.e(throwable, message);
    }
}
