/*
 * Passes a class name and an event code unchanged to AppUtils.trackEvent and keeps no state of its
 * own.
 */
package com.midanor.publictransport.location;

import com.midanor.publictransport.utils.AppUtils;

/**
 * Sends one burying-point (analytics) event.
 */
public class BuryingPointReporter {
    public void trackEvent(String className, String bp) {
        AppUtils.trackEvent(className, bp);
    }
}
