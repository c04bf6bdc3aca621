/*
 * Holds the user's feedback entries: id, type, status, text, reply text, creation time in
 * milliseconds and image strings. Each entry is Parcelable. Its Parcel constructor and
 * writeToParcel must keep the same field order and the same read and write widths, because Parcel
 * reads values by position.
 */
package com.midanor.publictransport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of GET /v2/user/feedback/getFeedback (createTime in ms; status 1 = answered).
 */
public class FeedbackInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Parcelable: the detail page is opened with one (FEEDBACK_INFO_KEY).
     */
    public static class ItemsBean implements Parcelable {
        /**
         * A long, parcelled with writeLong and readLong. Reading it with readInt would shift every
         * later field.
         */
        private long id;
        private int type;
        /**
         * 1 means answered; other values are not named here.
         */
        private int status;
        private String content;
        private String response;
        private long createTime;
        private List<String> image;

        public ItemsBean() {
        }

        protected ItemsBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            status = in.readInt();
            content = in.readString();
            response = in.readString();
            createTime = in.readLong();
            // Null when a null list was written, so an entry with no image list keeps null rather
            // than becoming an empty list.
            image = in.createStringArrayList();
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public String getResponse() {
            return response;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<String> getImage() {
            return image;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeInt(status);
            dest.writeString(content);
            dest.writeString(response);
            dest.writeLong(createTime);
            dest.writeStringList(image);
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
