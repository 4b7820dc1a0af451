/*
 * Holds a single integer type fixed at construction. There is no setter.
 */
package com.vellarex.voicesystem.auto.event;

/**
 * 筛选条件变化后刷新数据事件, type 区分接收的页面
 */
public class RefreshDataEvent {

    private int type;

    public RefreshDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
