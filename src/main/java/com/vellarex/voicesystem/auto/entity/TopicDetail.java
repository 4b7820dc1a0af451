/*
 * Describes one monitored topic by its id, its name and four word groups. It is filled from JSON
 * through Gson key mappings or built directly, and it is parcelled on top of BaseEntity's own
 * state. Field order in writeToParcel and in the Parcel constructor must match, with the base
 * class part first in both.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellarex.framework.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class TopicDetail extends BaseEntity {

    /**
     * Gson maps the JSON keys topicId, topicName, subjectWord, behavioralWords, areaWord and
     * excludeWord onto these differently named fields. Renaming a field therefore leaves the JSON
     * unchanged, but changing a SerializedName value breaks the mapping.
     */
    @SerializedName(value = "topicId")
    private String id;

    @SerializedName(value = "topicName")
    private String name;// 名称

    @SerializedName(value = "subjectWord")
    private String keyWord; // 主体词

    @SerializedName(value = "behavioralWords")
    private String actionWord; // 行为词

    @SerializedName(value = "areaWord")
    private String locationWord; // 地域词

    @SerializedName(value = "excludeWord")
    private String excludeWord; // 排除词

    /**
     * Leaves id null; it is set later through setId, or it comes in from JSON or a Parcel.
     */
    public TopicDetail(String name, String keyWord, String actionWord, String locationWord, String excludeWord) {
        this.name = name;
        this.keyWord = keyWord;
        this.actionWord = actionWord;
        this.locationWord = locationWord;
        this.excludeWord = excludeWord;
    }

    public TopicDetail(String id, String name, String keyWord, String actionWord, String locationWord, String excludeWord) {
        this.id = id;
        this.name = name;
        this.keyWord = keyWord;
        this.actionWord = actionWord;
        this.locationWord = locationWord;
        this.excludeWord = excludeWord;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getActionWord() {
        return actionWord;
    }

    public void setActionWord(String actionWord) {
        this.actionWord = actionWord;
    }

    public String getLocationWord() {
        return locationWord;
    }

    public void setLocationWord(String locationWord) {
        this.locationWord = locationWord;
    }

    public String getExcludeWord() {
        return excludeWord;
    }

    public void setExcludeWord(String excludeWord) {
        this.excludeWord = excludeWord;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first so that super(in) in the Parcel constructor consumes exactly
        // its own data before this class reads its six strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.keyWord);
        dest.writeString(this.actionWord);
        dest.writeString(this.locationWord);
        dest.writeString(this.excludeWord);
    }

    public TopicDetail() {
    }

    protected TopicDetail(Parcel in) {
        super(in);
        this.id = in.readString();
        this.name = in.readString();
        this.keyWord = in.readString();
        this.actionWord = in.readString();
        this.locationWord = in.readString();
        this.excludeWord = in.readString();
    }

    /**
     * Reports zero, meaning the parcel content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This class's own CREATOR, so unparcelling through it builds a TopicDetail and reads the six
     * extra strings after the base state.
     */
    public static final Parcelable.Creator<TopicDetail> CREATOR = new Parcelable.Creator<TopicDetail>() {
        @Override
        public TopicDetail createFromParcel(Parcel source) {
            return new TopicDetail(source);
        }

        @Override
        public TopicDetail[] newArray(int size) {
            return new TopicDetail[size];
        }
    };
}
