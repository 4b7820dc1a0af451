/*
 * Holds the option lists for eleven filter menus, each a list of PopuMenu entries, and passes them
 * between Android components as a Parcelable. Lists are set and returned as references with no
 * copying, so a caller that changes a list it got from a getter changes the menu too.
 * writeToParcel and the Parcel constructor walk the eleven lists in the same fixed order, and each
 * element goes through PopuMenu's own parcelling.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 条件菜单
 */
public class TopicMenu implements Parcelable {

    // 时间范围
    private List<PopuMenu> dataRangeCondition;

    // 重要性
    private List<PopuMenu> importanceCondition;
    // 媒体分类
    private List<PopuMenu> mediaCondition;
    // 感情分类
    private List<PopuMenu> sentimentCondition;
    // 相似筛选
    private List<PopuMenu> similarCondition;
    // 排序条件
    private List<PopuMenu> sortCondition;
    // 时间
    private List<PopuMenu> timeCondition;
    // 网站分类
    private List<PopuMenu> websiteCondition;
    /**
     * Parcelled ninth, between websiteCondition and warnLevelCondition; its position has to stay
     * the same in both parcel methods.
     */
    private List<PopuMenu> garbageCondition;//垃圾条件
    // 预警等级
    private List<PopuMenu> warnLevelCondition;

    // 预警类型
    private List<PopuMenu> warnTypeCondition;


    /**
     * Returns the stored list itself, which may be null when nothing was set or when a null list
     * was unparcelled.
     */
    public List<PopuMenu> getDataRangeCondition() {
        return dataRangeCondition;
    }

    /**
     * Stores the caller's list as given, so later changes the caller makes to it show up here.
     */
    public void setDataRangeCondition(List<PopuMenu> dataRangeCondition) {
        this.dataRangeCondition = dataRangeCondition;
    }

    public List<PopuMenu> getImportanceCondition() {
        return importanceCondition;
    }

    public void setImportanceCondition(List<PopuMenu> importanceCondition) {
        this.importanceCondition = importanceCondition;
    }

    public List<PopuMenu> getMediaCondition() {
        return mediaCondition;
    }

    public void setMediaCondition(List<PopuMenu> mediaCondition) {
        this.mediaCondition = mediaCondition;
    }

    public List<PopuMenu> getSentimentCondition() {
        return sentimentCondition;
    }

    public void setSentimentCondition(List<PopuMenu> sentimentCondition) {
        this.sentimentCondition = sentimentCondition;
    }

    public List<PopuMenu> getSimilarCondition() {
        return similarCondition;
    }

    public void setSimilarCondition(List<PopuMenu> similarCondition) {
        this.similarCondition = similarCondition;
    }

    public List<PopuMenu> getSortCondition() {
        return sortCondition;
    }

    public void setSortCondition(List<PopuMenu> sortCondition) {
        this.sortCondition = sortCondition;
    }

    public List<PopuMenu> getTimeCondition() {
        return timeCondition;
    }

    public void setTimeCondition(List<PopuMenu> timeCondition) {
        this.timeCondition = timeCondition;
    }

    public List<PopuMenu> getWebsiteCondition() {
        return websiteCondition;
    }

    public void setWebsiteCondition(List<PopuMenu> websiteCondition) {
        this.websiteCondition = websiteCondition;
    }

    public List<PopuMenu> getGarbageCondition() {
        return garbageCondition;
    }

    public void setGarbageCondition(List<PopuMenu> garbageCondition) {
        this.garbageCondition = garbageCondition;
    }

    public List<PopuMenu> getWarnLevelCondition() {
        return warnLevelCondition;
    }

    public void setWarnLevelCondition(List<PopuMenu> warnLevelCondition) {
        this.warnLevelCondition = warnLevelCondition;
    }

    public List<PopuMenu> getWarnTypeCondition() {
        return warnTypeCondition;
    }

    public void setWarnTypeCondition(List<PopuMenu> warnTypeCondition) {
        this.warnTypeCondition = warnTypeCondition;
    }

    /**
     * Returns zero, declaring no file descriptors in the parcel content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList writes a length, or a null marker for a null list, and then every
        // element through PopuMenu's writeToParcel; an empty list writes a length of zero and
        // comes back as an empty list.
        dest.writeTypedList(this.dataRangeCondition);
        dest.writeTypedList(this.importanceCondition);
        dest.writeTypedList(this.mediaCondition);
        dest.writeTypedList(this.sentimentCondition);
        dest.writeTypedList(this.similarCondition);
        dest.writeTypedList(this.sortCondition);
        dest.writeTypedList(this.timeCondition);
        dest.writeTypedList(this.websiteCondition);
        dest.writeTypedList(this.garbageCondition);
        dest.writeTypedList(this.warnLevelCondition);
        dest.writeTypedList(this.warnTypeCondition);
    }

    public TopicMenu() {
    }

    protected TopicMenu(Parcel in) {
        // Reads the lists back in write order. Reading one out of place would hand PopuMenu's
        // creator bytes meant for another list and corrupt every list after it. A null list is
        // rebuilt as null, so getters may return null after a round trip.
        this.dataRangeCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.importanceCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.mediaCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.sentimentCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.similarCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.sortCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.timeCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.websiteCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.garbageCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.warnLevelCondition = in.createTypedArrayList(PopuMenu.CREATOR);
        this.warnTypeCondition = in.createTypedArrayList(PopuMenu.CREATOR);
    }

    /**
     * The framework finds this field by name when unparcelling, and newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<TopicMenu> CREATOR = new Creator<TopicMenu>() {
        @Override
        public TopicMenu createFromParcel(Parcel source) {
            return new TopicMenu(source);
        }

        @Override
        public TopicMenu[] newArray(int size) {
            return new TopicMenu[size];
        }
    };
}
