/*
 * Holds the reply of a version check: the latest version string, an integer result, a mandatory
 * flag and a description text. Those four values are parcelled in a fixed order.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VersionCheck implements Parcelable {

    private String latestVersion;
    private int result;
    private boolean mandatory;

    /**
     * Gson reads this field from the JSON key discription, so the getter name and the JSON key
     * differ; changing the annotation value breaks the mapping.
     */
    @SerializedName(value = "discription")
    private String description;


    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the same static CREATOR instance that the framework looks up directly.
     */
    public static Parcelable.Creator<VersionCheck> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.latestVersion);
        dest.writeInt(this.result);
        // The flag goes out as a byte, 1 or 0, and the Parcel constructor reads any non-zero byte
        // as true.
        dest.writeByte(this.mandatory ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
    }

    public VersionCheck() {
    }

    protected VersionCheck(Parcel in) {
        // Reads a string, an int, a byte and a string, the exact order writeToParcel writes them.
        this.latestVersion = in.readString();
        this.result = in.readInt();
        this.mandatory = in.readByte() != 0;
        this.description = in.readString();
    }

    public static final Parcelable.Creator<VersionCheck> CREATOR = new Parcelable.Creator<VersionCheck>() {
        @Override
        public VersionCheck createFromParcel(Parcel source) {
            return new VersionCheck(source);
        }

        @Override
        public VersionCheck[] newArray(int size) {
            return new VersionCheck[size];
        }
    };
}
