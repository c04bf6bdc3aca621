/*
 * Holds one string, which is null until setTag stores a value.
 */
package com.midanor.publictransport.model;

/**
 * EventBus event: the comma-joined ids of the selected favourites.
 */
public class TagHolder {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
