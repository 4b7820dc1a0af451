/*
 * Wraps a list of Article objects as a Parcelable so a page of search results can be passed
 * between Android components; the list is written and read as a typed list through
 * Article.CREATOR.
 */
package com.vellarex.voicesystem.auto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchPageInfoResponse implements Parcelable {
    private List<Article> data;

    public List<Article> getData() {
        return data;
    }

    public void setData(List<Article> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList then rebuilds null,
        // not an empty list.
        dest.writeTypedList(this.data);
    }

    public SearchPageInfoResponse() {
    }

    protected SearchPageInfoResponse(Parcel in) {
        this.data = in.createTypedArrayList(Article.CREATOR);
    }

    public static final Creator<SearchPageInfoResponse> CREATOR = new Creator<SearchPageInfoResponse>() {
        @Override
        public SearchPageInfoResponse createFromParcel(Parcel source) {
            return new SearchPageInfoResponse(source);
        }

        @Override
        public SearchPageInfoResponse[] newArray(int size) {
            return new SearchPageInfoResponse[size];
        }
    };
}
