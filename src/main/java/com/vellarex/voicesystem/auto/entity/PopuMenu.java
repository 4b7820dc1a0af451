/*
 * Filter-menu item that pairs an id with a display name. Its selected state comes from the
 * inherited setSelection, so a list of these items records which choices are picked. Parcelling
 * writes the superclass state before the two strings, and the Parcel constructor reads them back
 * in that order.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellarex.framework.base.BaseEntity;

/**
 * 筛选菜单项: id 为提交给服务器的值, name 为显示的文字
 */
public class PopuMenu extends BaseEntity implements Parcelable {

    private String id;
    private String name;

    /**
     * No-argument constructor. It leaves id and name null.
     */
    public PopuMenu() {
    }

    public PopuMenu(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Same as the two-argument form, but also sets the inherited selection flag.
     */
    public PopuMenu(String id, String name, boolean selection) {
        this.id = id;
        this.name = name;
        setSelection(selection);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first, then id, then name. The Parcel constructor must read
        // them in that same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected PopuMenu(Parcel in) {
        super(in);
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<PopuMenu> CREATOR = new Creator<PopuMenu>() {
        @Override
        public PopuMenu createFromParcel(Parcel source) {
            return new PopuMenu(source);
        }

        @Override
        public PopuMenu[] newArray(int size) {
            return new PopuMenu[size];
        }
    };
}
