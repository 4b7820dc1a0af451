/*
 * Read-only user profile: login name, real name, creation time, company and mobile number, all
 * kept as strings. The creation time is not parsed here.
 */
package com.vellarex.voicesystem.auto.entity;

/**
 * 用户资料
 */
public class User {

    private String username;
    private String realName;
    private String createTime;
    private String company;
    private String mobile;

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCompany() {
        return company;
    }

    public String getMobile() {
        return mobile;
    }
}
