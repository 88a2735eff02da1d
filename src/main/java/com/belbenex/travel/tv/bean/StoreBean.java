/*
 * Record with ten public string fields that is turned into a Parcel and back. The read order in
 * createFromParcel mirrors the write order in writeToParcel field for field, and that is what
 * keeps each value in its own field.
 */
package com.belbenex.travel.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreBean implements Parcelable {

    public String id;
    public String name;
    public String username;
    public String uid;
    public String avatar;
    public String date;
    public String cover;
    public String views;
    public String notes_count;
    public String summary;

    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        // Fills a new instance with one readString per field; a missing or reordered read here
        // shifts every field that follows.
        public StoreBean createFromParcel(Parcel source) {
            StoreBean info = new StoreBean();
            info.id = source.readString();
            info.name = source.readString();
            info.username = source.readString();
            info.uid = source.readString();
            info.avatar = source.readString();
            info.date = source.readString();
            info.cover = source.readString();
            info.views = source.readString();
            info.notes_count = source.readString();
            info.summary = source.readString();
            return info;
        }

        public StoreBean[] newArray(int size) {
            return new StoreBean[size];
        }
    };

    /**
     * Returns zero because the object holds only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(username);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(date);
        dest.writeString(cover);
        dest.writeString(views);
        dest.writeString(notes_count);
        dest.writeString(summary);
    }
}
