package com.vellarex.voicesystem.auto.utils;

import android.text.TextUtils;

import com.vellarex.voicesystem.auto.entity.Location;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Location> {

    /**
     * Entries whose first letters are empty or "#" sort after lettered ones, and equal each other.
     * Letters compare with String.compareTo, so by character code.
     */
    @Override
    public int compare(Location o1, Location o2) {
        //根据ABCDEFG...来排序
        if (TextUtils.isEmpty(o2.getFirstLetters())
                || o2.getFirstLetters().equals("#")) {
            // 往上排
            return TextUtils.isEmpty(o1.getFirstLetters()) || o1.getFirstLetters().equals("#") ? 0 : -1;
        } else if (TextUtils.isEmpty(o1.getFirstLetters())
                || o1.getFirstLetters().equals("#")) {
            // 往下排
            return 1;
        } else {
            return o1.getFirstLetters().compareTo(o2.getFirstLetters());
        }
    }
}
