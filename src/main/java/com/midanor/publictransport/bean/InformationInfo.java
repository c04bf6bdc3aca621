package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/user/message/getUserMessage and getHomeActivities (createTime in ms).
 */
public class InformationInfo {
    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String title;
        private String abstractInfo;
        private long createTime;
        private List<String> image;
        private String homeImage;
        private String h5;

        public String getTitle() {
            return title;
        }

        public String getAbstractInfo() {
            return abstractInfo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<String> getImage() {
            return image;
        }

        public String getHomeImage() {
            return homeImage;
        }

        public String getH5() {
            return h5;
        }
    }
}
