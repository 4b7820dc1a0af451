/*
 * Read-only account data for the more page: the customer, portrait, pay description, money totals,
 * three switches and the chosen push levels. The class has getters only, so nothing in it sets the
 * fields.
 */
package com.vellarex.voicesystem.auto.entity;

import java.util.List;

/**
 * 账户信息 (更多页)
 */
public class Account {

    private Customer customer;
    private String portrait;
    private String payDescription;
    private double balance;
    private double investSum;
    private double consumeSum;
    private boolean quietMode;
    private boolean pushMode;
    private boolean showEventLabel;
    /**
     * Stays null unless deserialization fills it, because no code initialises the list.
     */
    private List<Integer> pushLevels;

    public Customer getCustomer() {
        return customer;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPayDescription() {
        return payDescription;
    }

    public double getBalance() {
        return balance;
    }

    public double getInvestSum() {
        return investSum;
    }

    public double getConsumeSum() {
        return consumeSum;
    }

    public boolean isQuietMode() {
        return quietMode;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public boolean isShowEventLabel() {
        return showEventLabel;
    }

    public List<Integer> getPushLevels() {
        return pushLevels;
    }
}
