/*
 * Wraps one page of Article results, together with a keyword string and a boolean flag, and moves
 * it across Android Parcels. The outer object writes the flag as a byte, then the keyword, then
 * the nested PageInfoBeanBean through writeParcelable. Because writeParcelable records the class
 * name, the reading side needs a class loader. PageInfoBeanBean writes its Article list between
 * its int counters, and Article.CREATOR rebuilds each element, so every Article's own parcel form,
 * BaseEntity part included, sits inside this one.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PageInfoResponse implements Parcelable {
    private boolean filterSimilar;
    private String keyword;
    private PageInfoBeanBean pageInfoBean;

    public boolean isFilterSimilar() {
        return filterSimilar;
    }

    public void setFilterSimilar(boolean filterSimilar) {
        this.filterSimilar = filterSimilar;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public PageInfoBeanBean getPageInfoBean() {
        return pageInfoBean;
    }

    public void setPageInfoBean(PageInfoBeanBean pageInfoBean) {
        this.pageInfoBean = pageInfoBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.filterSimilar ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyword);
        // writeParcelable writes the class name before the object, or a null marker when
        // pageInfoBean is null. That is why the constructor passes a class loader when it reads
        // the value back.
        dest.writeParcelable(this.pageInfoBean, flags);
    }

    public PageInfoResponse() {
    }

    protected PageInfoResponse(Parcel in) {
        this.filterSimilar = in.readByte() != 0;
        this.keyword = in.readString();
        // Uses PageInfoBeanBean's class loader to resolve the class name that writeParcelable
        // stored; a null written there comes back as null.
        this.pageInfoBean = in.readParcelable(PageInfoBeanBean.class.getClassLoader());
    }

    public static final Creator<PageInfoResponse> CREATOR = new Creator<PageInfoResponse>() {
        @Override
        public PageInfoResponse createFromParcel(Parcel source) {
            return new PageInfoResponse(source);
        }

        @Override
        public PageInfoResponse[] newArray(int size) {
            return new PageInfoResponse[size];
        }
    };

    /**
     * Holds one page of Articles along with three int counters. Its parcel form is currentPage,
     * then the typed Article list, then totalRecords and totalPages.
     */
    public static class PageInfoBeanBean implements Parcelable {
        private int currentPage;
        private List<Article> data;
        private int totalRecords;
        private int totalPages;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes the caller makes to it
         * also change this page.
         */
        public List<Article> getData() {
            return data;
        }

        public void setData(List<Article> data) {
            this.data = data;
        }

        public int getTotalRecords() {
            return totalRecords;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.currentPage);
            // The list sits between currentPage and totalRecords. A null list is written as count
            // -1 and read back as null, and an empty list comes back as an empty ArrayList.
            dest.writeTypedList(this.data);
            dest.writeInt(this.totalRecords);
            dest.writeInt(this.totalPages);
        }

        /**
         * Refills this instance in place, reading in the same sequence as the Parcel constructor,
         * so source must sit at currentPage.
         */
        public void readFromParcel(Parcel source) {
            this.currentPage = source.readInt();
            this.data = source.createTypedArrayList(Article.CREATOR);
            this.totalRecords = source.readInt();
            this.totalPages = source.readInt();
        }

        public PageInfoBeanBean() {
        }

        protected PageInfoBeanBean(Parcel in) {
            this.currentPage = in.readInt();
            // Each element is rebuilt by Article.CREATOR, which first reads that Article's
            // BaseEntity part and then its own fields.
            this.data = in.createTypedArrayList(Article.CREATOR);
            this.totalRecords = in.readInt();
            this.totalPages = in.readInt();
        }

        public static final Parcelable.Creator<PageInfoBeanBean> CREATOR = new Parcelable.Creator<PageInfoBeanBean>() {
            @Override
            public PageInfoBeanBean createFromParcel(Parcel source) {
                return new PageInfoBeanBean(source);
            }

            @Override
            public PageInfoBeanBean[] newArray(int size) {
                return new PageInfoBeanBean[size];
            }
        };
    }
}
