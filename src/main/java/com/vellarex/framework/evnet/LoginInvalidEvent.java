package com.vellarex.framework.evnet;

/**
 * Posted on EventBus when the server or a page reports that the login is no longer valid.
 */
public class LoginInvalidEvent {

    private String code;
    private String message;

    public LoginInvalidEvent(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
