/*
 * Shows the topic screen: a filter bar over a row of tab titles and a pager with one list page per
 * topic. Loading runs in a fixed chain: initView builds the views and the presenter, initData
 * resets the filter state and asks for the filter menus, onGetTopicMenuList fills the menus and
 * default filters and then calls getList, and onGetList builds one page per topic plus a closing
 * "全部" page, each given the current RelationQueryMenuBean. A filter choice writes into that bean
 * and posts a sticky RefreshDataEvent(0). Topic actions arrive as events and act on the tab
 * currently shown.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.vellarex.framework.customviews.EasyStateView;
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
import com.vellarex.voicesystem.auto.event.TopicActionEvent;
import com.vellarex.voicesystem.auto.event.TopicRefreshEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.topic.detail.TopicDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.waring.list.WaringRuleManageActivity;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.list.TopicChildListDataFragment;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.PopuWindowUtil;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.text.MessageFormat;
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
 * 首页 -> 专题
 */
public class TopicChildListFragment extends BaseFragment implements View.OnClickListener, TopicChildListFragmentViewer {
    private final static String TAG = TopicChildListFragment.class.getSimpleName();

    /**
     * Backs the pager adapter, which reads this field on every call, so replacing the list and
     * notifying is enough to change the pages; index i matches titleList index i.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Backs the title navigator adapter and is read by onEvent to find the topic of the current
     * page, so it must stay index-aligned with mFragments.
     */
    private List<Topic> titleList = new ArrayList<>();
    /**
     * Created before initData runs, because initData reaches presenter.getTopicMenuList through
     * getTopicMenuList.
     */
    private TopicChildListFragmentPresenter presenter;

    private AppCompatCheckedTextView menuTimeCtv;
    private AppCompatCheckedTextView menuTypeCtv;
    private AppCompatCheckedTextView menuSortCtv;
    private AppCompatCheckedTextView menuSiteCtv;
    private AppCompatCheckedTextView menuScreenCtv;

    /**
     * The popup menu lists stay null until the menu response arrives; onClick ignores a tap while
     * its list is null or empty.
     */
    private List<PopuMenu> timePopuMenus;
    private List<PopuMenu> typePopuMenus;
    private List<PopuMenu> sortPopuMenus;
    private List<PopuMenu> sitePopuMenus;
    private List<Screen> screenMenus;

    /**
     * Each filter group stays null when the menu response lacks it, and the filter popup callback
     * then leaves that field of the query bean untouched.
     */
    private Screen screenSimilarCondition = null;
    private Screen screenGarbageCondition = null;
    private Screen screenWebsiteCondition = null;
    private Screen screenImportanceCondition = null;

    /**
     * Holds every current filter value; initData replaces it, and onGetList hands it to each page
     * fragment it creates.
     */
    private RelationQueryMenuBean relationQueryMenyBean;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private VitaminCommonNavigator vitaminCommonNavigator;

    /**
     * The order matters: the presenter must exist before initData requests menus, and initView()
     * must create both adapters before initData calls notifyDataSetChanged on them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_topic_child_list);

        initPresenter();
        initView();
        initData();
    }

    /**
     * Registers this fragment with the presenter so the request results come back through the
     * onGet… and onRemoveTopic methods below.
     */
    private void initPresenter() {
        presenter = new TopicChildListFragmentPresenter();
        presenter.setViewer(this);
    }

    /**
     * Resets to an empty state and restarts the whole chain; used on first start, on retry from
     * the state view and on TopicRefreshEvent.
     */
    private void initData() {
        //初始化过滤查询菜单条件
        relationQueryMenyBean = new RelationQueryMenuBean();
        // Fresh lists are assigned rather than cleared; both adapters read the fields at call
        // time, so they see the new empty lists.
        mFragments = new ArrayList<>();
        titleList = new ArrayList<>();
        // The pager and the titles are told at once, or the next layout finds their lists changed.
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
        // Only the menus are requested here; the tab list is fetched by onGetTopicMenuList once
        // the default filters are in the query bean.
        getTopicMenuList();
    }

