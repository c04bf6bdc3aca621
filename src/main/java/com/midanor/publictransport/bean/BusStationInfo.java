/*
 * Read-only tree mirroring the reply's nesting: station items hold stops, each stop pairs its stop
 * data with the routes calling there, and each route pairs its route data with its bus list. No
 * setters exist, so values come from deserialization; absent objects and lists read as null,
 * absent numbers as 0 and booleans as false.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/bus/getNextBusByStopId and getNextBusByStopName: a station, its platforms (stops)
 * and the routes calling at each with their next buses. direction 4 = forward, 5 = reverse.
 */
public class BusStationInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String stopName;
        /**
         * One entry per platform of the station named above.
         */
        private List<StopsBean> stops;

        public String getStopName() {
            return stopName;
        }

        public List<StopsBean> getStops() {
            return stops;
        }

        public static class StopsBean {
            private StopBean stop;
            private List<RoutesBean> routes;

            public StopBean getStop() {
                return stop;
            }

            public List<RoutesBean> getRoutes() {
                return routes;
            }

            public static class StopBean {
                /**
                 * Reads 0 when the reply omits it, like every int in this tree.
                 */
                private int favoriteId;
                private boolean favorite;

                public int getFavoriteId() {
                    return favoriteId;
                }

                public boolean isFavorite() {
                    return favorite;
                }
            }

            /**
             * BusStationSimpleInfo holds two of these, one as forward and one as reverse.
             */
            public static class RoutesBean {
                private RouteBean route;
                private List<BusesBean> buses;

                public RouteBean getRoute() {
                    return route;
                }

                public List<BusesBean> getBuses() {
                    return buses;
                }

                public static class RouteBean {
                    private String routeId;
                    private String routeName;
                    /**
                     * Only 4 and 5 are given a meaning; other values pass through unchanged.
                     */
                    private int direction;
                    /**
                     * Times and fare stay as the strings the reply sent; nothing here parses them.
                     */
                    private String firstBus;
                    private String lastBus;
                    private String origin;
                    private String terminal;
                    private String carfare;

                    /**
                     * Kept as text; no conversion happens in this class.
                     */
                    public String getRouteId() {
                        return routeId;
                    }

                    public String getRouteName() {
                        return routeName;
                    }

                    public int getDirection() {
                        return direction;
                    }

                    public String getFirstBus() {
                        return firstBus;
                    }

                    public String getLastBus() {
                        return lastBus;
                    }

                    public String getOrigin() {
                        return origin;
                    }

                    public String getTerminal() {
                        return terminal;
                    }

                    public String getCarfare() {
                        return carfare;
                    }
                }

                /**
                 * Only two counts are kept per bus; an absent field reads as 0, which looks the
                 * same as a real 0.
                 */
                public static class BusesBean {
                    private int targetStopCount;
                    private int targetDistance;

                    public int getTargetStopCount() {
                        return targetStopCount;
                    }

                    public int getTargetDistance() {
                        return targetDistance;
                    }
                }
            }
        }
    }
}
