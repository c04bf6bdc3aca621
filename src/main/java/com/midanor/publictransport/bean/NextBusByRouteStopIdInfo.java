/*
 * Holds one line's next-bus reply: item carries the routeId, a next-bus summary and the state of
 * each stop. It reuses BuslineDetailInfo's nested bus types, so the same bus objects are read
 * whichever reply they came from.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/bus/getNextBusByRouteStopId: the next buses of a line at a stop and the
 * state of every stop of the line.
 */
public class NextBusByRouteStopIdInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String routeId;
        /**
         * Shares BuslineDetailInfo's NextBusesBean type, so code that reads that reply's next
         * buses can read this one unchanged.
         */
        private BuslineDetailInfo.ItemsBean.RoutesBean.NextBusesBean nextBuses;
        private List<StopsBean> stops;

        public String getRouteId() {
            return routeId;
        }

        public BuslineDetailInfo.ItemsBean.RoutesBean.NextBusesBean getNextBuses() {
            return nextBuses;
        }

        public List<StopsBean> getStops() {
            return stops;
        }

        /**
         * State of one stop on the line: whether it carries an alert and which buses are listed at
         * it.
         */
        public static class StopsBean {
            private String stopId;
            private boolean alert;
            private List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> buses;

            public String getStopId() {
                return stopId;
            }

            public boolean isAlert() {
                return alert;
            }

            public List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> getBuses() {
                return buses;
            }
        }
    }
}
