/*
 * List of a line's activities, each a title plus the h5 page address to open; nothing here assigns
 * the fields, which are only read.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/bus/getRouteActivity: the line's activities (title, H5 page).
 */
public class RouteActivityInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String title;
        private String h5;

        public String getTitle() {
            return title;
        }

        public String getH5() {
            return h5;
        }
    }
}
