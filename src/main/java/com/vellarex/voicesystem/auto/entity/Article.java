/*
 * Holds one article record as flat text, count and flag fields plus a list of nested topic
 * entries, and moves it across Android Parcels. writeToParcel first lets BaseEntity write its own
 * part, then writes every Article field in one fixed sequence. The Parcel constructor, reached
 * through CREATOR, reads the BaseEntity part via super(in) and then reads the same fields in the
 * same sequence. Booleans travel as single bytes, and the topic list travels as a typed list whose
 * elements are rebuilt by TopicListBean.CREATOR. A field added here must be written and read at
 * the same position in writeToParcel, the Parcel constructor and readFromParcel, or every later
 * read shifts.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellarex.framework.base.BaseEntity;

import java.util.List;

/**
 * Mutable bean with no validation: every setter stores its argument as given, null included, and
 * the int and boolean fields hold 0 and false until set or read from a Parcel.
 */
public class Article extends BaseEntity {
    private String abContent;
    private String areas;
    private String author;
    private int authorFollowCount;
    private String authorId;
    private boolean authorVerified;
    private String authorVerifiedType;
    private boolean authorVerify;
    private String content;
    private int copyCount;
    private String fouceId;
    private int fouceLevel;
    private String guid;
    private String guidGroup;
    private String imgUrl;
    private String importance;
    private String industrys;
    private String keywords;
    private int likeCount;
    private boolean original;
    private String postTime;
    private String postTimeStr;
    private int readCount;
    private int replyCount;
    private String sentiment;
    private int sentimentStatus;
    private int similarCount;
    private String stage;
    private boolean stageStatus;
    private int style;
    private String title;
    private String url;
    private String websiteName;
    private String websiteUrl;
    private String weiboUserHomepage;
    /**
     * Null until set or read. writeTypedList writes a null list as a count of -1, and
     * createTypedArrayList turns that back into null, while an empty list comes back as an empty
     * ArrayList.
     */
    private List<TopicListBean> topicList;
    private String siteName;
    private int siteImage;
    private String warningNoticeTime;
    private boolean readingStatu;
    private int websiteId;
    private int hot;

    public String getAbContent() {
        return abContent;
    }