    /**
     * Looks up the five menu label views, wires the state view, and connects the pager, the
     * navigator and the magic indicator; no data is loaded here.
     */
    private void initView() {

        menuTimeCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_time_ctv);
        menuTypeCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_type_ctv);
        menuSortCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_sort_ctv);
        menuSiteCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_site_ctv);
        menuScreenCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_screen_ctv);

        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        // A retry from the state view shows the loading layout and reruns initData, so a failed
        // menu load is retried from its start.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            initData();
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        // getChildFragmentManager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages,
            // so a new mFragments list replaces the old pages instead of the cached ones being
            // kept.
            @Override
            public int getItemPosition(Object object) {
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
                // ColorTransitionPagerTitleView blends from the normal to the selected color as
                // the pager scrolls between tabs.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titleList.get(index).getName());
                titleView.setTextSize(14);
                titleView.setNormalColor(getResources().getColor(R.color.color_4a4a4a));
                titleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                // index is captured per title, so tapping tab 2 always moves the pager to page 2.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 14dp width set below instead of the
                // width of the title text.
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
        // The action listener is set with an empty body, so navigator actions trigger nothing
        // here.
        vitaminCommonNavigator.setOnNavigatorActionListener(position -> {
        });
        magicIndicator.setNavigator(vitaminCommonNavigator);

        // Binding keeps the indicator's selected tab and scroll offset in step with swipes on the
        // pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * These listeners are attached only in onGetTopicMenuList. Each branch opens a popup for one
     * filter; its callback writes the selected ids into the query bean and posts a sticky
     * RefreshDataEvent(0) so the page lists reload with the new filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_time_ll://时间
                if (timePopuMenus == null || timePopuMenus.isEmpty()) {
                    return;
                }
                // The time menu's default entry is index 3, so the resets below require at least
                // four entries.
                PopuWindowUtil.showPopuMenu(getActivity(), timePopuMenus, v, menuTimeCtv, () -> {
                    PopuMenu timePopuMenu = VitaminUtils.getSelectedMenu(timePopuMenus);
                    // Choosing "自定义" opens two pickers in turn, start time then end time; any
                    // other entry uses that entry's id as the time type.
                    if (timePopuMenu != null && timePopuMenu.getName().equals("自定义")) {
                        // Dismiss listener for the end picker. An empty start or end time means no
                        // full range was picked, so it clears both times, reselects entry 3,
                        // restores its label and time type, and posts a refresh; after a confirmed
                        // pick both times are set and nothing is reset.
                        OnDismissListener onDismissListener = picker -> {
                            if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime()) || TextUtils.isEmpty(relationQueryMenyBean.getEndTime())) {
                                relationQueryMenyBean.setStartTime("");
                                relationQueryMenyBean.setEndTime("");
                                //清空选中状态
                                VitaminUtils.clearSelection(timePopuMenus, 3);
                                menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                            }
                        };

                        // On confirm, the start time is stored first, then the end picker opens;
                        // the boolean array of the pickerview library shows year, month, day, hour
                        // and minute and hides seconds.
                        new TimePickerBuilder(getContext(), (date, view) -> {
                            relationQueryMenyBean.setStartTime(TimeUtil.millisToStringDate(date.getTime()));
                            new TimePickerBuilder(getContext(), (endDate, endView) -> {
                                // The time type is cleared so that only the start and end times
                                // describe the custom range.
                                relationQueryMenyBean.setTimeType("");
                                relationQueryMenyBean.setEndTime(TimeUtil.millisToStringDate(endDate.getTime()));
                                EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                            }).setType(new boolean[]{true, true, true, true, true, false})
                                    .setTitleText("请选择结束时间")
                                    .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                    .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                    .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getEndTime(), false))
                                    .build().setOnDismissListener(onDismissListener).show();
                        }).setType(new boolean[]{true, true, true, true, true, false})
                                .setTitleText("请选择开始时间")
                                .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getStartTime(), true))
                                .build().setOnDismissListener(picker -> {
                            // Dismiss listener for the start picker: if no start time was ever
                            // chosen, the filter falls back to the default entry 3 in the same way
                            // as the end picker's reset.
                            if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime())) {
                                relationQueryMenyBean.setStartTime("");
                                relationQueryMenyBean.setEndTime("");
                                //清空选中状态
                                VitaminUtils.clearSelection(timePopuMenus, 3);
                                menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                            }
                        }).show();
                    } else {
                        // A preset entry discards any custom range; with no selected entry the
                        // time type becomes "".
                        relationQueryMenyBean.setStartTime("");
                        relationQueryMenyBean.setEndTime("");
                        relationQueryMenyBean.setTimeType(timePopuMenu != null ? timePopuMenu.getId() : "");
                        EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                    }
                }, true);

                break;
            case R.id.menu_type_ll://媒体类型
                if (typePopuMenus == null || typePopuMenus.isEmpty()) {
                    return;
                }
                // The media type filter is the result of VitaminUtils.getMenuIds over the whole
                // list; entry 0 is the "全部" entry added when the menus load.
                PopuWindowUtil.showPopuMenu(getActivity(), typePopuMenus, v, menuTypeCtv, () -> {
                    relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                });
                break;
            case R.id.menu_sort_ll://排序
                if (sortPopuMenus == null || sortPopuMenus.isEmpty()) {
                    return;
                }
                PopuWindowUtil.showPopuMenu(getActivity(), sortPopuMenus, v, menuSortCtv, () -> {
                    relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                });
                break;
            case R.id.menu_site_ll://情感倾向
                if (sitePopuMenus == null || sitePopuMenus.isEmpty()) {
                    return;
                }
                PopuWindowUtil.showPopuMenu(getActivity(), sitePopuMenus, v, menuSiteCtv, () -> {
                    relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                });
                break;
            case R.id.menu_more_ll://筛选
                if (screenMenus == null || screenMenus.isEmpty()) {
                    return;
                }
                // The filter panel is given the pager height plus 56dp; its callback updates only
                // the groups the menu response provided.
                PopuWindowUtil.showScreenPopuMenu(getActivity(), viewPager.getHeight() + AppUtil.dpToPixel(getActivity(), 56), screenMenus, v, menuScreenCtv, () -> {
                    if (screenMenus == null) {
                        return;
                    }
                    if (screenSimilarCondition != null)
                        relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
                    if (screenGarbageCondition != null)
                        relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
                    if (screenWebsiteCondition != null)
                        relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
                    if (screenImportanceCondition != null)
                        relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(0));
                });
                break;
        }

    }

    /**
     * 获取列表数据
     */
    @Override
    public void getList() {
        // The result comes back through onGetList, which replaces the loading layout.
        showLoadingLayout();
        presenter.getList();
    }

    /**
     * 获取列表数据 回调方法
     */
    @Override
    public void onGetList(HttpBaseResponse<List<Topic>> response) {
        // A missing response or missing data shows the empty layout and leaves the current tabs as
        // they are.
        if (response == null || response.getData() == null) {
            showEmptyLayout();
            return;
        }
        List<Topic> titleListTemp = response.getData();
        // The topics are copied into a new list, and "全部" is inserted at index size, which makes
        // it the last tab: with 3 topics the tabs are indices 0 to 2 for the topics and 3 for
        // "全部".
        titleList = new ArrayList<Topic>() {{
            addAll(titleListTemp);
        }};
        titleList.add(titleListTemp.size(), new Topic("全部"));
        mFragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // Each page gets its topic's id and the current query bean, so the defaults written in
            // setMenuDefault reach every page.
            mFragments.add(new TopicChildListDataFragment().getInstance(titleList.get(i).getId(), relationQueryMenyBean));
        }
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
        // Setting the limit to the page count keeps every page alive, 4 tabs giving a limit of 4,
        // so switching tabs does not recreate lists.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // The first tab is selected after every rebuild.
        viewPager.setCurrentItem(0);

        showContentLayout();
    }

    /**
     * 获取专题菜单列表
     */
    @Override
    public void getTopicMenuList() {
        presenter.getTopicMenuList();
    }

    /**
     * 获取专题菜单列表 回调方法
     */
    @Override
    public void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response) {
        // Without menu data nothing else can be set up, so an error layout is shown and the state
        // view's retry handler restarts from initData.
        if (response == null || response.getData() == null) {
            showToastMessage(getString(R.string.text_menu_data_load_error_tips));
            showErrorLayout();
            return;
        }
        TopicMenu topicMenu = response.getData();
        // The filter panel groups are rebuilt on each load, in the order similar, garbage,
        // website, importance.
        screenMenus = new ArrayList<>();
        if (topicMenu.getTimeCondition() != null)
            timePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getTimeCondition());
            }};
        if (topicMenu.getMediaCondition() != null)
            typePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getMediaCondition());
                // A "全部" entry with an empty id goes in front, so setMenuDefault's index 0 selects
                // it.
                add(0, new PopuMenu("", "全部"));
            }};
        if (topicMenu.getSortCondition() != null)
            sortPopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getSortCondition());
            }};
        if (topicMenu.getSentimentCondition() != null)
            sitePopuMenus = new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getSentimentCondition());
            }};
        if (topicMenu.getSimilarCondition() != null) {
            // The similar-article group preselects its second entry, index 1, so it needs at least
            // two entries, and the query bean starts with that entry's id.
            screenSimilarCondition = new Screen(0, "相似文", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getSimilarCondition());
                get(1).setSelection(true);
                relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
            screenMenus.add(screenSimilarCondition);
        }
        if (topicMenu.getGarbageCondition() != null) {
            // The garbage group preselects its first entry.
            screenGarbageCondition = new Screen(1, "垃圾文", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getGarbageCondition());
                get(0).setSelection(true);
            }});
            relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
            screenMenus.add(screenGarbageCondition);
        }

        if (topicMenu.getWebsiteCondition() != null) {
            screenWebsiteCondition = new Screen(2, "媒体级别", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getWebsiteCondition());
                // The flag is set on the source list's element; addAll copied the same object
                // references, so the screen's list shows it selected too.
                topicMenu.getWebsiteCondition().get(0).setSelection(true);
                relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
            screenMenus.add(screenWebsiteCondition);
        }

        if (topicMenu.getImportanceCondition() != null) {
            // Same as the website group: the first importance entry is selected through the shared
            // element and written into the query bean.
            screenImportanceCondition = new Screen(3, "重要性", new ArrayList<PopuMenu>() {{
                addAll(topicMenu.getImportanceCondition());
                topicMenu.getImportanceCondition().get(0).setSelection(true);
                relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(this));
            }});
            relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
            screenMenus.add(screenImportanceCondition);
        }

        // Attaching the click listeners only now means taps on the filter bar before the menus
        // load do nothing.
        findViewById(R.id.menu_time_ll).setOnClickListener(TopicChildListFragment.this);
        findViewById(R.id.menu_type_ll).setOnClickListener(TopicChildListFragment.this);
        findViewById(R.id.menu_sort_ll).setOnClickListener(TopicChildListFragment.this);
        findViewById(R.id.menu_site_ll).setOnClickListener(TopicChildListFragment.this);
        findViewById(R.id.menu_more_ll).setOnClickListener(TopicChildListFragment.this);

        // Defaults must be in the query bean before getList, because onGetList passes the bean to
        // each new page.
        setMenuDefault();

        //菜单加载完成后调用 加载数据
        getList();

    }

    /**
     * 移除专题
     */
    @Override
    public void removeTopic(String id) {
        // On success the presenter calls onRemoveTopic, which reloads the tabs.
        presenter.removeTopic(id);
    }

    /**
     * 移除专题 回调方法
     */
    @Override
    public void onRemoveTopic() {
        // Only the topic list is reloaded; menus and filters stay as they are.
        getList();
    }

    /**
     * 设置菜单选择项
     */
    private void setMenuDefault() {
        // The time default is index 3 and the others are index 0; each check only tests the
        // element, so a shorter list throws instead of being skipped.
        if (timePopuMenus != null && timePopuMenus.get(3) != null) {
            PopuMenu timePopuMenu = timePopuMenus.get(3);
            menuTimeCtv.setText(timePopuMenu.getName());
            timePopuMenu.setSelection(true);
            relationQueryMenyBean.setTimeType(VitaminUtils.getMenuIds(timePopuMenus));
        }
        if (typePopuMenus != null && typePopuMenus.get(0) != null) {
            PopuMenu typePopuMenu = typePopuMenus.get(0);
            menuTypeCtv.setText(typePopuMenu.getName());
            typePopuMenu.setSelection(true);
            relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
        }
        if (sortPopuMenus != null && sortPopuMenus.get(0) != null) {
            PopuMenu sortPopuMenu = sortPopuMenus.get(0);
            menuSortCtv.setText(sortPopuMenu.getName());
            sortPopuMenu.setSelection(true);
            relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
        }
        if (sitePopuMenus != null && sitePopuMenus.get(0) != null) {
            PopuMenu sitePopuMenu = sitePopuMenus.get(0);
            menuSiteCtv.setText(sitePopuMenu.getName());
            sitePopuMenu.setSelection(true);
            relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
        }

    }

    /**
     * 接收事件数据
     */
    @Override
    public void onEvent(Object obj) {
        // The base class handles the event first; only the two topic event types are handled here.
        super.onEvent(obj);
        if (obj instanceof TopicActionEvent) {
            TopicActionEvent event = (TopicActionEvent) obj;
            // The topic is taken from the tab currently shown, so the action applies to that tab.
            // Before any tab exists it is a topic without id, which only adding accepts.
            Topic topic = titleList.isEmpty() ? new Topic("") : titleList.get(viewPager.getCurrentItem());
            // Action codes: 1 adds a topic, 2 removes one, 3 opens its details, 4 opens the alert
            // rule list.
            switch (event.getAction()) {
                case 1://新增
                    TopicDetailActivity.start(getContext());
                    break;
                case 3://详情
                    // Details need a topic id; an empty id ends the handling here.
                    if (TextUtils.isEmpty(topic.getId())) {
                        return;
                    }
                    TopicDetailActivity.start(getContext(), topic.getId());
                    break;
                case 2://移除
                    if (TextUtils.isEmpty(topic.getId())) {
                        return;
                    }
                    // The confirmation title is the formatted string with the topic name wrapped
                    // in a red font tag and rendered as HTML; confirming calls removeTopic with
                    // the id.
                    showInfoDialog(Html.fromHtml(MessageFormat.format(getString(R.string.text_remove_topic_title), "<font color=\"#f45a5a\">" + topic.getName() + "</font>")), getString(R.string.text_remove_topic_tips), (dialog, which) -> {
                        removeTopic(topic.getId());
                    });
                    break;
                case 4: {//警报规则
                    // Alert rules need a topic with an id here, although the rule screen is
                    // started without one.
                    if (TextUtils.isEmpty(topic.getId())) {
                        return;
                    }
                    WaringRuleManageActivity.start(getContext());
                    break;
                }
            }

        } else if (obj instanceof TopicRefreshEvent) {
            // A refresh event rebuilds everything from the menu request on, and the filter choices
            // return to their defaults.
            initData();
        }
    }
}
