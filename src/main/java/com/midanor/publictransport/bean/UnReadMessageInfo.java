/*
 * Per-type summary for the message list: each item pairs a type code, an unread count and the
 * latest message's title and time. typeCode is a String, so it is compared as text with the codes
 * in the class comment, not as an int.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/user/message/getUserUnreadMessage: the latest message of each type
 * (typeCode 1 system, 2 information, 3 activity, 4 user; createTime in ms) and its unread count.
 */
public class UnReadMessageInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String typeCode;
        private int unreadNum;
        private LatestMessageBean latestMessage;

        public String getTypeCode() {
            return typeCode;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public LatestMessageBean getLatestMessage() {
            return latestMessage;
        }

        public static class LatestMessageBean {
            /**
             * Kept as a long because millisecond values overflow an int.
             */
            private long createTime;
            private String title;

            public String getTitle() {
                return title;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
