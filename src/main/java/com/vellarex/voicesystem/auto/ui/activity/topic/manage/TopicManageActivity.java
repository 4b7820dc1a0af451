/*
 * Builds a screen with a title bar, an add button, and two tabs over a ViewPager, all set up in
 * initView during onCreate. A MagicIndicator tab strip gets its titles and underline from an
 * anonymous CommonNavigatorAdapter that reads titleList. ViewPagerHelper.bind makes the strip
 * follow pager swipes, and each title's click listener moves the pager, so the two stay in step
 * both ways. The pager holds two TopicManageFragment pages, built with arguments 1 and 0, in the
 * same order as the titles. Tapping the title-bar button opens TopicDetailActivity through
 * onClick.
 */
package com.vellarex.voicesystem.auto.ui.activity.topic.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.VitaminCommonNavigator;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.ui.activity.topic.detail.TopicDetailActivity;
import com.vellarex.voicesystem.auto.ui.fragment.topic.manage.TopicManageFragment;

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

public class TopicManageActivity extends BaseActivity implements View.OnClickListener{

    private AppCompatImageButton manageBt;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private CommonNavigatorAdapter commonNavigatorAdapter;
    private VitaminCommonNavigator vitaminCommonNavigator;

    /**
     * Tab titles read by the navigator adapter for both tab count and labels; entry i labels pager
     * page i, so its order has to match the fragments list built below.
     */
    private List<String> titleList = new ArrayList<>();

    /**
     * Starts the screen with no extras; everything shown comes from what initView builds.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TopicManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the white window tint is set again each
        // time the screen comes back to the foreground.
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initView() {
        showBackView();
        setTitleBarColor(R.color.color_ffffff);
        setTitleBar(R.string.text_topic_setting, R.color.color_404040);

        // The title bar's share button id is reused as the add button: its icon is swapped and it
        // is made visible before the click listener is attached at the end of initView.
        manageBt = findViewById(R.id.include_title_bar_share_ibtn);
        manageBt.setImageResource(R.mipmap.menubar_icon_add);
        manageBt.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        // Two fixed labels: the first names page 0 and the second names page 1.
        titleList.add("我的专题");
        titleList.add("已停用");
        vitaminCommonNavigator = new VitaminCommonNavigator(this);
        // Adjust mode makes the titles split the navigator's width evenly instead of scrolling.
        vitaminCommonNavigator.setAdjustMode(true);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colours
                // while the pager scrolls, so a half-swiped tab shows a mixed colour.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_4a4a4a));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each listener keeps the tab position it was built
                        // for.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 60dp width set below, centred under the
                // title, rather than matching the title or page width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 60));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The start and end edges of the line use different interpolators, so while
                // swiping the line stretches toward the next tab and then catches up.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                return indicator;
            }
        };
        vitaminCommonNavigator.setAdapter(commonNavigatorAdapter);
        vitaminCommonNavigator.setOnNavigatorActionListener(new VitaminCommonNavigator.onNavigatorActionListener() {
            @Override
            public void onScrollStateChanged(int state) {
                //导航栏滚动时收起键盘
                AppUtil.closeKeyboard(TopicManageActivity.this, viewPager);
            }
        });
        magicIndicator.setNavigator(vitaminCommonNavigator);

        LinearLayout titleContainer = vitaminCommonNavigator.getTitleContainer(); // must after setNavigator
        // SHOW_DIVIDER_MIDDLE draws dividers only between titles, so with two tabs a single
        // splitter appears, inset 15dp at top and bottom.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));

        // Sends the pager's scroll and selection events to the indicator so the strip tracks
        // swipes; the title click listeners handle the other direction.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Position 0 gets argument 1 and position 1 gets argument 0, in the same order as
        // titleList.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TopicManageFragment().getInstance(1));
        fragments.add(new TopicManageFragment().getInstance(0));
        // The adapter only hands out the prebuilt instances from the final list captured here;
        // getCount follows the list size.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        manageBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the title-bar button has this listener, so any other id falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.include_title_bar_share_ibtn:
                TopicDetailActivity.start(this);
                break;
            default:
                break;
        }
    }
}
