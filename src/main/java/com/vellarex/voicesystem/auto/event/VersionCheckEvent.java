/*
 * Wraps one public hasNew flag, set by the constructor.
 */
package com.vellarex.voicesystem.auto.event;

/**
 * 软件更新事件
 */
public class VersionCheckEvent {

    public boolean hasNew;

    public VersionCheckEvent(boolean hasNew) {
        this.hasNew = hasNew;
    }

}
