/*
 * Update-check reply that is also Parcelable, so it can be passed on to another screen. The parcel
 * holds result, then a presence byte, then item's three strings only when that byte is 1. The
 * Parcel constructor reads in exactly this order, so the nested ItemBean needs no Parcelable of
 * its own, and a null item comes back as null.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of GET /v2/app/checkNewVersion: the newest version the server offers (item) when the sent
 * one is older.
 */
public class VersionInfo implements Parcelable {
    private int result;
    private ItemBean item;

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        result = in.readInt();
        // Any byte other than 1 leaves item null, matching the 0 written for a null item.
        if (in.readByte() == 1) {
            item = new ItemBean();
            item.versionName = in.readString();
            item.description = in.readString();
            item.url = in.readString();
        }
    }

    public int getResult() {
        return result;
    }

    public ItemBean getItem() {
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        // The flag byte lets a missing item be sent; without it the reader could not tell an
        // absent item from one whose strings are null.
        dest.writeByte((byte) (item == null ? 0 : 1));
        if (item != null) {
            dest.writeString(item.versionName);
            dest.writeString(item.description);
            dest.writeString(item.url);
        }
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    public static class ItemBean {
        private String versionName;
        private String description;
        /** Where the APK is downloaded from. */
        private String url;

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
