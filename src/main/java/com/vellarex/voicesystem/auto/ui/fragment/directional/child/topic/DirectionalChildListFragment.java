/*
 * Shows a filterable, tabbed list of directional topics: a filter bar above a ViewPager whose tab
 * strip is a MagicIndicator. On start the presenter loads the filter menus first.
 * onGetTopicMenuList then builds the popup lists, writes their default choices into the query
 * bean, wires the bar, and only then calls getList. That reply builds one titled page per
 * Directional. Later filter changes update the query bean and post a sticky RefreshDataEvent on
 * EventBus; the pages are not rebuilt.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.VitaminCommonNavigator;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.TimeUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Directional;
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.entity.Screen;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.event.RefreshDataEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic.list.DirectionalChildListDataFragment;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.PopuWindowUtil;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class DirectionalChildListFragment extends BaseFragment implements View.OnClickListener, DirectionalChildListFragmentViewer {

    private static final String TAG = "DirectionalChildListFragment";

    /**
     * Created in initPresenter before initView and initData, so the first menu request has a
     * presenter to go through; replies come back through the viewer callbacks onGetTopicMenuList
     * and onGetList.
     */
    private DirectionalChildListFragmentPresenter presenter;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private VitaminCommonNavigator vitaminCommonNavigator;
    /**
     * Pages, one per entry of titleList at the same index. The pager adapter reads this field on
     * every call, so a replaced list takes effect on the next notify.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Tab data. getTitleView looks up its index here, so this list must stay the same length as
     * mFragments.
     */
    private List<Directional> titleList = new ArrayList<>();


    /**
     * Current filter state for all pages. onGetTopicMenuList and setMenuDefault fill it with
     * defaults, each popup callback updates it, and onGetList hands it to every page. initData
     * replaces it, which drops all earlier choices.
     */
    private RelationQueryMenuBean relationQueryMenyBean;


    // 时间筛选
    private AppCompatCheckedTextView menuTimeCtv;
    // 类型筛选
    private AppCompatCheckedTextView menuTypeCtv;
    // 排序筛选
    private AppCompatCheckedTextView menuSortCtv;
    // 情感筛选
    private AppCompatCheckedTextView menuSiteCtv;
    // 更多筛选
    private AppCompatCheckedTextView menuScreenCtv;


    // 弹框
    private List<PopuMenu> timePopuMenus;
    private List<PopuMenu> typePopuMenus;
    private List<PopuMenu> sortPopuMenus;
    private List<PopuMenu> sitePopuMenus;
    /**
     * Groups for the 'more' popup, in the order the four conditions are added. The list is rebuilt
     * empty on each menu reply.
     */
    private List<Screen> screenMenus;

    /**
     * Each stays null while the menu reply lacks that condition. In that case the 'more' callback
     * leaves the matching bean field unchanged.
     */
    private Screen screenSimilarCondition = null;
    private Screen screenGarbageCondition = null;
    private Screen screenWebsiteCondition = null;
    private Screen screenImportanceCondition = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout comes first, since initView looks up its views and initData uses the adapters
        // that initView sets.
        setContentView(R.layout.fragment_directional_child_list);
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        presenter = new DirectionalChildListFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        // A fresh bean means a retry starts from default filters, not from the last choices.
        relationQueryMenyBean = new RelationQueryMenuBean();
        mFragments = new ArrayList<>();
        titleList = new ArrayList<>();
        // The pager and the titles are told at once, or the next layout finds their lists changed.
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();

        // 加载弹框
        getTopicMenuList();
    }

    private void initView() {

        menuTimeCtv = findViewById(R.id.menu_time_ctv);
        menuTypeCtv = findViewById(R.id.menu_type_ctv);
        menuSortCtv = findViewById(R.id.menu_sort_ctv);
        menuSiteCtv = findViewById(R.id.menu_site_ctv);
        menuScreenCtv = findViewById(R.id.menu_screen_ctv);

        setEasyStateView(findViewById(R.id.state_view));
        // The retry button reruns the whole start-up chain: menus, then defaults, then the list.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            initData();
        });

        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes each notifyDataSetChanged treat every page as gone. A new
                // mFragments list is then shown in full, rather than the pager keeping old
                // fragments at matching positions.
                return POSITION_NONE;
            }
        });

        vitaminCommonNavigator = new VitaminCommonNavigator(getActivity());
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                // index is the tab position, and it matches the page at the same index of
                // mFragments.
                Directional directional = titleList.get(index);
                CommonPagerTitleView titleView = new CommonPagerTitleView(getContext());
                titleView.setContentView(R.layout.layout_directional_indicator);
                ImageView iconIv = titleView.findViewById(R.id.icon_iv);

                VitaminUtils.judgeSiteImage(iconIv, directional.getFid());
                TextView titleTv = titleView.findViewById(R.id.name_tv);
                titleTv.setText(directional.getName());

                // Selection only recolors the text. The icon size is driven by onLeave and onEnter
                // as the swipe progresses.
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // The icon shrinks linearly from 1.3 at leavePercent 0 to 0.8 at 1. At
                        // leavePercent 0.5 the scale is -0.5*0.5+1.3 = 1.05.
                        iconIv.setScaleX((0.8f - 1.3f) * leavePercent + 1.3f);
                        iconIv.setScaleY((0.8f - 1.3f) * leavePercent + 1.3f);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Mirror of onLeave: the icon grows from 0.8 at enterPercent 0 to 1.3 at
                        // 1, so two tabs halfway through a swipe meet at 1.05.
                        iconIv.setScaleX((1.3f - 0.8f) * enterPercent + 0.8f);
                        iconIv.setScaleY((1.3f - 0.8f) * enterPercent + 0.8f);
                    }
                });

                // Tapping a tab moves the pager; the binding made at the end of initView feeds the
                // scroll back to the indicator.
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the 14dp width set below instead of the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 14));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The start and end interpolators differ, so the line's two ends do not move in
                // step during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));

                return indicator;
            }
        };

        vitaminCommonNavigator.setAdapter(commonNavigatorAdapter);
        vitaminCommonNavigator.setOnNavigatorActionListener(action -> {

        });
        magicIndicator.setNavigator(vitaminCommonNavigator);
        // Bound last, once both adapters exist, so the indicator follows page scrolls and
        // selections.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    public void onClick(View v) {
        // Each case opens its popup only once its menu list has arrived and is non-empty; the list
        // stays null until onGetTopicMenuList sets it. Each confirmed choice is written into
        // relationQueryMenyBean and followed by a sticky RefreshDataEvent. Being sticky, the event
        // is also delivered to subscribers that register later.
        switch (v.getId()) {
            case R.id.menu_time_ll:

                if (timePopuMenus == null || timePopuMenus.isEmpty()) {
                    return;
                }
                PopuWindowUtil.showPopuMenu(getActivity(), timePopuMenus, v, menuTimeCtv, () -> {

                    PopuMenu popuMenu = VitaminUtils.getSelectedMenu(timePopuMenus);

                    // The "自定义" entry lets the user pick a range by hand: a start picker, then, on
                    // its submit, an end picker. Any other entry clears a hand-picked range and
                    // uses that entry's id as the time type.
                    if (popuMenu != null && popuMenu.getName().equals("自定义")) {


                        // Used by the end picker. If it closes while either bound is still empty,
                        // both bounds are cleared. The time filter then falls back to entry 3, the
                        // default set in setMenuDefault, with matching bar text and a refresh.
                        OnDismissListener onDismissListener = o -> {
                            if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime()) || TextUtils.isEmpty(relationQueryMenyBean.getEndTime())) {
                                relationQueryMenyBean.setStartTime("");
                                relationQueryMenyBean.setEndTime("");
                                VitaminUtils.clearSelection(timePopuMenus, 3);
                                menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                            }
                        };

                        new TimePickerBuilder(getContext(), (date, view) -> {
                            // The start time is stored before the end picker is built, so the end
                            // picker's dismiss check can see it.
                            relationQueryMenyBean.setStartTime(TimeUtil.millisToStringDate(date.getTime()));

                            new TimePickerBuilder(getContext(), (endDate, endView) -> {
                                // A hand-picked range clears the time type, leaving only the two
                                // bounds to describe the time filter.
                                relationQueryMenyBean.setTimeType("");
                                relationQueryMenyBean.setEndTime(TimeUtil.millisToStringDate(endDate.getTime()));
                                EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                            })
                                    .setType(new boolean[]{true, true, true, true, true, false})
                                    .setTitleText("请选择结束时间")
                                    .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                    .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                    .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getEndTime(), false))
                                    .build()
                                    .setOnDismissListener(onDismissListener)
                                    .show();
                        })
                                .setType(new boolean[]{true, true, true, true, true, false})
                                .setTitleText("请选择开始时间")
                                .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getStartTime(), true))
                                .build().setOnDismissListener(o -> {
                            // Start picker closed with no start time stored: the range is
                            // abandoned and the filter reverts to entry 3, as in
                            // onDismissListener.
                            if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime())) {
                                relationQueryMenyBean.setStartTime("");
                                relationQueryMenyBean.setEndTime("");
                                VitaminUtils.clearSelection(timePopuMenus, 3);
                                menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                            }
                        }).show();

                    } else {
                        relationQueryMenyBean.setStartTime("");
                        relationQueryMenyBean.setEndTime("");
                        // With no selected entry, the time type is set to empty.
                        relationQueryMenyBean.setTimeType(popuMenu != null ? popuMenu.getId() : "");
                        EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                    }
                }, true);
                break;
            case R.id.menu_type_ll:

                if (typePopuMenus == null || typePopuMenus.isEmpty()) {
                    return;
                }
                PopuWindowUtil.showPopuMenu(getActivity(), typePopuMenus, v, menuTypeCtv, () -> {
                    // This bar entry is hidden in onGetTopicMenuList and gets no click listener
                    // there, so the bar never leads to this case.
                    relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                });
                break;
            case R.id.menu_sort_ll:

                if (sortPopuMenus == null || sortPopuMenus.isEmpty()) {
                    return;
                }
                PopuWindowUtil.showPopuMenu(getActivity(), sortPopuMenus, v, menuSortCtv, () -> {
                    relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                });
                break;
            case R.id.menu_site_ll:

                if (sitePopuMenus == null || sitePopuMenus.isEmpty()) {
                    return;
                }
                PopuWindowUtil.showPopuMenu(getActivity(), sitePopuMenus, v, menuSiteCtv, () -> {
                    relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                });
                break;
            case R.id.menu_more_ll:

                if (screenMenus == null || screenMenus.isEmpty()) {
                    return;
                }

                // The second argument is the pager height plus 56dp converted to pixels.
                PopuWindowUtil.showScreenPopuMenu(getActivity(), viewPager.getHeight() + AppUtil.dpToPixel(getActivity(), 56), screenMenus, v, menuScreenCtv, () -> {
                    if (screenMenus == null) {
                        return;
                    }
                    // Only groups that came in the menu reply are copied. Each group contributes
                    // the ids of the entries selected in its section of the popup.
                    if (screenSimilarCondition != null) {
                        relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
                    }

                    if (screenGarbageCondition != null) {
                        relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
                    }

                    if (screenWebsiteCondition != null) {
                        relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
                    }

                    if (screenImportanceCondition != null) {
                        relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
                    }
                    EventBus.getDefault().postSticky(new RefreshDataEvent(5));
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void getList() {
        // The loading state stays until onGetList swaps it for the empty or the content layout.
        showLoadingLayout();
        presenter.getList();
    }

    @Override
    public void onGetList(HttpBaseResponse<List<Directional>> response) {

        // A null reply or null data shows the empty layout and keeps the current pages. An empty
        // list instead gives zero pages under the content layout.
        if (response == null || response.getData() == null) {
            showEmptyLayout();
            return;
        }

        // The reply's entries go into a new list, which then replaces titleList as a whole.
        titleList = new ArrayList<Directional>() {{
            addAll(response.getData());
        }};

        mFragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // Each page gets its Directional's id and relationQueryMenyBean, so all pages start
            // from the same filters.
            mFragments.add(new DirectionalChildListDataFragment().getInstance(titleList.get(i).getId(), relationQueryMenyBean));
        }

        // As in initData, both adapters are notified together, because each reads one of the two
        // lists just replaced.
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
        // Setting the limit to the page count keeps every page alive while switching tabs.
        // ViewPager raises a limit below 1 to 1, so zero pages still gives a valid call.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // Each reload returns to the first tab.
        viewPager.setCurrentItem(0);
        showContentLayout();
    }

    /**
     * 获取筛选项
     */
    @Override
    public void getTopicMenuList() {
        presenter.getTopicMenuList();
    }

    @Override
    public void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response) {

        // Without menus nothing else loads; the error layout's retry button runs initData again.
        if (response == null || response.getData() == null) {
            showToastMessage(getString(R.string.text_menu_data_load_error_tips));
            showErrorLayout();
            return;
        }

        TopicMenu topicMenuBean = response.getData();
        // Starts empty on every reply, so a group missing from the reply does not appear in the
        // 'more' popup.
        screenMenus = new ArrayList<>();

        if (topicMenuBean.getTimeCondition() != null) {
            // A list is replaced only when the reply has that condition; otherwise the earlier
            // value, null at first, stays. The double-brace form makes an anonymous ArrayList
            // subclass, so inside the braces this and get refer to the new list.
            timePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getTimeCondition());
            }};
        }

        if (topicMenuBean.getMediaCondition() != null) {
            typePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getMediaCondition());
                // An entry with an empty id and the name "全部" goes in front, so it becomes index
                // 0, the one setMenuDefault selects.
                add(0, new PopuMenu("", "全部"));
            }};
        }

        if (topicMenuBean.getSortCondition() != null) {
            sortPopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getSortCondition());
            }};
        }

        if (topicMenuBean.getSentimentCondition() != null) {
            sitePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getSentimentCondition());
            }};
        }

        if (topicMenuBean.getSimilarCondition() != null) {
            // Index 1 is preselected, so the reply must hold at least two similar-text entries.
            // The ids are written into the bean inside the initializer and again just after, from
            // the finished Screen.
            screenSimilarCondition = new Screen(0, "相似文", new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getSimilarCondition());
                get(1).setSelection(true);
                relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
            screenMenus.add(screenSimilarCondition);
        }

        if (topicMenuBean.getGarbageCondition() != null) {
            // Index 0 is the default for the garbage-text group.
            screenGarbageCondition = new Screen(1, "垃圾文", new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getGarbageCondition());
                get(0).setSelection(true);
            }});
            relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
            screenMenus.add(screenGarbageCondition);
        }

        if (topicMenuBean.getWebsiteCondition() != null) {
            screenWebsiteCondition = new Screen(2, "媒体级别", new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getWebsiteCondition());
                // Selection is set through the reply's own list. addAll put the same PopuMenu
                // objects into the copy, so the entry shows as selected in the popup too.
                topicMenuBean.getWebsiteCondition().get(0).setSelection(true);
                relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
            screenMenus.add(screenWebsiteCondition);
        }

        if (topicMenuBean.getImportanceCondition() != null) {
            screenImportanceCondition = new Screen(3, "重要性", new ArrayList<PopuMenu>() {{
                addAll(topicMenuBean.getImportanceCondition());
                // Same approach as the website group: the first importance entry is marked through
                // the reply's list, whose objects the copy shares.
                topicMenuBean.getImportanceCondition().get(0).setSelection(true);
                relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
            screenMenus.add(screenImportanceCondition);
        }

        // Listeners are attached only after the menu lists exist, so a tap cannot open a popup
        // before data arrives. The type entry is hidden and left without a listener.
        findViewById(R.id.menu_time_ll).setOnClickListener(this);
        findViewById(R.id.menu_type_ll).setVisibility(View.GONE);
        findViewById(R.id.menu_sort_ll).setOnClickListener(this);
        findViewById(R.id.menu_site_ll).setOnClickListener(this);
        findViewById(R.id.menu_more_ll).setOnClickListener(this);

        // Defaults must be applied before getList, because the pages created in onGetList receive
        // relationQueryMenyBean as it stands at that moment.
        setMenuDefault();

        // 初始化时加载数据
        getList();
    }

    /**
     * 默认选中
     */
    private void setMenuDefault() {

        // Entry 3 is the default time choice and the one the custom-range dismiss handlers fall
        // back to. The list must hold at least four entries, since get(3) throws before the null
        // check can apply.
        if (timePopuMenus != null && timePopuMenus.get(3) != null) {
            PopuMenu popuMenu = timePopuMenus.get(3);
            menuTimeCtv.setText(popuMenu.getName());
            popuMenu.setSelection(true);
            relationQueryMenyBean.setTimeType(VitaminUtils.getMenuIds(timePopuMenus));
        }

        // The default type is the "全部" entry inserted at index 0, even though its bar entry is
        // hidden.
        if (typePopuMenus != null && typePopuMenus.get(0) != null) {
            PopuMenu popuMenu = typePopuMenus.get(0);
            menuTypeCtv.setText(popuMenu.getName());
            popuMenu.setSelection(true);
            relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
        }

        // The other bars default to their first entry: the bar text shows it, it is marked
        // selected, and its ids go into the bean.
        if (sortPopuMenus != null && sortPopuMenus.get(0) != null) {
            PopuMenu popuMenu = sortPopuMenus.get(0);
            menuSortCtv.setText(popuMenu.getName());
            popuMenu.setSelection(true);
            relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
        }

        if (sitePopuMenus != null && sitePopuMenus.get(0) != null) {
            PopuMenu popuMenu = sitePopuMenus.get(0);
            menuSiteCtv.setText(popuMenu.getName());
            popuMenu.setSelection(true);
            relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
        }
    }
}
