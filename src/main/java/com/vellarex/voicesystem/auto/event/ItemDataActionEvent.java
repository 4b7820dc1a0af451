/*
 * Carries one action on a list item as an event object that can also be sent through an Android
 * Parcel. An instance records one of the four action codes, along with type, postion, topicId and
 * optionally fouceLevel and nature. writeToParcel and the Parcel constructor, reached through
 * CREATOR, keep the same field order, so a round trip restores every field.
 */
package com.vellarex.voicesystem.auto.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ListView中每个Item的操作时会触发该事件
 */
public class ItemDataActionEvent implements Parcelable {

    /**
     * Action codes kept in action; the static getters below return these same values.
     */
    public static final int ACTION_REMOVE = 1;
    public static final int ACTION_WARING = 2;
    public static final int ACTION_CANCEL_WARING = 3;
    public static final int ACTION_NATURE = 4;

    private int action;
    private int type;
    private int postion;
    private int nature;
    private String topicId;
    private int fouceLevel;

    /**
     * Leaves fouceLevel and nature at 0; nature is only ever set through setNature.
     */
    public ItemDataActionEvent(int action, int type, int postion, String topicId) {
        this.action = action;
        this.type = type;
        this.postion = postion;
        this.topicId = topicId;
    }

    /**
     * Same as the four-argument form but also sets fouceLevel; nature still starts at 0.
     */
    public ItemDataActionEvent(int action, int type, int postion, String topicId, int fouceLevel) {
        this.action = action;
        this.type = type;
        this.postion = postion;
        this.topicId = topicId;
        this.fouceLevel = fouceLevel;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getNature() {
        return nature;
    }

    public void setNature(int nature) {
        this.nature = nature;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getFouceLevel() {
        return fouceLevel;
    }

    public void setFouceLevel(int fouceLevel) {
        this.fouceLevel = fouceLevel;
    }

    public static int getActionCancelWaring() {
        return ACTION_CANCEL_WARING;
    }

    public static int getActionNature() {
        return ACTION_NATURE;
    }

    public static int getActionRemove() {
        return ACTION_REMOVE;
    }

    public static int getActionWaring() {
        return ACTION_WARING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order action, type, postion, nature, topicId, fouceLevel must match the read
        // order in the Parcel constructor, or values would land in the wrong fields.
        dest.writeInt(this.action);
        dest.writeInt(this.type);
        dest.writeInt(this.postion);
        dest.writeInt(this.nature);
        dest.writeString(this.topicId);
        dest.writeInt(this.fouceLevel);
    }

    protected ItemDataActionEvent(Parcel in) {
        this.action = in.readInt();
        this.type = in.readInt();
        this.postion = in.readInt();
        this.nature = in.readInt();
        this.topicId = in.readString();
        this.fouceLevel = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * typed arrays.
     */
    public static final Creator<ItemDataActionEvent> CREATOR = new Creator<ItemDataActionEvent>() {
        @Override
        public ItemDataActionEvent createFromParcel(Parcel source) {
            return new ItemDataActionEvent(source);
        }

        @Override
        public ItemDataActionEvent[] newArray(int size) {
            return new ItemDataActionEvent[size];
        }
    };
}
