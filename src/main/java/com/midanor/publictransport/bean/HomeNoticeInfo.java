/*
 * Holds the city's notice list, where each entry pairs an int id with a title. items has no setter
 * and stays null until something fills it, and an id never set reads as 0.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/notice/getNoticeByCity: the city's notices (id, title), shown on the home tab.
 */
public class HomeNoticeInfo {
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
