/*
 * Carries three strings and four ints across Android Parcels, with no superclass part in its
 * parcel form. writeToParcel writes the strings first and then the ints in a fixed sequence. The
 * Parcel constructor, reached through CREATOR, and readFromParcel both read them back in exactly
 * that sequence.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Detail implements Parcelable {

    private String topicId;
    private String guids;
    private String waringId;
    private int type;
    private int itemPostion;
    private int fouceLevel;
    private int similarCount;

    public int getSimilarCount() {
        return similarCount;
    }

    public void setSimilarCount(int similarCount) {
        this.similarCount = similarCount;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getGuids() {
        return guids;
    }

    public void setGuids(String guids) {
        this.guids = guids;
    }

    public String getWaringId() {
        return waringId;
    }

    public void setWaringId(String waringId) {
        this.waringId = waringId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemPostion() {
        return itemPostion;
    }

    public void setItemPostion(int itemPostion) {
        this.itemPostion = itemPostion;
    }

    public int getFouceLevel() {
        return fouceLevel;
    }

    public void setFouceLevel(int fouceLevel) {
        this.fouceLevel = fouceLevel;
    }

    /**
     * Fields stay null or 0 until set or read from a Parcel.
     */
    public Detail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings come first and similarCount comes last, even though similarCount is declared
        // first. The reading constructor and readFromParcel follow this same sequence; any change
        // here must be made there too, or every later field shifts.
        dest.writeString(this.topicId);
        dest.writeString(this.guids);
        dest.writeString(this.waringId);
        dest.writeInt(this.type);
        dest.writeInt(this.itemPostion);
        dest.writeInt(this.fouceLevel);
        dest.writeInt(this.similarCount);
    }

    /**
     * Refills an existing instance in place, reading the same sequence as the Parcel constructor,
     * so source must be positioned at topicId.
     */
    public void readFromParcel(Parcel source) {
        this.topicId = source.readString();
        this.guids = source.readString();
        this.waringId = source.readString();
        this.type = source.readInt();
        this.itemPostion = source.readInt();
        this.fouceLevel = source.readInt();
        this.similarCount = source.readInt();
    }

    /**
     * Reached through CREATOR. A string written as null reads back as null, and the ints come back
     * exactly as written.
     */
    protected Detail(Parcel in) {
        this.topicId = in.readString();
        this.guids = in.readString();
        this.waringId = in.readString();
        this.type = in.readInt();
        this.itemPostion = in.readInt();
        this.fouceLevel = in.readInt();
        this.similarCount = in.readInt();
    }

    public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel source) {
            return new Detail(source);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
