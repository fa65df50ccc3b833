/*
 * Carries a user's profile strings, counters and flags as public mutable fields and flattens them
 * into an Android Parcel so instances can be passed between components. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order, and the platform
 * rebuilds instances through CREATOR.
 */
package com.soldaren.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class UserData implements Parcelable {
	public String userName;
	public String headUrl;
	public String uid;
	public String sex;
	public String bgurl;
	public String intro;
	public String ddid;
	public boolean followed;
	public int ringsNum;

	public int followerNum;
	public int followingNum;
	public String phone;
	public int isSuperUser;
	public int illegal;
	public String followings;
	public int uploadEnable;
	public UserData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userName);
		dest.writeString(this.headUrl);
		dest.writeString(this.uid);
		dest.writeString(this.sex);
		dest.writeString(this.bgurl);
		dest.writeString(this.intro);
		dest.writeString(this.ddid);
		// The boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
		// nonzero byte as true.
		dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
		dest.writeInt(this.ringsNum);
		dest.writeInt(this.followerNum);
		dest.writeInt(this.followingNum);
		dest.writeInt(this.isSuperUser);
		dest.writeInt(this.illegal);
		dest.writeString(this.followings);
		dest.writeInt(this.uploadEnable);
		// phone is written last, after uploadEnable, although it is declared earlier; the
		// constructor reads it last to match.
		dest.writeString(this.phone);
	}

	/**
	 * Reads by position in exactly the order writeToParcel wrote, so adding a field to one side
	 * only shifts every later value.
	 */
	protected UserData(Parcel in) {
		this.userName = in.readString();
		this.headUrl = in.readString();
		this.uid = in.readString();
		this.sex = in.readString();
		this.bgurl = in.readString();
		this.intro = in.readString();
		this.ddid = in.readString();
		this.followed = in.readByte() != 0;
		this.ringsNum = in.readInt();
		this.followerNum = in.readInt();
		this.followingNum = in.readInt();
		this.isSuperUser = in.readInt();
		this.illegal = in.readInt();
		this.followings = in.readString();
		this.uploadEnable = in.readInt();
		this.phone = in.readString();
	}

	public static final Creator<UserData> CREATOR = new Creator<UserData>() {
		@Override
		public UserData createFromParcel(Parcel source) {
			return new UserData(source);
		}

		@Override
		public UserData[] newArray(int size) {
			return new UserData[size];
		}
	};
}
