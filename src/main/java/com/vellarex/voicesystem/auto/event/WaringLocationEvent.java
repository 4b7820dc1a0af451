/*
 * Bundles three Location values, a point, a city and a county location, into a Parcelable event.
 * writeToParcel writes them as nested Parcelables in the order location, cityLocation,
 * countyLocation. The Parcel constructor reads them back in that same order using Location's class
 * loader, and CREATOR hands each Parcel to that constructor.
 */
package com.vellarex.voicesystem.auto.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellarex.voicesystem.auto.entity.Location;

/**
 * 预警位置事件
 */
public class WaringLocationEvent implements Parcelable {

    private Location location;
    private Location cityLocation;
    private Location countyLocation;

    public WaringLocationEvent(Location location, Location cityLocation, Location countyLocation) {
        this.location = location;
        this.cityLocation = cityLocation;
        this.countyLocation = countyLocation;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getCityLocation() {
        return cityLocation;
    }

    public void setCityLocation(Location cityLocation) {
        this.cityLocation = cityLocation;
    }

    public Location getCountyLocation() {
        return countyLocation;
    }

    public void setCountyLocation(Location countyLocation) {
        this.countyLocation = countyLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags on to each nested Location; a null field is written as a null marker and
        // read back as null.
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.cityLocation, flags);
        dest.writeParcelable(this.countyLocation, flags);
    }

    protected WaringLocationEvent(Parcel in) {
        // Location's class loader is needed to instantiate the unmarshalled objects; reading in
        // another order would swap the three levels.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.cityLocation = in.readParcelable(Location.class.getClassLoader());
        this.countyLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Creator<WaringLocationEvent> CREATOR = new Creator<WaringLocationEvent>() {
        @Override
        public WaringLocationEvent createFromParcel(Parcel source) {
            return new WaringLocationEvent(source);
        }

        @Override
        public WaringLocationEvent[] newArray(int size) {
            return new WaringLocationEvent[size];
        }
    };
}
