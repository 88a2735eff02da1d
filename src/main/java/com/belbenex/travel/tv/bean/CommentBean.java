/*
 * Holds a comment's author, date, text and two counters, and moves them through a Parcel by
 * writing and reading the six strings in the same order.
 */
package com.belbenex.travel.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBean implements Parcelable{

	/**
	 * The "0" defaults apply only to instances built directly; createFromParcel overwrites them
	 * with whatever was written, including null.
	 */
	public String like_cnt="0";
	public String comment_cnt="0";
	public String authorid;
	public String author;
	public String date;
	public String message;
	
	public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public CommentBean createFromParcel(Parcel source) {
			CommentBean info = new CommentBean();
			info.like_cnt = source.readString();
	        info.comment_cnt = source.readString();
	        info.authorid = source.readString();
	        info.author = source.readString();
	        info.date = source.readString();
	        info.message = source.readString();
			return info;
		}

		public CommentBean[] newArray(int size) {
			return new CommentBean[size];
		}
	};

	/**
	 * Zero means the object carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(like_cnt);
		dest.writeString(comment_cnt);
		dest.writeString(authorid);
		dest.writeString(author);
		dest.writeString(date);
		dest.writeString(message);
	}
}
