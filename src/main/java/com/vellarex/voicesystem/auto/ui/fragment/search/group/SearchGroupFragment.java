/*
 * Hosts three search tabs in a ViewPager, with a MagicIndicator tab strip bound to it. The tabs
 * are a local list, web search and hot search. titleList and the fragment list are kept in the
 * same order, so tab index i labels and selects fragments.get(i). Tapping a title moves the pager,
 * and ViewPagerHelper keeps the indicator in step with swipes. A navigator action closes the soft
 * keyboard.
 */
package com.vellarex.voicesystem.auto.ui.fragment.search.group;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.VitaminCommonNavigator;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.hot.SearchHotFragment;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.intnet.SearchIntnetFragment;
import com.vellarex.voicesystem.auto.ui.fragment.search.child.local.SearchLocalListFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SearchGroupFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<String> titleList = new ArrayList<>();
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private VitaminCommonNavigator vitaminCommonNavigator;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before the private initView, which looks up the pager and the
        // indicator in it.
        setContentView(R.layout.fragment_search);
        initView();
        initData();
    }

    private void initView() {
        setTitleBar(R.string.title_search);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        // The order here must match the fragments added further down. The navigator count comes
        // from titleList and the pager count from fragments, so a new tab needs an entry in both.
        titleList.add("站内");
        titleList.add("全网");
        titleList.add("热搜");

        vitaminCommonNavigator = new VitaminCommonNavigator(getActivity());
        // Adjust mode makes the titles share the strip's width instead of scrolling.
        vitaminCommonNavigator.setAdjustMode(true);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                // This title view blends from the normal color to the selected color as the pager
                // swipes toward its index.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(14.0f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_4a4a4a));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                // Each title captures its own index, so a tap selects that page, and the bound
                // indicator follows the page change.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In exact mode the line is a fixed 30dp wide whatever the title's width. It is
                // 3dp tall with 3dp rounded corners.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 30));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // An accelerating start edge and a decelerating end edge make the line stretch and
                // then catch up while it moves between tabs.
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.colorPrimary));
                return linePagerIndicator;
            }
        };
        vitaminCommonNavigator.setAdapter(commonNavigatorAdapter);
        // Closing the keyboard on a navigator action stops a keyboard opened by one tab's search
        // field from staying over another tab.
        vitaminCommonNavigator.setOnNavigatorActionListener(index -> AppUtil.closeKeyboard(getActivity(), mContentView));
        magicIndicator.setNavigator(vitaminCommonNavigator);
        LinearLayout titleContainer = vitaminCommonNavigator.getTitleContainer();
        // The dividers sit only between titles, not at the ends, and are inset by 15dp top and
        // bottom.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(getContext(), 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // Binding forwards the pager's scroll and selection events to the indicator, so the line
        // and colors track swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SearchLocalListFragment());
        fragments.add(new SearchIntnetFragment());
        fragments.add(new SearchHotFragment());
        // The child fragment manager scopes these pages to this fragment. getItem simply returns
        // the three instances built above, in index order.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });


    }

    private void initData() {


    }

}
