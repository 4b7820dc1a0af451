/*
 * Event record that can be passed between Android components as a Parcelable. Most fields are
 * read-only, but the status, rate, rate type, time rate and first-push time have setters, so the
 * subscription settings can be changed on the object in place. writeToParcel and the Parcel
 * constructor handle the fields in the same order, which lets CREATOR rebuild an equal object.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件 (可订阅的专题): statu 1 为已订阅, firstSubmittedTime 为首次推送时间 (毫秒)
 */
public class Event implements Parcelable {

    private String id;
    private String title;
    private String url;
    private String imagePath;
    private String startTime;
    private String endTime;
    private int statu;
    private boolean eventStop;
    private int rate;
    private String rateType;
    private String timeRate;
    private long firstSubmittedTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public boolean isEventStop() {
        return eventStop;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getTimeRate() {
        return timeRate;
    }

    public void setTimeRate(String timeRate) {
        this.timeRate = timeRate;
    }

    public long getFirstSubmittedTime() {
        return firstSubmittedTime;
    }

    public void setFirstSubmittedTime(long firstSubmittedTime) {
        this.firstSubmittedTime = firstSubmittedTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there is nothing special to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.imagePath);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.statu);
        // The flag is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.eventStop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rate);
        dest.writeString(this.rateType);
        dest.writeString(this.timeRate);
        dest.writeLong(this.firstSubmittedTime);
    }

    /**
     * No-argument constructor. Every field keeps its default (null, 0 or false) until it is set.
     */
    public Event() {
    }

    /**
     * Protected, so outside this class and its subclasses only CREATOR rebuilds an Event from a
     * Parcel.
     */
    protected Event(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.imagePath = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.statu = in.readInt();
        this.eventStop = in.readByte() != 0;
        this.rate = in.readInt();
        this.rateType = in.readString();
        this.timeRate = in.readString();
        this.firstSubmittedTime = in.readLong();
    }

    /**
     * Android finds this static field by its name when it unparcels Event objects.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the Parcel code to fill.
            return new Event[size];
        }
    };
}
