/*
 * Holds the hits of a line search. Each ItemsBean is Parcelable, so one hit or a list of them can
 * be passed between screens, for example inside a SearchInfo section. The parcel order is name,
 * then routeId, then opId, in both writeToParcel and the Parcel constructor, and the two must stay
 * matched.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of GET /v2/bus/findRouteByName.
 */
public class SearchBuslineInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Parcelable {
        private String name;
        private String routeId;
        private String opId;

        /**
         * The no-argument constructor leaves all three fields null; it exists beside the Parcel
         * one so a hit can be created without a Parcel.
         */
        public ItemsBean() {
        }

        protected ItemsBean(Parcel in) {
            name = in.readString();
            routeId = in.readString();
            opId = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getRouteId() {
            return routeId;
        }

        public String getOpId() {
            return opId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(routeId);
            dest.writeString(opId);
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
