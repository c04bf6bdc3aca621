/*
 * One typed section of search results, made Parcelable so a whole section can be passed to the
 * more page. type tells readers which element class obj holds. writeList and readArrayList carry
 * each element together with its class, so every element must be a type that Parcel.writeValue can
 * write.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One section of search results: type 1 = lines, 2 = stops, 3 = places (PoiItem). The "more"
 * page is opened with a whole section.
 */
public class SearchInfo implements Parcelable {
    public int type;
    public ArrayList<? extends Parcelable> obj;

    public SearchInfo() {
    }

    protected SearchInfo(Parcel in) {
        type = in.readInt();
        // The list comes back as a plain ArrayList, loaded with SearchInfo's class loader, which
        // also loads this app's own element classes.
        obj = in.readArrayList(SearchInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeList(obj);
    }

    public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {
        @Override
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };
}
