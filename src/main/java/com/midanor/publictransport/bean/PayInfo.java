/*
 * Single-item reply carrying a pay link; callers branch on item.type, using the codes in the class
 * comment, to decide how the url is opened.
 */
package com.midanor.publictransport.bean;

/**
 * Reply of GET /v2/Pay/getPayUrl: type 1 = H5 page, 2 = Alipay.
 */
public class PayInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
