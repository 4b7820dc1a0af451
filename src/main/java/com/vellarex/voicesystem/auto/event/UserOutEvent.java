package com.vellarex.voicesystem.auto.event;

/**
 * 用户离开事件
 */
public class UserOutEvent {
}
