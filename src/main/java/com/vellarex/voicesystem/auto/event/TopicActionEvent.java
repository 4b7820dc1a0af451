/*
 * Carries one action code fixed at construction. Codes outside 1 to 4 are not rejected.
 */
package com.vellarex.voicesystem.auto.event;

/**
 * 专题操作事件: 1 新增, 2 移除, 3 详情, 4 警报规则
 */
public class TopicActionEvent {

    private int action;

    public TopicActionEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
