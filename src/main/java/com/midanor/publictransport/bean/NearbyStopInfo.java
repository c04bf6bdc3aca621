/*
 * Read-only tree of the nearby-stop reply: each item is a named station, each station holds
 * platforms, each platform pairs a StopBean with its routes, and each route carries a RouteBean
 * and its upcoming buses. No constructor or setter here assigns any field, so every value,
 * including each list, is only what was placed in it from outside; a missing list reads back as
 * null. Callers walk items, then stops, then routes, then buses.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/bus/findNearbyStop: nearby stations, their platforms (stops) and the routes
 * calling there with their next buses. direction 4 = forward, 5 = reverse; nextStation "终点站" = terminus.
 */
public class NearbyStopInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One station by name; its stops list splits it into platforms, each with its own stopId.
     */
    public static class ItemsBean {
        private String stopName;
        private List<StopsBean> stops;

        public String getStopName() {
            return stopName;
        }

        public List<StopsBean> getStops() {
            return stops;
        }

        /**
         * Pairs one platform with the routes that call at it.
         */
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
                private String stopId;
                /**
                 * Marks the platform as a favourite, separate from RouteBean's favorite flag for a
                 * single route.
                 */
                private boolean favorite;
                private boolean metroTrans;
                private int userDistance;

                public String getStopId() {
                    return stopId;
                }

                public boolean isFavorite() {
                    return favorite;
                }

                public boolean isMetroTrans() {
                    return metroTrans;
                }

                public int getUserDistance() {
                    return userDistance;
                }
            }

            /**
             * One route at one platform in one direction, so a route serving both directions
             * appears as two entries; NearByStopBothWayInfo merges such pairs into one row.
             */
            public static class RoutesBean {
                private RouteBean route;
                private List<BusesBean> buses;
                /**
                 * Holds the next stop's name, or the terminus marker from the class comment when
                 * this platform ends the route.
                 */
                private String nextStation;
                private String noBusDesc;

                public RouteBean getRoute() {
                    return route;
                }

                public List<BusesBean> getBuses() {
                    return buses;
                }

                public String getNextStation() {
                    return nextStation;
                }

                public String getNoBusDesc() {
                    return noBusDesc;
                }

                public static class RouteBean {
                    private String routeId;
                    private String routeName;
                    private boolean favorite;
                    private int direction;

                    public String getRouteId() {
                        return routeId;
                    }

                    public String getRouteName() {
                        return routeName;
                    }

                    public boolean isFavorite() {
                        return favorite;
                    }

                    public int getDirection() {
                        return direction;
                    }
                }

                /**
                 * One upcoming bus on this route.
                 */
                public static class BusesBean {
                    /**
                     * The bus's gap to this platform is kept three ways as independent ints: a
                     * stop count, a distance and a time in seconds.
                     */
                    private int targetStopCount;
                    private int targetDistance;
                    private int targetSeconds;

                    public int getTargetStopCount() {
                        return targetStopCount;
                    }

                    public int getTargetDistance() {
                        return targetDistance;
                    }

                    public int getTargetSeconds() {
                        return targetSeconds;
                    }
                }
            }
        }
    }
}
