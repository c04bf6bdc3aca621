package com.midanor.publictransport.model;

/**
 * EventBus event: the comma-joined ids of the selected favourites.
 */
public class TagHolder {
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }
}
