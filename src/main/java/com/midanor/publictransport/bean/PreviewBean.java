package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the image preview page is opened with.
 */
public class PreviewBean implements Parcelable {
    public PreviewBean() {
    }

    protected PreviewBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PreviewBean> CREATOR = new Creator<PreviewBean>() {
        @Override
        public PreviewBean createFromParcel(Parcel in) {
            return new PreviewBean(in);
        }

        @Override
        public PreviewBean[] newArray(int size) {
            return new PreviewBean[size];
        }
    };
}
