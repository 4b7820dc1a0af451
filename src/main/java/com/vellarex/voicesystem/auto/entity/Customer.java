/*
 * Read-only customer data: a nickname and an integer type code.
 */
package com.vellarex.voicesystem.auto.entity;

/**
 * 客户: type 1 为签约用户
 */
public class Customer {

    private String nickName;
    private int type;

    public String getNickName() {
        return nickName;
    }

    public int getType() {
        return type;
    }
}