    public void setAbContent(String abContent) {
        this.abContent = abContent;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getAuthorFollowCount() {
        return authorFollowCount;
    }

    public void setAuthorFollowCount(int authorFollowCount) {
        this.authorFollowCount = authorFollowCount;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public boolean isAuthorVerified() {
        return authorVerified;
    }

    public void setAuthorVerified(boolean authorVerified) {
        this.authorVerified = authorVerified;
    }

    public String getAuthorVerifiedType() {
        return authorVerifiedType;
    }

    public void setAuthorVerifiedType(String authorVerifiedType) {
        this.authorVerifiedType = authorVerifiedType;
    }

    public boolean isAuthorVerify() {
        return authorVerify;
    }

    public void setAuthorVerify(boolean authorVerify) {
        this.authorVerify = authorVerify;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCopyCount() {
        return copyCount;
    }

    public void setCopyCount(int copyCount) {
        this.copyCount = copyCount;
    }

    public String getFouceId() {
        return fouceId;
    }

    public void setFouceId(String fouceId) {
        this.fouceId = fouceId;
    }

    public int getFouceLevel() {
        return fouceLevel;
    }

    public void setFouceLevel(int fouceLevel) {
        this.fouceLevel = fouceLevel;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuidGroup() {
        return guidGroup;
    }

    public void setGuidGroup(String guidGroup) {
        this.guidGroup = guidGroup;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getIndustrys() {
        return industrys;
    }

    public void setIndustrys(String industrys) {
        this.industrys = industrys;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPostTimeStr() {
        return postTimeStr;
    }

    public void setPostTimeStr(String postTimeStr) {
        this.postTimeStr = postTimeStr;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getSentiment() {
        return sentiment;
    }

    public void setSentiment(String sentiment) {
        this.sentiment = sentiment;
    }

    public int getSentimentStatus() {
        return sentimentStatus;
    }

    public void setSentimentStatus(int sentimentStatus) {
        this.sentimentStatus = sentimentStatus;
    }

    public int getSimilarCount() {
        return similarCount;
    }

    public void setSimilarCount(int similarCount) {
        this.similarCount = similarCount;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public boolean isStageStatus() {
        return stageStatus;
    }

    public void setStageStatus(boolean stageStatus) {
        this.stageStatus = stageStatus;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getWeiboUserHomepage() {
        return weiboUserHomepage;
    }

    public void setWeiboUserHomepage(String weiboUserHomepage) {
        this.weiboUserHomepage = weiboUserHomepage;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes to it show up
     * in this Article and in any later writeToParcel.
     */
    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list by the caller change this
     * Article too.
     */
    public void setTopicList(List<TopicListBean> topicList) {
        this.topicList = topicList;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public int getSiteImage() {
        return siteImage;
    }

    public void setSiteImage(int siteImage) {
        this.siteImage = siteImage;
    }

    public String getWarningNoticeTime() {
        return warningNoticeTime;
    }

    public void setWarningNoticeTime(String warningNoticeTime) {
        this.warningNoticeTime = warningNoticeTime;
    }

    public boolean isReadingStatu() {
        return readingStatu;
    }

    public void setReadingStatu(boolean readingStatu) {
        this.readingStatu = readingStatu;
    }

    public int getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    /**
     * Returning 0 declares that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseEntity part must come first because the Parcel constructor calls super(in)
        // before reading any Article field; moving this call or any write below shifts every
        // following read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.abContent);
        dest.writeString(this.areas);
        dest.writeString(this.author);
        dest.writeInt(this.authorFollowCount);
        dest.writeString(this.authorId);
        // A boolean goes out as byte 1 or 0, and the readers turn any nonzero byte back into true.
        dest.writeByte(this.authorVerified ? (byte) 1 : (byte) 0);
        dest.writeString(this.authorVerifiedType);
        dest.writeByte(this.authorVerify ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeInt(this.copyCount);
        dest.writeString(this.fouceId);
        dest.writeInt(this.fouceLevel);
        dest.writeString(this.guid);
        dest.writeString(this.guidGroup);
        dest.writeString(this.imgUrl);
        dest.writeString(this.importance);
        dest.writeString(this.industrys);
        dest.writeString(this.keywords);
        dest.writeInt(this.likeCount);
        dest.writeByte(this.original ? (byte) 1 : (byte) 0);
        dest.writeString(this.postTime);
        dest.writeString(this.postTimeStr);
        dest.writeInt(this.readCount);
        dest.writeInt(this.replyCount);
        dest.writeString(this.sentiment);
        dest.writeInt(this.sentimentStatus);
        dest.writeInt(this.similarCount);
        dest.writeString(this.stage);
        dest.writeByte(this.stageStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.style);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.websiteName);
        dest.writeString(this.websiteUrl);
        dest.writeString(this.weiboUserHomepage);
        // Writes the element count (-1 for a null list) and then each element's own writeToParcel
        // output with no class names, so the reader must supply TopicListBean.CREATOR to rebuild
        // the entries.
        dest.writeTypedList(this.topicList);
        dest.writeString(this.siteName);
        dest.writeInt(this.siteImage);
        dest.writeString(this.warningNoticeTime);
        dest.writeByte(this.readingStatu ? (byte) 1 : (byte) 0);
        dest.writeInt(this.websiteId);
        dest.writeInt(this.hot);
    }

    /**
     * Leaves every field at its default: null references, 0 for ints and false for flags.
     */
    public Article() {
    }

    /**
     * Reads only Article's own fields, starting with abContent, so source must already sit at that
     * field. The values and sequence match what the Parcel constructor reads after super(in).
     */
    public void readFromParcel(Parcel source) {
        this.abContent = source.readString();
        this.areas = source.readString();
        this.author = source.readString();
        this.authorFollowCount = source.readInt();
        this.authorId = source.readString();
        this.authorVerified = source.readByte() != 0;
        this.authorVerifiedType = source.readString();
        this.authorVerify = source.readByte() != 0;
        this.content = source.readString();
        this.copyCount = source.readInt();
        this.fouceId = source.readString();
        this.fouceLevel = source.readInt();
        this.guid = source.readString();
        this.guidGroup = source.readString();
        this.imgUrl = source.readString();
        this.importance = source.readString();
        this.industrys = source.readString();
        this.keywords = source.readString();
        this.likeCount = source.readInt();
        this.original = source.readByte() != 0;
        this.postTime = source.readString();
        this.postTimeStr = source.readString();
        this.readCount = source.readInt();
        this.replyCount = source.readInt();
        this.sentiment = source.readString();
        this.sentimentStatus = source.readInt();
        this.similarCount = source.readInt();
        this.stage = source.readString();
        this.stageStatus = source.readByte() != 0;
        this.style = source.readInt();
        this.title = source.readString();
        this.url = source.readString();
        this.websiteName = source.readString();
        this.websiteUrl = source.readString();
        this.weiboUserHomepage = source.readString();
        // Rebuilds each entry through TopicListBean.CREATOR; a stored count of -1 yields null
        // rather than an empty list.
        this.topicList = source.createTypedArrayList(Article.TopicListBean.CREATOR);
        this.siteName = source.readString();
        this.siteImage = source.readInt();
        this.warningNoticeTime = source.readString();
        this.readingStatu = source.readByte() != 0;
        this.websiteId = source.readInt();
        this.hot = source.readInt();
    }

    /**
     * Reached through CREATOR. super(in) consumes the BaseEntity part first, so the reads below
     * line up with what writeToParcel wrote after super.writeToParcel. For example, abContent is
     * the first string after that part.
     */
    protected Article(Parcel in) {
        super(in);
        this.abContent = in.readString();
        this.areas = in.readString();
        this.author = in.readString();
        this.authorFollowCount = in.readInt();
        this.authorId = in.readString();
        this.authorVerified = in.readByte() != 0;
        this.authorVerifiedType = in.readString();
        this.authorVerify = in.readByte() != 0;
        this.content = in.readString();
        this.copyCount = in.readInt();
        this.fouceId = in.readString();
        this.fouceLevel = in.readInt();
        this.guid = in.readString();
        this.guidGroup = in.readString();
        this.imgUrl = in.readString();
        this.importance = in.readString();
        this.industrys = in.readString();
        this.keywords = in.readString();
        this.likeCount = in.readInt();
        this.original = in.readByte() != 0;
        this.postTime = in.readString();
        this.postTimeStr = in.readString();
        this.readCount = in.readInt();
        this.replyCount = in.readInt();
        this.sentiment = in.readString();
        this.sentimentStatus = in.readInt();
        this.similarCount = in.readInt();
        this.stage = in.readString();
        this.stageStatus = in.readByte() != 0;
        this.style = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.websiteName = in.readString();
        this.websiteUrl = in.readString();
        this.weiboUserHomepage = in.readString();
        this.topicList = in.createTypedArrayList(Article.TopicListBean.CREATOR);
        this.siteName = in.readString();
        this.siteImage = in.readInt();
        this.warningNoticeTime = in.readString();
        this.readingStatu = in.readByte() != 0;
        this.websiteId = in.readInt();
        this.hot = in.readInt();
    }

    /**
     * Parcel and createTypedArrayList use this field to rebuild Article objects;
     * PageInfoResponse.PageInfoBeanBean relies on it to read its list of articles.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            // Returns an Article array of the requested length with every slot null.
            return new Article[size];
        }
    };

    /**
     * Topic entry with an id and a name. It does not extend BaseEntity, so its parcel form is just
     * the two strings, id first.
     */
    public static class TopicListBean implements Parcelable {
        private String topicId;
        private String topicName;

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The sequence id then name must match the Parcel constructor; Article's
            // writeTypedList places this output inline for each list element.
            dest.writeString(this.topicId);
            dest.writeString(this.topicName);
        }

        public TopicListBean() {
        }

        /**
         * Used by CREATOR, and so by Article's createTypedArrayList calls, to rebuild each list
         * entry from the two strings in written order.
         */
        protected TopicListBean(Parcel in) {
            this.topicId = in.readString();
            this.topicName = in.readString();
        }

        /**
         * Article passes this field to createTypedArrayList when it reads topicList back.
         */
        public static final Creator<TopicListBean> CREATOR = new Creator<TopicListBean>() {
            @Override
            public TopicListBean createFromParcel(Parcel source) {
                return new TopicListBean(source);
            }

            @Override
            public TopicListBean[] newArray(int size) {
                return new TopicListBean[size];
            }
        };
    }
}
