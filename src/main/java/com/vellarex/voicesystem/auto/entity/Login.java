/*
 * Read-only login reply holding an authorization string and a numeric customer type.
 */
package com.vellarex.voicesystem.auto.entity;

/**
 * 登录结果: 之后请求所带的 Authorization 和客户类型
 */
public class Login {

    private String authorization;
    private int customerType;

    public String getAuthorization() {
        return authorization;
    }

    public int getCustomerType() {
        return customerType;
    }
}
