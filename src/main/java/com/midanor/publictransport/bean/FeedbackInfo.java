package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/user/feedback/getFeedback (createTime in ms; status 1 = answered).
 */
public class FeedbackInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int type;
        private int status;
        private String content;
        private String response;
        private long createTime;
        private List<String> image;

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public String getResponse() {
            return response;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
