/*
 * Parcelable diary record. ilike holds the like-count string, which the like tasks overwrite after
 * a successful like.
 */
package com.belbenex.travel.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DiaryBean implements Parcelable {

    public String id;
    public String pic;
    public String content;
    public String date;
    public String ilike;

    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        // Reads fields in exactly the order writeToParcel writes them; changing only one of the
        // two orders would shift values between fields.
        public DiaryBean createFromParcel(Parcel source) {
            DiaryBean info = new DiaryBean();
            info.id = source.readString();
            info.pic = source.readString();
            info.content = source.readString();
            info.date = source.readString();
            info.ilike = source.readString();
            return info;
        }

        public DiaryBean[] newArray(int size) {
            return new DiaryBean[size];
        }
    };

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pic);
        dest.writeString(content);
        dest.writeString(date);
        dest.writeString(ilike);
    }
}
