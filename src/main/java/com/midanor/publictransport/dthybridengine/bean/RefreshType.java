/*
 * Kinds of refresh event; REFRESH_LOGIN is the only kind, so a switch on this enum has one case.
 */
package com.midanor.publictransport.dthybridengine.bean;

/**
 * What a RefreshHolder event asks the pages to refresh.
 */
public enum RefreshType {
    REFRESH_LOGIN
}
