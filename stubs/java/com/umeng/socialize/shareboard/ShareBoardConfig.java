// Plain stand-in of the Umeng share service (not served): how the share board looks.
package com.umeng.socialize.shareboard;

import android.graphics.Color;

public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;

    String cancelButtonText = "取消";
    /**
     * Kept only: open in ShareAction never reads the item shape or the indicator flag, both of
     * which the Umeng board applies.
     */
    int menuItemBackgroundShape = 1;
    boolean titleVisibility = true;
    int shareboardBackgroundColor = Color.WHITE;
    boolean indicatorVisibility = true;

    public ShareBoardConfig setCancelButtonText(String text) {
        cancelButtonText = text;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisibility = visible;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisibility = visible;
        return this;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public boolean isTitleVisible() {
        return titleVisibility;
    }

    public int getShareboardBackgroundColor() {
        return shareboardBackgroundColor;
    }
}
