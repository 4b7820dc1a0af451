/*
 * Read-only site record for directional monitoring: a string id, a numeric fid and a display name.
 */
package com.vellarex.voicesystem.auto.entity;

/**
 * 定向监测的站点: fid 决定页签图标
 */
public class Directional {

    private String id;
    private int fid;
    private String name;

    public String getId() {
        return id;
    }

    public int getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
