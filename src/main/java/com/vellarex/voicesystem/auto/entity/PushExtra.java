/*
 * Carries an id string, an int type and an optional intent string across Android Parcels, writing
 * and reading them in that fixed sequence.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PushExtra implements Parcelable {

    private String guid;
    private int type;
    private String intent;

    /**
     * Leaves intent null. writeString writes a null string and readString returns null, so an
     * absent intent survives a round trip.
     */
    public PushExtra(String guid, int type) {
        this.guid = guid;
        this.type = type;
    }

    public PushExtra(String guid, int type, String intent) {
        this.guid = guid;
        this.type = type;
        this.intent = intent;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence guid, type, intent must match the reads in the Parcel constructor below.
        dest.writeString(this.guid);
        dest.writeInt(this.type);
        dest.writeString(this.intent);
    }

    public PushExtra() {
    }

    /**
     * Reached through CREATOR, reading the three fields in the sequence writeToParcel wrote them.
     */
    protected PushExtra(Parcel in) {
        this.guid = in.readString();
        this.type = in.readInt();
        this.intent = in.readString();
    }

    public static final Parcelable.Creator<PushExtra> CREATOR = new Parcelable.Creator<PushExtra>() {
        @Override
        public PushExtra createFromParcel(Parcel source) {
            return new PushExtra(source);
        }

        @Override
        public PushExtra[] newArray(int size) {
            return new PushExtra[size];
        }
    };
}
