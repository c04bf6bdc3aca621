package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of GET /v2/app/checkNewVersion.
 */
public class VersionInfo implements Parcelable {
    private int result;

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        result = in.readInt();
    }

    public int getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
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
}
