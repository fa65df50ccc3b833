/*
 * Carries one message record between Android components as a Parcelable: the Parcel constructor
 * and writeToParcel move all twenty-two fields in one fixed order, and CREATOR is the static
 * factory Android uses to rebuild instances.
 */
package com.soldaren.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageData implements Parcelable {
	public String name = "";
	public String uid = "";
	public String artist = "";
	public int duration = 0;
	public String head_url = "";
	public String hurl = "";
	public String lurl = "";
	public String lbr = "";
	public String hbr = "";
	public String date = "";
	public String rid = "";
	public String desc = "";
	public String feedtype = "";
	public String ruid = "";
	public String tuid = "";
	public String ddid = "";
	public String tcid = "";
	public String cid = "";
	public String comment = "";
	public String tcomment = "";
	public String createtime = "";
    public int upvote = 0;
	
	
	public MessageData() {
	}

    /**
     * Reads in exactly the order writeToParcel writes, since Parcel values carry no names;
     * reordering, adding or dropping a field on only one side shifts every later value, e.g.
     * swapping uid and artist here would put each into the other.
     */
    protected MessageData(Parcel source) {
        name = source.readString();
        uid = source.readString();
        artist = source.readString();
        duration = source.readInt();
        head_url = source.readString();
        hurl = source.readString();
        lurl = source.readString();
        lbr = source.readString();
        hbr = source.readString();
        date = source.readString();
        rid = source.readString();
        desc = source.readString();
        feedtype = source.readString();
        ruid = source.readString();
        tuid = source.readString();
        ddid = source.readString();
        tcid = source.readString();
        cid = source.readString();
        comment = source.readString();
        tcomment = source.readString();
        createtime = source.readString();
        upvote = source.readInt();
    }


	/**
	 * Required by Android for Parcelable: createFromParcel delegates to the protected constructor
	 * and newArray allocates a typed array of the given size holding nulls.
	 */
	public static final Parcelable.Creator<MessageData> CREATOR = new Parcelable.Creator<MessageData>() {

        @Override
        public MessageData createFromParcel(Parcel source) {
            return new MessageData(source);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    @Override
	public int describeContents() {
		// 0 declares no special objects such as file descriptors in the flattened form.
		return 0;
	}


	/**
	 * Writes every field in the order the Parcel constructor reads them; flags is not consulted. A
	 * String set to null is written as null and read back as null, not as the empty default.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(artist);
        dest.writeInt(duration);
        dest.writeString(head_url);
        dest.writeString(hurl);
        dest.writeString(lurl);
        dest.writeString(lbr);
        dest.writeString(hbr);
        dest.writeString(date);
        dest.writeString(rid);
        dest.writeString(desc);
        dest.writeString(feedtype);
        dest.writeString(ruid);
        dest.writeString(tuid);
		dest.writeString(ddid);
		dest.writeString(tcid);
        dest.writeString(cid);
        dest.writeString(comment);
        dest.writeString(tcomment);
        dest.writeString(createtime);
        dest.writeInt(upvote);
	}

}
