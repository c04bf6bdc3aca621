package com.midanor.publictransport.model;

/**
 * EventBus event: the transfer plan page to show.
 */
public class PageIndexHolder {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
