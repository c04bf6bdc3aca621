/*
 * Read-only tree mirroring the reply: items hold routes, and each route has its route data, a
 * next-bus summary and its ordered stops, where every stop carries its own buses, a distance and
 * track points. Values come from deserialization, so absent objects and lists read as null, absent
 * numbers as 0 and booleans as false. The one setter, on RouteStopBean, lets code attach a
 * next-bus item to a stop after parsing.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/bus/getBusPositionByRouteId: a line with its stops, the buses on it and the
 * next bus. An empty amapId means the line is drawn from the stops' track points.
 */
public class BuslineDetailInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<RoutesBean> routes;

        public List<RoutesBean> getRoutes() {
            return routes;
        }

        public static class RoutesBean {
            private RouteBean route;
            private NextBusesBean nextBuses;
            private List<StopsBean> stops;

            public RouteBean getRoute() {
                return route;
            }

            public NextBusesBean getNextBuses() {
                return nextBuses;
            }

            public List<StopsBean> getStops() {
                return stops;
            }

            public static class RouteBean {
                private String amapId;
                private boolean hasGps;
                private String routeId;
                private String opId;
                private String routeName;
                private String origin;
                private String terminal;
                private String firstBus;
                private String lastBus;
                private boolean favorite;
                private int favoriteId;

                public String getRouteId() {
                    return routeId;
                }

                public String getOpId() {
                    return opId;
                }

                public String getRouteName() {
                    return routeName;
                }

                public String getOrigin() {
                    return origin;
                }

                public String getTerminal() {
                    return terminal;
                }

                public String getFirstBus() {
                    return firstBus;
                }

                public String getLastBus() {
                    return lastBus;
                }

                public boolean isFavorite() {
                    return favorite;
                }

                public int getFavoriteId() {
                    return favoriteId;
                }

                public String getAmapId() {
                    return amapId;
                }

                public boolean isHasGps() {
                    return hasGps;
                }
            }

            /**
             * A summary for the route as a whole, separate from the per-stop bus lists below.
             */
            public static class NextBusesBean {
                private int seqNo;
                /**
                 * Text as the server sent it; when the reply omits it the getter returns null, so
                 * callers must check before showing it.
                 */
                private String noBusDesc;
                /**
                 * Uses the same BusesBean type as each stop's buses, so both lists hold the same
                 * fields.
                 */
                private List<BusesBean> buses;

                public int getSeqNo() {
                    return seqNo;
                }

                public String getNoBusDesc() {
                    return noBusDesc;
                }

                public List<BusesBean> getBuses() {
                    return buses;
                }
            }

            /**
             * Shared by NextBusesBean and StopsBean; each bus carries its id, the arrive and
             * last-bus flags and two int counts, 0 when absent.
             */
            public static class BusesBean {
                private String busId;
                private boolean arrive;
                private boolean lastBus;
                private int targetStopCount;
                private int targetDistance;

                public String getBusId() {
                    return busId;
                }

                public boolean isArrive() {
                    return arrive;
                }

                public boolean isLastBus() {
                    return lastBus;
                }

                public int getTargetStopCount() {
                    return targetStopCount;
                }

                public int getTargetDistance() {
                    return targetDistance;
                }
            }

            /**
             * Stops keep the reply's list order, the only order held for them; the stop itself has
             * no sequence field.
             */
            public static class StopsBean {
                private RouteStopBean routeStop;
                private List<BusesBean> buses;
                private int distance;
                /**
                 * A list of plain lat/lng pairs; absent means null, not empty.
                 */
                private List<TrackBean> track;
                /**
                 * Both activity fields are raw strings, null when the reply omits them.
                 */
                private String activityImage;
                private String activityH5;

                public RouteStopBean getRouteStop() {
                    return routeStop;
                }

                public List<BusesBean> getBuses() {
                    return buses;
                }

                public int getDistance() {
                    return distance;
                }

                public List<TrackBean> getTrack() {
                    return track;
                }

                public String getActivityImage() {
                    return activityImage;
                }

                public String getActivityH5() {
                    return activityH5;
                }

                public static class RouteStopBean {
                    private String stopId;
                    private String stopName;
                    private boolean alert;
                    private boolean metroTrans;
                    private int alertId;
                    /**
                     * The only settable field: setItemBean stores a next-bus item on this stop
                     * after parsing, and getItemBean returns it, or null if nothing was set or
                     * parsed.
                     */
                    private NextBusByRouteStopIdInfo.ItemBean itemBean;

                    public int getAlertId() {
                        return alertId;
                    }

                    public String getStopId() {
                        return stopId;
                    }

                    public String getStopName() {
                        return stopName;
                    }

                    public boolean isAlert() {
                        return alert;
                    }

                    public boolean isMetroTrans() {
                        return metroTrans;
                    }

                    public NextBusByRouteStopIdInfo.ItemBean getItemBean() {
                        return itemBean;
                    }

                    public void setItemBean(NextBusByRouteStopIdInfo.ItemBean itemBean) {
                        this.itemBean = itemBean;
                    }
                }

                public static class TrackBean {
                    /**
                     * Both default to 0.0 when absent, so a missing point reads as 0,0 rather than
                     * failing.
                     */
                    private double lat;
                    private double lng;

                    public double getLat() {
                        return lat;
                    }

                    public double getLng() {
                        return lng;
                    }
                }
            }
        }
    }
}
