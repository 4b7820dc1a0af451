/*
 * Overrides fragment view creation to call the inherited initView with the saved state and return
 * the inherited mContentView, inflating nothing here.
 */
package com.vellarex.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseChildFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化
        initView(savedInstanceState);
        return mContentView;
    }
}
