/*
 * Read-only reply bean with no setters: items, and each entry's strings, are null when the reply
 * omits them.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/app/getGlobalConfig: entries such as mainType "pay" or "custombus", with a
 * subType ("schema" or "h5") and its config (a URL). GlobalConfigSync keeps them locally.
 */
public class AppGlobalConfigInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String mainType;
        private String subType;
        /**
         * Kept as the raw string; its meaning depends on subType.
         */
        private String config;

        public String getMainType() {
            return mainType;
        }

        public String getSubType() {
            return subType;
        }

        public String getConfig() {
            return config;
        }
    }
}
