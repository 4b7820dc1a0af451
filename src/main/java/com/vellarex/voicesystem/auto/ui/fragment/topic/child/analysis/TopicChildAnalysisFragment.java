/*
 * Shows a tab per topic over a row of filter menus, and keeps the current filter choices in one
 * RelationQueryMenuBean. Loading runs in a fixed order: initData makes a new bean and asks the
 * presenter for the menu lists. onGetTopicMenuList builds the menus, picks their defaults,
 * registers the menu clicks and then requests the topic list. onGetList builds one
 * TopicChildAnalysisDataFragment per topic, each handed the same bean object. Each later menu
 * choice writes into that bean and posts a sticky RefreshDataEvent(4), and a TopicRefreshEvent
 * starts the whole sequence again.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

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
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.entity.Screen;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.event.RefreshDataEvent;
import com.vellarex.voicesystem.auto.event.TopicRefreshEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis.list.TopicChildAnalysisDataFragment;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter answers through the Viewer callbacks onGetTopicMenuList and onGetList. The menu
 * click listeners are set only inside onGetTopicMenuList, so onClick cannot run before the menu
 * lists exist.
 */
public class TopicChildAnalysisFragment extends BaseFragment implements View.OnClickListener, TopicChildAnalysisFragmentViewer {
    private static final String TAG = TopicChildAnalysisFragment.class.getSimpleName();
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private VitaminCommonNavigator vitaminCommonNavigator;
    /**
     * Kept index-aligned with titleList: page i shows topic i. Both lists are replaced as a whole
     * on each load rather than edited in place.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private List<Topic> titleList = new ArrayList<>();
    private TopicChildAnalysisFragmentPresenter presenter;
    private AppCompatCheckedTextView menuTimeCtv, menuTypeCtv, menuSortCtv, menuSiteCtv, menuScreenCtv;
    /**
     * The popup menus for time, media type, sort and sentiment. Each stays null until the menu
     * response holds that condition, which is why onClick and setMenuDefault check for null.
     */
    private List<PopuMenu> timePopuMenus, typePopuMenus, sortPopuMenus, sitePopuMenus;
    private List<Screen> screenMenus;
    /**
     * Replaced on every initData, so pages built after a reload get the new object while older
     * pages keep the old one.
     */
    private RelationQueryMenuBean relationQueryMenyBean;
    /**
     * Kept as fields so the "more" popup callback can read back what the user selected in each
     * group. A group whose condition was missing from the response stays null and is skipped
     * there.
     */
    private Screen screenSimilarCondition = null, screenGarbageCondition = null, screenWebsiteCondition = null, screenImportanceCondition = null;

