package com.vellarex.voicesystem.auto.event;

/**
 * 隐藏更新事件
 */
public class VersionHideBadge {
}
