/*
 * Carries a topic's id and name together with whether it has a warning rule, that rule's id and
 * its status flag, parcelled as two booleans around three strings.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicStatu implements Parcelable {

    private boolean hasWarnRule;
    private String topicId;
    private String topicName;
    private String warnId;//预警条件ID
    private boolean warnRuleStatus;//预警状态


    public boolean isHasWarnRule() {
        return hasWarnRule;
    }

    public void setHasWarnRule(boolean hasWarnRule) {
        this.hasWarnRule = hasWarnRule;
    }


    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getWarnId() {
        return warnId;
    }

    public void setWarnId(String warnId) {
        this.warnId = warnId;
    }

    public boolean isWarnRuleStatus() {
        return warnRuleStatus;
    }

    public void setWarnRuleStatus(boolean warnRuleStatus) {
        this.warnRuleStatus = warnRuleStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as a byte, 1 for true and 0 for false. The Parcel constructor turns
        // any non-zero byte back into true, so true round-trips as 1 and then as true.
        dest.writeByte(this.hasWarnRule ? (byte) 1 : (byte) 0);
        dest.writeString(this.topicId);
        dest.writeString(this.topicName);
        dest.writeString(this.warnId);
        dest.writeByte(this.warnRuleStatus ? (byte) 1 : (byte) 0);
    }

    public TopicStatu() {
    }

    protected TopicStatu(Parcel in) {
        // The order must mirror writeToParcel: a byte, three strings, then a byte. Swapping a
        // string read with a byte read would misread everything after it.
        this.hasWarnRule = in.readByte() != 0;
        this.topicId = in.readString();
        this.topicName = in.readString();
        this.warnId = in.readString();
        this.warnRuleStatus = in.readByte() != 0;
    }

    /**
     * Found by name during unparcelling; it builds each instance through the protected Parcel
     * constructor.
     */
    public static final Creator<TopicStatu> CREATOR = new Creator<TopicStatu>() {
        @Override
        public TopicStatu createFromParcel(Parcel source) {
            return new TopicStatu(source);
        }

        @Override
        public TopicStatu[] newArray(int size) {
            return new TopicStatu[size];
        }
    };
}
