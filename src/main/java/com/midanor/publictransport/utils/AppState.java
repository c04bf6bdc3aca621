/*
 * Holds one process-wide instance of public boolean flags; every reader and writer shares that
 * instance, and all flags start false.
 */
package com.midanor.publictransport.utils;

/**
 * Flags that pages read to learn what changed while they were away.
 */
public class AppState {
    public boolean loggedIn;
    public boolean hasUserInfo;
    public boolean shouldLogout;
    public boolean clearUserInfo;
    public boolean historyChanged;

    private static final AppState INSTANCE = new AppState();

    public static AppState getInstance() {
        return INSTANCE;
    }
}
