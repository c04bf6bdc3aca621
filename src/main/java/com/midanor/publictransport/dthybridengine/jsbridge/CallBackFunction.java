/*
 * Single-method hook through which a bridge module's reply string travels back to the calling
 * page.
 */
package com.midanor.publictransport.dthybridengine.jsbridge;

/**
 * Hands a module's reply (the JSON text ResultCallBack builds) back to the page that called it.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
