/*
 * Holds the city found for a position and the list of supported cities. Each city carries a code,
 * a name and a latitude and longitude as doubles. Callers must handle a null currentCity, because
 * it is null for a position outside every supported city.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/city/getCities: the city at the given position (null outside every supported
 * city) and the supported cities.
 */
public class CitiesInfo {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private CurrentCityBean currentCity;
        private List<SupportCitiesBean> supportCities;

        public CurrentCityBean getCurrentCity() {
            return currentCity;
        }

        public List<SupportCitiesBean> getSupportCities() {
            return supportCities;
        }

        /**
         * Has the same four fields as SupportCitiesBean but is a separate type. One cannot be
         * passed where the other is expected without copying the fields across.
         */
        public static class CurrentCityBean {
            private String code;
            private String name;
            /**
             * Primitive doubles default to 0.0, so a coordinate that is never set reads as 0.0
             * rather than null.
             */
            private double latitude;
            private double longitude;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }

        public static class SupportCitiesBean {
            private String code;
            private String name;
            private double latitude;
            private double longitude;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
