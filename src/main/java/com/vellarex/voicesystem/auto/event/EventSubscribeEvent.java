package com.vellarex.voicesystem.auto.event;

/**
 * 推送事件订阅后事件
 */
public class EventSubscribeEvent {
}
