/*
 * Lists carbon-coin bill entries, each with its time in milliseconds, a description, a count and
 * whether it is income. items has no setter and stays null until something fills it, and the
 * primitive fields default to 0 or false.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/carboncoin/getCarbonCoinBill: carbon-coin bill entries (time in ms).
 */
public class CarbonDetailInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private long time;
        private String desc;
        private boolean income;
        private int count;

        public long getTime() {
            return time;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isIncome() {
            return income;
        }

        public int getCount() {
            return count;
        }
    }
}
