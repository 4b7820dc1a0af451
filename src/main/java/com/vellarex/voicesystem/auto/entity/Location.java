/*
 * Region tree node with an id, a name, a letter key and nested child regions. Parcelling writes
 * the BaseEntity state first, then these fields, then the children recursively through CREATOR.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vellarex.framework.base.BaseEntity;

import java.util.List;

/**
 * 地域 (省/市/县), 由 assets/location.json 读取
 */
public class Location extends BaseEntity implements Parcelable {

    private String id;
    private String name;
    private String firstLetters;
    private List<Location> childs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * "#" when the stored letters are missing or do not start with a letter.
     */
    public String getFirstLetters() {
        // "bj" is returned unchanged, while null, "" or "3d" all give "#". The result is therefore
        // never empty, which TitleItemDecoration needs.
        if (TextUtils.isEmpty(firstLetters) || !Character.isLetter(firstLetters.charAt(0))) {
            return "#";
        }
        return firstLetters;
    }

    public List<Location> getChilds() {
        return childs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first here, and the Parcel constructor reads it first through
        // super(in). The two orders must match.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.firstLetters);
        // Each child is written with its own writeToParcel, so the whole subtree is copied. A null
        // list is read back as null.
        dest.writeTypedList(this.childs);
    }

    public Location() {
    }

    protected Location(Parcel in) {
        super(in);
        this.id = in.readString();
        this.name = in.readString();
        this.firstLetters = in.readString();
        // Rebuilds the children recursively with this class's CREATOR.
        this.childs = in.createTypedArrayList(Location.CREATOR);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
