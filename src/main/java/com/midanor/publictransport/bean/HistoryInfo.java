/*
 * Holds search history entries, each with an id, a type, a content string and, for transfers,
 * departure and destination coordinates. Entries are Parcelable and compare by type and content
 * only, so contains and remove find an entry by what was searched, not by id. The coordinates are
 * boxed Doubles, so an entry without them keeps null rather than 0.0.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of GET /v2/user/history/get: search history (type 3 = a transfer "from|&|to"), also kept
 * locally as this JSON.
 */
public class HistoryInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Parcelable {
        private int id;
        private int type;
        private String content;
        /**
         * Null until setPositions or a filled reply sets it. 0.0 is a real point, so null is the
         * only mark of no position.
         */
        private Double departureLatitude;
        private Double departureLongitude;
        private Double destinationLatitude;
        private Double destinationLongitude;

        public ItemsBean() {
        }

        /**
         * Reads in the same order writeToParcel writes. readValue restores each Double, or null
         * when null was written, because writeValue records a type tag before each value.
         */
        protected ItemsBean(Parcel in) {
            id = in.readInt();
            type = in.readInt();
            content = in.readString();
            departureLatitude = (Double) in.readValue(Double.class.getClassLoader());
            departureLongitude = (Double) in.readValue(Double.class.getClassLoader());
            destinationLatitude = (Double) in.readValue(Double.class.getClassLoader());
            destinationLongitude = (Double) in.readValue(Double.class.getClassLoader());
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        /**
         * Changing type or content changes equality and the hash. Don't change either while the
         * entry is in a hash set or is a map key.
         */
        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Double getDepartureLatitude() {
            return departureLatitude;
        }

        public Double getDepartureLongitude() {
            return departureLongitude;
        }

        public Double getDestinationLatitude() {
            return destinationLatitude;
        }

        public Double getDestinationLongitude() {
            return destinationLongitude;
        }

        /** The ends of a transfer (type 3), which the transfer history plans again. */
        public void setPositions(double departureLatitude, double departureLongitude,
                                 double destinationLatitude, double destinationLongitude) {
            // The double arguments are boxed on assignment, so after this call all four fields are
            // non-null.
            this.departureLatitude = departureLatitude;
            this.departureLongitude = departureLongitude;
            this.destinationLatitude = destinationLatitude;
            this.destinationLongitude = destinationLongitude;
        }

        /** One history entry per type and content (HistoryStore matches entries by this). */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ItemsBean)) {
                return false;
            }
            ItemsBean other = (ItemsBean) o;
            // Coordinates are ignored, so two transfers with the same "from|&|to" text but
            // different points are equal, and either one matches the other in contains or remove.
            return type == other.type && (content == null ? other.content == null : content.equals(other.content));
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals. For example, type 3 with null content hashes to 0 *
            // 31 + 3 = 3.
            return (content == null ? 0 : content.hashCode()) * 31 + type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(type);
            dest.writeString(content);
            // writeValue accepts a null Double, while writeDouble would need an unboxed value and
            // fail on null.
            dest.writeValue(departureLatitude);
            dest.writeValue(departureLongitude);
            dest.writeValue(destinationLatitude);
            dest.writeValue(destinationLongitude);
        }

        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };
    }
}
