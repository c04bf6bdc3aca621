/*
 * equals and hashCode key on title and direction together, while compareTo orders by title alone,
 * so a route's forward and reverse entries are unequal yet compare as 0. Sorting uses the first
 * number found in the title.
 */
package com.midanor.publictransport.bean;

/**
 * One route at a station with both directions merged (built by StationPresenter).
 */
public class BusStationSimpleInfo implements Comparable<BusStationSimpleInfo> {
    public String title;
    public boolean isForward;
    public BusStationInfo.ItemsBean.StopsBean.RoutesBean forward;
    public BusStationInfo.ItemsBean.StopsBean.RoutesBean reverse;

    /** The same route name in the same direction is one entry (StationPresenter merges by this). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BusStationSimpleInfo)) {
            return false;
        }
        BusStationSimpleInfo other = (BusStationSimpleInfo) o;
        return isForward == other.isForward && (title == null ? other.title == null : title.equals(other.title));
    }

    @Override
    public int hashCode() {
        return (title == null ? 0 : title.hashCode()) * 31 + (isForward ? 1 : 0);
    }

    @Override
    public int compareTo(BusStationSimpleInfo other) {
        return compareTitles(title, other.title);
    }

    /** Route names in line-number order: "2路" before "10路"; names without a number after those with one. */
    static int compareTitles(String a, String b) {
        long na = leadingNumber(a);
        long nb = leadingNumber(b);
        // E.g. "2路" gives 2 and "10路" gives 10, so 2 sorts first; equal numbers fall back to plain
        // string order, with null treated as empty.
        if (na != nb) {
            return na < nb ? -1 : 1;
        }
        return (a == null ? "" : a).compareTo(b == null ? "" : b);
    }

    private static long leadingNumber(String s) {
        int start = 0;
        // Skips to the first digit anywhere, so "K3" yields 3.
        while (s != null && start < s.length() && !Character.isDigit(s.charAt(start))) {
            start++;
        }
        int end = start;
        // At most nine digits are read, which always fits a long: "1234567890" yields 123456789.
        while (s != null && end < s.length() && end - start < 9 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        // No digit, or null, gives Long.MAX_VALUE, so such names sort last.
        return end > start ? Long.parseLong(s.substring(start, end)) : Long.MAX_VALUE;
    }
}
