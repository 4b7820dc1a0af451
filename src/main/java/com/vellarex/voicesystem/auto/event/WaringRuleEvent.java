package com.vellarex.voicesystem.auto.event;

/**
 * 警告规则事件
 */
public class WaringRuleEvent {
}
