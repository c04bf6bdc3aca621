/*
 * Holds the user's favourite lines and stops. Each entry is Parcelable so it can be passed between
 * components. Entries carry a check flag that is local state, not part of identity: equality and
 * hashCode use type and content only.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of GET /v2/user/favorite/get: type 1 = line, 2 = stop; routeStopIds are the line ids
 * (line) or the platform ids (stop). Also kept locally as this JSON.
 */
public class FavouritInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Parcelable {
        /**
         * Not part of equals, so the same content and type saved under two different ids still
         * counts as one favourite.
         */
        private int id;
        private int type;
        private String content;
        private List<String> routeStopIds;
        /**
         * A selection flag set through setCheck. It is parcelled but ignored by equals and
         * hashCode, so toggling it does not change where an entry is found in a set.
         */
        private boolean check;

        public ItemsBean() {
        }

        /**
         * Reads in the same order writeToParcel writes. createStringArrayList returns null when a
         * null list was written, so routeStopIds keeps its null state.
         */
        protected ItemsBean(Parcel in) {
            id = in.readInt();
            type = in.readInt();
            content = in.readString();
            routeStopIds = in.createStringArrayList();
            // A byte stands for the boolean, and any nonzero value reads as true.
            check = in.readByte() != 0;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public List<String> getRouteStopIds() {
            return routeStopIds;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        /** One favourite per type and content (the stores find and remove entries by this). */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ItemsBean)) {
                return false;
            }
            ItemsBean other = (ItemsBean) o;
            return type == other.type && (content == null ? other.content == null : content.equals(other.content));
        }

        @Override
        public int hashCode() {
            // For example, type 1 with null content hashes to 0 * 31 + 1 = 1.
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
            dest.writeStringList(routeStopIds);
            // Writes 1 for true and 0 for false, matching the read in the Parcel constructor.
            dest.writeByte(check ? (byte) 1 : (byte) 0);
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
