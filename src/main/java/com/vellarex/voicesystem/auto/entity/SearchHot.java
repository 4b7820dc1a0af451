/*
 * Read-only entry of a trending list: display name, value, top count, update time, rank, platform
 * code, link and time. Times and counts stay strings, so any parsing or formatting is left to the
 * code that shows them.
 */
package com.vellarex.voicesystem.auto.entity;

/**
 * 热搜榜条目: name 为 HTML, type 1-5 为平台
 */
public class SearchHot {

    private String name;
    private String value;
    private String countTop;
    private String updateTime;
    private int no;
    private int type;
    private String url;
    private String time;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCountTop() {
        return countTop;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getNo() {
        return no;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }
}
