/*
 * Describes a warning rule tied to a topic: a title filter, an id, an importance, a keyword and an
 * integer status. Media types and sentiments are each kept both as a list of strings and as a
 * separate string. Both forms are stored and parcelled independently, and nothing here derives one
 * from the other, so a caller updating one must update the other itself if the two are meant to
 * agree.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WaringRule implements Parcelable {

    private String filterTitle;
    private String id;
    private String importance;
    private String keyword;
    private int status;
    private String topicId;
    /**
     * Parcelled with writeStringList and rebuilt with createStringArrayList, so a null list comes
     * back null and a non-null list comes back as a new ArrayList.
     */
    private List<String> mediaType;
    private String mediaTypeStr;
    private List<String> sentiment;
    private String sentimentStr;

    public String getFilterTitle() {
        return filterTitle;
    }

    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public List<String> getMediaType() {
        return mediaType;
    }

    /**
     * Keeps the caller's list reference without making a copy, and leaves mediaTypeStr unchanged.
     */
    public void setMediaType(List<String> mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaTypeStr() {
        return mediaTypeStr;
    }

    public void setMediaTypeStr(String mediaTypeStr) {
        this.mediaTypeStr = mediaTypeStr;
    }

    public List<String> getSentiment() {
        return sentiment;
    }

    public void setSentiment(List<String> sentiment) {
        this.sentiment = sentiment;
    }

    public String getSentimentStr() {
        return sentimentStr;
    }

    public void setSentimentStr(String sentimentStr) {
        this.sentimentStr = sentimentStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filterTitle);
        dest.writeString(this.id);
        dest.writeString(this.importance);
        dest.writeString(this.keyword);
        // status is written as a plain int between the strings, so the reader must call readInt at
        // the same point.
        dest.writeInt(this.status);
        dest.writeString(this.topicId);
        dest.writeStringList(this.mediaType);
        dest.writeString(this.mediaTypeStr);
        dest.writeStringList(this.sentiment);
        dest.writeString(this.sentimentStr);
    }

    public WaringRule() {
    }

    /**
     * Mirrors writeToParcel step for step: four strings, an int, a string, a string list, a
     * string, a string list, then a string.
     */
    protected WaringRule(Parcel in) {
        this.filterTitle = in.readString();
        this.id = in.readString();
        this.importance = in.readString();
        this.keyword = in.readString();
        this.status = in.readInt();
        this.topicId = in.readString();
        this.mediaType = in.createStringArrayList();
        this.mediaTypeStr = in.readString();
        this.sentiment = in.createStringArrayList();
        this.sentimentStr = in.readString();
    }

    /**
     * The framework finds this field by name when unparcelling, and newArray gives an array of
     * nulls.
     */
    public static final Creator<WaringRule> CREATOR = new Creator<WaringRule>() {
        @Override
        public WaringRule createFromParcel(Parcel source) {
            return new WaringRule(source);
        }

        @Override
        public WaringRule[] newArray(int size) {
            return new WaringRule[size];
        }
    };
}
