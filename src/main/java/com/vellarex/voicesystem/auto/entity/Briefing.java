/*
 * Read-only briefing with a string id and a name, on top of what BaseEntity adds.
 */
package com.vellarex.voicesystem.auto.entity;

import com.vellarex.framework.base.BaseEntity;

/**
 * 简报
 */
public class Briefing extends BaseEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
