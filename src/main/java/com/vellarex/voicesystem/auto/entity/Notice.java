/*
 * Read-only notice with a numeric id, its text and an integer type code.
 */
package com.vellarex.voicesystem.auto.entity;

/**
 * 通知: type 1 为可关闭
 */
public class Notice {

    private int id;
    private String content;
    private int type;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