    /**
     * Presenter setup must come before initData, because initData calls into the presenter at
     * once.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_topic_child_list);
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        presenter = new TopicChildAnalysisFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        relationQueryMenyBean = new RelationQueryMenuBean();
        getTopicMenuList();
    }

    /**
     * Binds the views and wires the tab navigator to the pager. The lists both adapters read are
     * still empty here, so nothing shows until onGetList fills them and calls
     * notifyDataSetChanged.
     */
    private void initView() {
        menuTimeCtv = findViewById(R.id.menu_time_ctv);
        menuTypeCtv = findViewById(R.id.menu_type_ctv);
        menuSortCtv = findViewById(R.id.menu_sort_ctv);
        menuSiteCtv = findViewById(R.id.menu_site_ctv);
        menuScreenCtv = findViewById(R.id.menu_screen_ctv);
        setEasyStateView(findViewById(R.id.state_view));
        // A retry from the error or empty state reruns the full load, menus first and then the
        // topic list.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            initData();
        });
        viewPager = ((ViewPager) findViewById(R.id.view_pager));
        magicIndicator = ((MagicIndicator) findViewById(R.id.magic_indicator));
        // The pages are child fragments, so their state is tied to this fragment rather than to
        // the activity.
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
                // A reload replaces every page, so the pages made with the new query bean are
                // shown instead of the old ones.
                return POSITION_NONE;
            }
        });
        vitaminCommonNavigator = new VitaminCommonNavigator(getActivity());
        // Reads titleList at call time, so once the field is reassigned a notifyDataSetChanged
        // redraws the tabs from the new list.
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_4a4a4a));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                // Tapping a tab moves the pager, and ViewPagerHelper.bind below keeps the
                // indicator in step when the user swipes instead.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 14));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                return indicator;
            }
        };
        vitaminCommonNavigator.setAdapter(commonNavigatorAdapter);
        vitaminCommonNavigator.setOnNavigatorActionListener(i -> {

        });
        magicIndicator.setNavigator(vitaminCommonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Each case opens one popup, and when a choice is made its callback writes that menu's
     * selected ids into the bean and posts a sticky RefreshDataEvent(4).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_time_ll:
                // Returns early if this menu never loaded, so no empty popup is shown.
                if (timePopuMenus == null || timePopuMenus.isEmpty()) return;
                PopuWindowUtil.showPopuMenu(getActivity(), timePopuMenus, v, menuTimeCtv, () -> {
                    PopuMenu popuMenu = VitaminUtils.getSelectedMenu(timePopuMenus);
                    // Choosing the entry named "自定义" opens two pickers in a row, start time then
                    // end time. Any other entry clears both times and keeps only that entry's id
                    // as the time type.
                    if (popuMenu != null && popuMenu.getName().equals("自定义")) {
                        // Used when the end picker closes. If either time is still empty, the
                        // range is dropped: the time menu goes back to entry 3, the default chosen
                        // in setMenuDefault, and that entry's id becomes the time type again.
                        OnDismissListener onDismissListener = o -> {
                            if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime()) || TextUtils.isEmpty(relationQueryMenyBean.getEndTime())) {
                                relationQueryMenyBean.setStartTime("");
                                relationQueryMenyBean.setEndTime("");
                                VitaminUtils.clearSelection(timePopuMenus, 3);
                                menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                            }
                        };
                        // A confirmed start time opens the end picker, and the bean changes and
                        // the refresh is posted only once an end time is confirmed.
                        TimePickerBuilder startPickerBuilder = new TimePickerBuilder(getContext(), (date, view) -> {
                            relationQueryMenyBean.setStartTime(TimeUtil.millisToStringDate(date.getTime()));
                            TimePickerBuilder endPickerBuilder = new TimePickerBuilder(getContext(), (endDate, endView) -> {
                                // An explicit range replaces the preset, so the time type is
                                // cleared and the two times are kept.
                                relationQueryMenyBean.setTimeType("");
                                relationQueryMenyBean.setEndTime(TimeUtil.millisToStringDate(endDate.getTime()));
                                EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                            });
                            // The six flags stand for year, month, day, hour, minute and second,
                            // so the pickers take times down to the minute.
                            endPickerBuilder.setType(new boolean[]{true, true, true, true, true, false});
                            endPickerBuilder.setTitleText("请选择结束时间");
                            endPickerBuilder.setSubmitColor(getContext().getColor(R.color.colorPrimary));
                            endPickerBuilder.setCancelColor(getContext().getColor(R.color.colorPrimary));
                            endPickerBuilder.setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getEndTime(), false));
                            endPickerBuilder.build().setOnDismissListener(onDismissListener).show();
                        });
                        startPickerBuilder.setType(new boolean[]{true, true, true, true, true, false});
                        startPickerBuilder.setTitleText("请选择开始时间");
                        startPickerBuilder.setSubmitColor(getContext().getColor(R.color.colorPrimary));
                        startPickerBuilder.setCancelColor(getContext().getColor(R.color.colorPrimary));
                        startPickerBuilder.setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getStartTime(), true));
                        // If the start picker is closed without a start time, the same fallback to
                        // entry 3 applies as for the end picker.
                        startPickerBuilder.build().setOnDismissListener(o -> {
                            if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime())) {
                                relationQueryMenyBean.setStartTime("");
                                relationQueryMenyBean.setEndTime("");
                                VitaminUtils.clearSelection(timePopuMenus, 3);
                                menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                            }
                        }).show();
                    } else {
                        relationQueryMenyBean.setStartTime("");
                        relationQueryMenyBean.setEndTime("");
                        relationQueryMenyBean.setTimeType(popuMenu != null ? popuMenu.getId() : "");
                        EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                    }
                }, true);
                break;
            case R.id.menu_type_ll:
                if (typePopuMenus == null || typePopuMenus.isEmpty()) return;
                // The type, sort and sentiment menus share one pattern: the ids of every selected
                // entry go into the matching bean field.
                PopuWindowUtil.showPopuMenu(getActivity(), typePopuMenus, v, menuTypeCtv, () -> {
                    relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                });
                break;
            case R.id.menu_sort_ll:
                if (sortPopuMenus == null || sortPopuMenus.isEmpty()) return;
                PopuWindowUtil.showPopuMenu(getActivity(), sortPopuMenus, v, menuSortCtv, () -> {
                    relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                });
                break;
            case R.id.menu_site_ll:
                if (sitePopuMenus == null || sitePopuMenus.isEmpty()) return;
                PopuWindowUtil.showPopuMenu(getActivity(), sitePopuMenus, v, menuSiteCtv, () -> {
                    relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                });
                break;
            case R.id.menu_more_ll:
                if (screenMenus == null || screenMenus.isEmpty()) return;
                // The vertical offset passed is 56 dp in pixels plus the pager's current height.
                PopuWindowUtil.showScreenPopuMenu(getActivity(), AppUtil.dpToPixel(getActivity(), 56.0) + viewPager.getHeight(), screenMenus, v, menuScreenCtv, () -> {
                    if (screenMenus == null) return;
                    // The Screen objects checked here are the same ones held in screenMenus, so
                    // selections made in the popup can be read back from these fields.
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
                    EventBus.getDefault().postSticky(new RefreshDataEvent(4));
                });
                break;
        }
    }


    /**
     * Shows the loading state and starts the topic list request. The result arrives in onGetList.
     */
    @Override
    public void getList() {
        showLoadingLayout();
        presenter.getList();
    }

    /**
     * Null data means no tabs, so the empty layout is shown. An empty but non-null list still
     * produces the single appended tab.
     */
    @Override
    public void onGetList(HttpBaseResponse<List<Topic>> response) {
        if (response == null || response.getData() == null) {
            showEmptyLayout();
            return;
        }
        List<Topic> list = response.getData();
        // Copies the response list, so appending the extra tab below does not change the response
        // data.
        titleList = new ArrayList<Topic>() {{
            addAll(list);
        }};
        // Puts the extra "全部" topic last. For example, three topics give four tabs, with "全部" at
        // index 3.
        titleList.add(list.size(), new Topic("全部"));
        mFragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // Every page is built with the current bean object, so the filters the user set before
            // this load carry over to the new pages.
            mFragments.add(new TopicChildAnalysisDataFragment().getInstance(titleList.get(i).getId(), relationQueryMenyBean));
        }
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        // Setting the limit to the page count keeps every page alive. For four tabs the limit is
        // 4, so no page is destroyed when the user moves away from it.
        viewPager.setOffscreenPageLimit(mFragments.size());
        showContentLayout();
    }

    @Override
    public void getTopicMenuList() {
        presenter.getTopicMenuList();
    }

    /**
     * A missing menu response stops the load before any click listeners are set or a topic list is
     * requested, leaving only the error layout with its retry.
     */
    @Override
    public void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response) {
        if (response == null || response.getData() == null) {
            showToastMessage(getString(R.string.text_menu_data_load_error_tips));
            showErrorLayout();
            return;
        }
        TopicMenu topicMenu = response.getData();
        // Rebuilt on each load so the "more" popup lists only the groups this response holds, in
        // the order similar, garbage, website, importance, with ids 0 to 3.
        screenMenus = new ArrayList<>();
        if (topicMenu.getTimeCondition() != null) {
            timePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getTimeCondition());
            }};
        }
        if (topicMenu.getMediaCondition() != null) {
            typePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getMediaCondition());
                // An extra first entry with an empty id is added ahead of the server's media
                // types, and setMenuDefault selects it as the default.
                add(0, new PopuMenu("", "全部"));
            }};
        }
        if (topicMenu.getSortCondition() != null) {
            sortPopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getSortCondition());
            }};
        }
        if (topicMenu.getSentimentCondition() != null) {
            sitePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getSentimentCondition());
            }};
        }
        if (topicMenu.getSimilarCondition() != null) {
            // The default for the similar group is entry 1, which is selected before its ids are
            // written into the bean.
            screenSimilarCondition = new Screen(0, "相似文", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getSimilarCondition());
                get(1).setSelection(true);
                relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
            screenMenus.add(screenSimilarCondition);
        }
        if (topicMenu.getGarbageCondition() != null) {
            // The default for the garbage group is entry 0.
            screenGarbageCondition = new Screen(1, "垃圾文", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getGarbageCondition());
                get(0).setSelection(true);
            }});
            relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
            screenMenus.add(screenGarbageCondition);
        }
        if (topicMenu.getWebsiteCondition() != null) {
            // addAll copies references, so setting the selection on the response's first entry
            // also selects the first entry of the new list.
            screenWebsiteCondition = new Screen(2, "媒体级别", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getWebsiteCondition());
                topicMenu.getWebsiteCondition().get(0).setSelection(true);
                relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
            screenMenus.add(screenWebsiteCondition);
        }
        if (topicMenu.getImportanceCondition() != null) {
            screenImportanceCondition = new Screen(3, "重要性", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getImportanceCondition());
                topicMenu.getImportanceCondition().get(0).setSelection(true);
                relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
            screenMenus.add(screenImportanceCondition);
        }
        // The menus are clickable only from this point, after every list they read has been built.
        findViewById(R.id.menu_time_ll).setOnClickListener(this);
        findViewById(R.id.menu_type_ll).setOnClickListener(this);
        findViewById(R.id.menu_sort_ll).setOnClickListener(this);
        findViewById(R.id.menu_site_ll).setOnClickListener(this);
        findViewById(R.id.menu_more_ll).setOnClickListener(this);
        // The defaults must be applied before getList, so the first pages are built from a bean
        // that already holds them.
        setMenuDefault();
        getList();
    }

    /**
     * Chooses the starting entry for each of the four popup menus: entry 3 for time and entry 0
     * for the others. It shows that entry's name on the menu label and writes the selected ids
     * into the bean.
     */
    private void setMenuDefault() {
        if (timePopuMenus != null && timePopuMenus.get(3) != null) {
            PopuMenu popuMenu = timePopuMenus.get(3);
            menuTimeCtv.setText(popuMenu.getName());
            popuMenu.setSelection(true);
            relationQueryMenyBean.setTimeType(VitaminUtils.getMenuIds(timePopuMenus));
        }
        if (typePopuMenus != null && typePopuMenus.get(0) != null) {
            PopuMenu popuMenu = typePopuMenus.get(0);
            menuTypeCtv.setText(popuMenu.getName());
            popuMenu.setSelection(true);
            relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
        }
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

    /**
     * A TopicRefreshEvent reruns initData, which replaces the bean and reloads the menus and then
     * the topic list, rebuilding every tab.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof TopicRefreshEvent) {
            initData();
        }
    }
}
