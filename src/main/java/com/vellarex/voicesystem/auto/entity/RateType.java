/*
 * Holds a name, an int rate and a type string. It can be passed either by Java serialization or
 * through Android Parcels, and the Parcel path writes and reads the three fields in declaration
 * order.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RateType implements Serializable,Parcelable {
    private String name;
    private int rate;
    private String rateType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence name, rate, rateType is shared by readFromParcel and the Parcel
        // constructor; changing it here requires the same change in both.
        dest.writeString(this.name);
        dest.writeInt(this.rate);
        dest.writeString(this.rateType);
    }

    /**
     * Refills an existing instance from source in the same sequence as the Parcel constructor, so
     * source must be positioned at name.
     */
    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.rate = source.readInt();
        this.rateType = source.readString();
    }

    public RateType() {
    }

    /**
     * Reached through CREATOR. The reads mirror writeToParcel, and a null name or rateType comes
     * back as null.
     */
    protected RateType(Parcel in) {
        this.name = in.readString();
        this.rate = in.readInt();
        this.rateType = in.readString();
    }

    public static final Parcelable.Creator<RateType> CREATOR = new Parcelable.Creator<RateType>() {
        @Override
        public RateType createFromParcel(Parcel source) {
            return new RateType(source);
        }

        @Override
        public RateType[] newArray(int size) {
            return new RateType[size];
        }
    };
}
