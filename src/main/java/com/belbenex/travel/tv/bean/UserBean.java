/*
 * Holds an account's profile, counters and login tokens as twenty-four strings and copies them to
 * and from a Parcel. writeToParcel and createFromParcel walk the fields in the same fixed order,
 * so the two lists must be edited together. A field added to one list and not the other misaligns
 * every value after it.
 */
package com.belbenex.travel.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {

    public String u_name;
    public String u_password;
    public String u_id;
    public String u_travel_name;
    public String u_travel_id;
    public String u_avatar_url;
    public String u_user_city;
    public String u_user_gender;
    public String u_diary_count;
    public String u_travel_count;
    public String u_attention_count;
    public String u_fans_count;
    public String u_attention_uids;
    public String u_fans_uids;
    public String u_type;

    /**
     * The fields from u_weibo_name to u_expires are written and read after u_type, in the order of
     * this block.
     */
    public String u_weibo_name;
    public String u_weibo_nick;
    public String u_weibo_uid;
    public String u_access_token;
    public String u_refresh_token;
    /**
     * Token lifetimes are kept as text; nothing here parses or checks them.
     */
    public String u_expires_in;
    public String u_expires;

    public String u_active;
    
    /**
     * This is the last field in both the write and read sequences, so a new field placed after it
     * must also be appended at the end of both methods.
     */
    public String u_biji_token;
    
    

    /**
     * Rebuilds a user by reading all twenty-four strings in declaration order; a null written for
     * any field is read back as null.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {

        public UserBean createFromParcel(Parcel source) {
            UserBean info = new UserBean();
            info.u_name = source.readString();
            info.u_password = source.readString();
            info.u_id = source.readString();
            info.u_travel_name = source.readString();
            info.u_travel_id = source.readString();
            info.u_avatar_url = source.readString();
            info.u_user_city = source.readString();
            info.u_user_gender = source.readString();
            info.u_diary_count = source.readString();
            info.u_travel_count = source.readString();
            info.u_attention_count = source.readString();
            info.u_fans_count = source.readString();
            info.u_attention_uids = source.readString();
            info.u_fans_uids = source.readString();
            info.u_type = source.readString();
            info.u_weibo_name = source.readString();
            info.u_weibo_nick = source.readString();
            info.u_weibo_uid = source.readString();
            info.u_access_token = source.readString();
            info.u_refresh_token = source.readString();
            info.u_expires_in = source.readString();
            info.u_expires = source.readString();
            info.u_active = source.readString();
            info.u_biji_token = source.readString();
            return info;
        }

        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with createFromParcel above: u_name comes first, u_biji_token
     * last, and each field appears once.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(u_name);
        dest.writeString(u_password);
        dest.writeString(u_id);
        dest.writeString(u_travel_name);
        dest.writeString(u_travel_id);
        dest.writeString(u_avatar_url);
        dest.writeString(u_user_city);
        dest.writeString(u_user_gender);
        dest.writeString(u_diary_count);
        dest.writeString(u_travel_count);
        dest.writeString(u_attention_count);
        dest.writeString(u_fans_count);
        dest.writeString(u_attention_uids);
        dest.writeString(u_fans_uids);
        dest.writeString(u_type);
        dest.writeString(u_weibo_name);
        dest.writeString(u_weibo_nick);
        dest.writeString(u_weibo_uid);
        dest.writeString(u_access_token);
        dest.writeString(u_refresh_token);
        dest.writeString(u_expires_in);
        dest.writeString(u_expires);
        dest.writeString(u_active);
        dest.writeString(u_biji_token);
    }
}
