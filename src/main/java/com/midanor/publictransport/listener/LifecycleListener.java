/*
 * A callback pair: onPrepare is called before some work and onFinish after it.
 */
package com.midanor.publictransport.listener;

public interface LifecycleListener {
    void onPrepare();

    void onFinish();
}
