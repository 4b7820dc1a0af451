/*
 * Holds the filter choices of a related-public-opinion query as nineteen string fields and carries
 * them between Android components as a Parcelable. Values go in through setters and out through
 * getters with no checking or conversion. writeToParcel and the Parcel constructor copy every
 * field in one fixed order, and CREATOR is the hook the framework uses to rebuild an instance from
 * a Parcel.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基本信息页关联舆情实体
 */
public class RelationQueryMenuBean implements Parcelable {
    /**
     * Ten fields, this one included, start as empty strings under the no-arg constructor, while
     * the nine without an initializer start as null; setters and parcel reads can still leave any
     * of them null.
     */
    private String topicId = "";//条件ID
    private String mediaType = "";//媒体类型
    private String timeType = "";//时间范围
    private String filterSimilar = "";//是否过滤相似
    private String sentiment = "";//情感类型
    private String orderType = "";//排序类型
    private String websiteTagId = "";//认证类型
    private String importance = "";//重要性
    private String warnCustlevel = "";//是否预警
    private String showGarbage;//是否显示垃圾
    private String selectType;//类型
    private String areaId = "";//地域
    private String sentimentStatus;//舆情状态
    private String stage;//发展阶段
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String fouceLevel;//关注程度
    private String warnType;//预警类型
    private String warningLevel;//预警等级

    /**
     * Only this constructor applies the field initializers; an instance rebuilt from a Parcel
     * takes whatever was written, so an empty-string field that was written as null stays null.
     */
    public RelationQueryMenuBean() {
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }


    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getFilterSimilar() {
        return filterSimilar;
    }

    public void setFilterSimilar(String filterSimilar) {
        this.filterSimilar = filterSimilar;
    }

    public String getSentiment() {
        return sentiment;
    }

    /**
     * The parameter name fromMenu is kept as it stands; the value is stored unchanged, so passing
     * null replaces the empty-string default.
     */
    public void setSentiment(String fromMenu) {
        this.sentiment = fromMenu;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String fromMenu) {
        this.orderType = fromMenu;
    }

    public String getWebsiteTagId() {
        return websiteTagId;
    }

    public void setWebsiteTagId(String fromMenu) {
        this.websiteTagId = fromMenu;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getWarnCustlevel() {
        return warnCustlevel;
    }

    public void setWarnCustlevel(String fromMenu) {
        this.warnCustlevel = fromMenu;
    }

    public String getShowGarbage() {
        return showGarbage;
    }

    public void setShowGarbage(String showGarbage) {
        this.showGarbage = showGarbage;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getSentimentStatus() {
        return sentimentStatus;
    }

    public void setSentimentStatus(String sentimentStatus) {
        this.sentimentStatus = sentimentStatus;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFouceLevel() {
        return fouceLevel;
    }

    public void setFouceLevel(String fouceLevel) {
        this.fouceLevel = fouceLevel;
    }

    public String getWarnType() {
        return warnType;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    public String getWarningLevel() {
        return warningLevel;
    }

    public void setWarningLevel(String warningLevel) {
        this.warningLevel = warningLevel;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel content holds no file descriptors, and only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all nineteen strings in declaration order, and writeString accepts null, so unset
        // fields pass through. The Parcel constructor must read in exactly this order, because a
        // field added here but not there shifts every later value into the wrong field.
        dest.writeString(this.topicId);
        dest.writeString(this.mediaType);
        dest.writeString(this.timeType);
        dest.writeString(this.filterSimilar);
        dest.writeString(this.sentiment);
        dest.writeString(this.orderType);
        dest.writeString(this.websiteTagId);
        dest.writeString(this.importance);
        dest.writeString(this.warnCustlevel);
        dest.writeString(this.showGarbage);
        dest.writeString(this.selectType);
        dest.writeString(this.areaId);
        dest.writeString(this.sentimentStatus);
        dest.writeString(this.stage);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.fouceLevel);
        dest.writeString(this.warnType);
        dest.writeString(this.warningLevel);
    }

    protected RelationQueryMenuBean(Parcel in) {
        // Reads the strings back in the order writeToParcel wrote them; a null written for a field
        // comes back null and an empty string comes back empty, so the round trip keeps the
        // difference.
        this.topicId = in.readString();
        this.mediaType = in.readString();
        this.timeType = in.readString();
        this.filterSimilar = in.readString();
        this.sentiment = in.readString();
        this.orderType = in.readString();
        this.websiteTagId = in.readString();
        this.importance = in.readString();
        this.warnCustlevel = in.readString();
        this.showGarbage = in.readString();
        this.selectType = in.readString();
        this.areaId = in.readString();
        this.sentimentStatus = in.readString();
        this.stage = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.fouceLevel = in.readString();
        this.warnType = in.readString();
        this.warningLevel = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel the class, and
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<RelationQueryMenuBean> CREATOR = new Creator<RelationQueryMenuBean>() {
        @Override
        public RelationQueryMenuBean createFromParcel(Parcel source) {
            return new RelationQueryMenuBean(source);
        }

        @Override
        public RelationQueryMenuBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for callers that
            // unparcel arrays of this type.
            return new RelationQueryMenuBean[size];
        }
    };
}
