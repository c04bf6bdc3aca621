/*
 * Static helpers that cast a view object to an RxLifecycle LifecycleProvider and return that
 * provider's transformer for a request stream.
 */
package com.midanor.publictransport.mvp.utils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Ties a request to its view's lifecycle. The view is the page (RxAppCompatActivity or
 * RxFragment) implementing the presenter's contract.
 */
public class RxLifecycleUtils {

    /** Ends the request when the page reaches the event opposite to the one it subscribed in. */
    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindLifecycle(Object view) {
        return ((LifecycleProvider<?>) view).bindToLifecycle();
    }

    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindUntilEvent(Object view, ActivityEvent event) {
        // Ends the request when the page emits the given event, such as DESTROY, whenever the
        // request subscribed; a view that is not a provider throws ClassCastException here.
        return ((LifecycleProvider<ActivityEvent>) view).bindUntilEvent(event);
    }
}
