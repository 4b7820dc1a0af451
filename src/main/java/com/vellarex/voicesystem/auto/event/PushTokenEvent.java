/*
 * Carries one push token string, set only in the constructor.
 */
package com.vellarex.voicesystem.auto.event;

/**
 * 推送token获取事件
 */
public class PushTokenEvent {

    private String token;

    public PushTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
