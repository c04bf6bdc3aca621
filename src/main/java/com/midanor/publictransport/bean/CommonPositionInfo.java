/*
 * Holds the user's saved common positions, each with an id, a type, a name and a latitude and
 * longitude. Entries compare by type and name only, and hashCode uses the same two fields. Lists
 * of positions can therefore be searched and trimmed with contains, indexOf and remove without
 * knowing ids or coordinates.
 */
package com.midanor.publictransport.bean;

import java.util.List;

/**
 * Reply of GET /v2/user/commloc/get: common positions, also kept
 * locally as this JSON.
 */
public class CommonPositionInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private int id;
        private int type;
        private String name;
        private double lat;
        private double lng;

        /** A position the user adds (the profile page). */
        public ItemsBean(int type, String name, double lat, double lng) {
            // id is not set here and stays 0.
            this.type = type;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        /** One position per type and name (the stores find and remove entries by this). */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ItemsBean)) {
                return false;
            }
            ItemsBean other = (ItemsBean) o;
            // id and coordinates are ignored. Two entries of type 1 named "Home" at different
            // points are equal, and List.remove drops only the first of them.
            return type == other.type && (name == null ? other.name == null : name.equals(other.name));
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, so equal entries hash alike. For example, a null
            // name with type 2 hashes to 0 * 31 + 2 = 2.
            return (name == null ? 0 : name.hashCode()) * 31 + type;
        }
    }
}
