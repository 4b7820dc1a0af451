/*
 * Parcelable base that gives subclasses two flags, isSelection and collected. writeToParcel and
 * the Parcel constructor write and read them in the same order.
 */
package com.vellarex.framework.base;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEntity implements Parcelable {

    private boolean isSelection;

    private boolean collected;

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag takes one byte, 1 for true and 0 for false. Subclasses that add fields must
        // call super and write their fields after these two.
        dest.writeByte(this.isSelection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
    }

    public BaseEntity() {
    }

    protected BaseEntity(Parcel in) {
        this.isSelection = in.readByte() != 0;
        this.collected = in.readByte() != 0;
    }
}
