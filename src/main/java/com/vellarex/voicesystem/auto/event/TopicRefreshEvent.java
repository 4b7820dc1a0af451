package com.vellarex.voicesystem.auto.event;

/**
 * 专题刷新事件
 */
public class TopicRefreshEvent {
}
