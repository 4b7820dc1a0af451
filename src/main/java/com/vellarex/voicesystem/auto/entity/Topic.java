/*
 * Topic that also serves as a tab title. There are three constructors: name only; id and name; id,
 * name and url. The status has no setter, so it stays 0 unless deserialization fills it.
 */
package com.vellarex.voicesystem.auto.entity;

/**
 * 专题 (也用作页签标题): status 0 为关闭; url 只在客户端使用 (网络搜索的地址前缀)
 */
public class Topic {

    private String id;
    private String name;
    private int status;
    private String url;

    public Topic(String name) {
        this.name = name;
    }

    public Topic(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Topic(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
