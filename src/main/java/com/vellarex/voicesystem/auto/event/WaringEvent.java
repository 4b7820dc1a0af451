/*
 * Carries a single topic id as a Parcelable event. writeToParcel writes only the topicId string
 * and the Parcel constructor reads it back, so any added field must go into both in the same
 * order.
 */
package com.vellarex.voicesystem.auto.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 警告事件
 */
public class WaringEvent implements Parcelable {

    private String topicId;

    /**
     * Leaves topicId null until setTopicId is called.
     */
    public WaringEvent() {

    }

    public WaringEvent(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topicId);
    }

    protected WaringEvent(Parcel in) {
        this.topicId = in.readString();
    }

    public static final Creator<WaringEvent> CREATOR = new Creator<WaringEvent>() {
        @Override
        public WaringEvent createFromParcel(Parcel source) {
            return new WaringEvent(source);
        }

        @Override
        public WaringEvent[] newArray(int size) {
            return new WaringEvent[size];
        }
    };
}
