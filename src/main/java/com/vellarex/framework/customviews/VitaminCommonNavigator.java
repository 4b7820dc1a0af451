package com.vellarex.framework.customviews;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * CommonNavigator that remembers the selected tab and tells a listener about every selection,
 * whether it comes from a bound ViewPager or from MagicIndicator.onPageSelected called directly.
 */
public class VitaminCommonNavigator extends CommonNavigator {

    private int selectionPosition;
    private onNavigatorActionListener onNavigatorActionListener;

    public VitaminCommonNavigator(Context context) {
        super(context);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        selectionPosition = position;
        if (onNavigatorActionListener != null) {
            onNavigatorActionListener.onScrollStateChanged(position);
        }
    }

    public int getSelectionPosition() {
        return selectionPosition;
    }

    public void setOnNavigatorActionListener(onNavigatorActionListener onNavigatorActionListener) {
        this.onNavigatorActionListener = onNavigatorActionListener;
    }

    /**
     * Called on every tab selection, with the selected position.
     */
    public interface onNavigatorActionListener {
        void onScrollStateChanged(int state);
    }
}
