/*
 * Holds a line's notice list, where each entry pairs an int id with a title. items has no setter
 * and stays null until something fills it.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/announcement/getAnnouncementByRoute: the line's notices (id, title).
 */
public class BuslineNoticeInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
