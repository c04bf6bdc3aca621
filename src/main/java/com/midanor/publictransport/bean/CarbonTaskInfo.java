/*
 * Holds the carbon-coin task list. Each entry has an id, a kind, the coin count it carries, a
 * title, a description and whether it is completed. The same entry type is reused by
 * CarbonTaskCompleteInfo, so a change to its fields affects both replies.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/carboncoin/getTasks.
 */
public class CarbonTaskInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String kind;
        private int carbonCoinCount;
        private String title;
        private String desc;
        /**
         * A primitive boolean, so it reads false until something sets it.
         */
        private boolean completed;

        public int getId() {
            return id;
        }

        /**
         * What the task asks: "sign", "share" or "custombus".
         */
        public String getKind() {
            return kind;
        }

        public int getCarbonCoinCount() {
            return carbonCoinCount;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isCompleted() {
            return completed;
        }
    }
}
