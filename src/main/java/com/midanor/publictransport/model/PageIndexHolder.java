/*
 * Holds one int set by setIndex; until then getIndex returns 0, Java's default.
 */
package com.midanor.publictransport.model;

/**
 * EventBus event: the index of the transfer plan tapped in the plan list.
 */
public class PageIndexHolder {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
