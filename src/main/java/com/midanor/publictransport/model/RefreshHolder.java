/*
 * Keeps the RefreshType given to its constructor in a private field that nothing reassigns; a null
 * type is stored as it is.
 */
package com.midanor.publictransport.model;

import com.midanor.publictransport.dthybridengine.bean.RefreshType;

/**
 * EventBus event: something changed that pages must refresh for (e.g. a login).
 */
public class RefreshHolder {
    private RefreshType type;

    public RefreshHolder(RefreshType type) {
        this.type = type;
    }
}
