/*
 * Holds the sign-in calendar of one month. Each entry gives a signed day as a millisecond
 * timestamp and an accumulatedReward count. Nothing here sets the fields, so item is null and the
 * numbers are 0 until something fills them.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/carboncoin/getSignCalendar: the signed days of a month (signDate in ms).
 */
public class CarbonCalendarInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private List<SignCalendarsBean> signCalendars;

        public List<SignCalendarsBean> getSignCalendars() {
            return signCalendars;
        }

        public static class SignCalendarsBean {
            private long signDate;
            private int accumulatedReward;

            public long getSignDate() {
                return signDate;
            }

            public int getAccumulatedReward() {
                return accumulatedReward;
            }
        }
    }
}
