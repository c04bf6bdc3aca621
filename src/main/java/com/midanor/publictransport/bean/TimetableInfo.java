/*
 * Read-only schedule of one line: a list of departure time strings in item, kept in reply order
 * and not parsed here.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/bus/getTimetableByRouteId: the departure times ("HH:mm:ss") of the line.
 */
public class TimetableInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private List<String> schedules;

        public List<String> getSchedules() {
            return schedules;
        }
    }
}
