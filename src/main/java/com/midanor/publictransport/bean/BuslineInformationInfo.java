/*
 * Holds one announcement reply. Nothing in this class sets item or its title and content, so item
 * stays null until something fills it.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/announcement/getAnnouncementById: one announcement (title, content).
 */
public class BuslineInformationInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
