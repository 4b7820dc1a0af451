package com.vellarex.voicesystem.auto.event;

/**
 * 推送初始化事件
 */
public class PushInitEvent {
}
