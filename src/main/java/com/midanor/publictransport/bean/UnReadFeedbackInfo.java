/*
 * Unread feedback counts grouped by type string; result is the reply's status code, and each item
 * gives a type and how many of its replies are unread.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/user/feedback/getUnreadMsg.
 */
public class UnReadFeedbackInfo {
    private int result;
    private List<ItemsBean> items;

    public int getResult() {
        return result;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String type;
        private int unreadNum;

        public String getType() {
            return type;
        }

        public int getUnreadNum() {
            return unreadNum;
        }
    }
}
