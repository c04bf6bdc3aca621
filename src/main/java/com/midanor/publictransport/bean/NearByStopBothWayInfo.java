/*
 * Merges the forward and reverse entries of one route at a nearby stop into one row. Equality and
 * hash use title alone, so a set keeps one row per route name, while compareTo also weighs
 * favorite before the title.
 */
package com.midanor.publictransport.bean;

/**
 * One route at a nearby stop with both directions merged (built by NearbyStopAdapter).
 */
public class NearByStopBothWayInfo implements Comparable<NearByStopBothWayInfo> {
    public String title;
    public boolean favorite;
    public boolean isForward;
    public NearbyStopInfo.ItemsBean.StopsBean.RoutesBean forward;
    public NearbyStopInfo.ItemsBean.StopsBean.RoutesBean reverse;

    /** One entry per route name (NearbyStopAdapter merges both directions into it). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NearByStopBothWayInfo)) {
            return false;
        }
        NearByStopBothWayInfo other = (NearByStopBothWayInfo) o;
        // Two rows whose titles are both null count as equal, which matches hashCode returning 0
        // for a null title.
        return title == null ? other.title == null : title.equals(other.title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }

    /** Favourite routes first, then by route name as BusStationSimpleInfo orders them. */
    @Override
    public int compareTo(NearByStopBothWayInfo other) {
        if (favorite != other.favorite) {
            // Example: a favourite row compared with a non-favourite one returns -1, so it sorts
            // first whatever the two titles are.
            return favorite ? -1 : 1;
        }
        return BusStationSimpleInfo.compareTitles(title, other.title);
    }
}
