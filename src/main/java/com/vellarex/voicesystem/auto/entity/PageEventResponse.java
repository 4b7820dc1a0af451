/*
 * Holds one page of Event records. The list stays null unless deserialization sets it.
 */
package com.vellarex.voicesystem.auto.entity;

import java.util.List;

/**
 * 一页事件
 */
public class PageEventResponse {

    private List<Event> data;

    public List<Event> getData() {
        return data;
    }
}
