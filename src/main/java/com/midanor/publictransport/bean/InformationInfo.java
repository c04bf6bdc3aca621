/*
 * Holds a list of message or activity entries plus a total count kept apart from the list. Each
 * entry is Parcelable. Its Parcel constructor and writeToParcel must keep one order because Parcel
 * reads by position: id, content, title, abstract, time, images, home image, h5.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of GET /v2/user/message/getUserMessage and getHomeActivities (createTime in ms).
 */
public class InformationInfo {
    /**
     * Separate from items.size(); nothing here ties the two together.
     */
    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Parcelable: the local detail page is opened with one (INFORMATION_INFO_KEY).
     */
    public static class ItemsBean implements Parcelable {
        /**
         * A long, written with writeLong and read with readLong. Mixing in readInt on the read
         * side would shift all later fields.
         */
        private long id;
        private String content;
        private String title;
        private String abstractInfo;
        /**
         * Milliseconds since the epoch, parcelled as a long like id.
         */
        private long createTime;
        private List<String> image;
        private String homeImage;
        private String h5;

        public ItemsBean() {
        }

        protected ItemsBean(Parcel in) {
            id = in.readLong();
            content = in.readString();
            title = in.readString();
            abstractInfo = in.readString();
            createTime = in.readLong();
            // Null when a null list was written, so an entry with no image list stays null rather
            // than becoming empty.
            image = in.createStringArrayList();
            homeImage = in.readString();
            h5 = in.readString();
        }

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getAbstractInfo() {
            return abstractInfo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<String> getImage() {
            return image;
        }

        public String getHomeImage() {
            return homeImage;
        }

        public String getH5() {
            return h5;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(content);
            dest.writeString(title);
            dest.writeString(abstractInfo);
            dest.writeLong(createTime);
            dest.writeStringList(image);
            dest.writeString(homeImage);
            dest.writeString(h5);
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
