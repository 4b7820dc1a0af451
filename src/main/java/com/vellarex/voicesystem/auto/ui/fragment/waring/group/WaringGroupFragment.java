/*
 * Shows warning topics as swipeable tabs above a row of filter menus, with one WaringChildFragment
 * per tab. Loading runs in a fixed order: initView builds the presenter, views and adapters, then
 * initData creates a fresh RelationQueryMenuBean and requests the filter menus. onGetTopicMenuList
 * fills the menu lists, writes the defaults into the bean and only then requests the topics, and
 * onGetList builds the tabs and children, handing each the same bean. Menu picks and
 * WaringLocationEvent write into that bean and post a sticky RefreshDataEvent(1). A
 * TopicRefreshEvent or the state view's retry action restarts the whole sequence with a new bean,
 * which drops earlier filters.
 */
package com.vellarex.voicesystem.auto.ui.fragment.waring.group;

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
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.customviews.VitaminCommonNavigator;
import com.vellarex.framework.util.TimeUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Location;
import com.vellarex.voicesystem.auto.entity.PopuMenu;
import com.vellarex.voicesystem.auto.entity.RelationQueryMenuBean;
import com.vellarex.voicesystem.auto.entity.Topic;
import com.vellarex.voicesystem.auto.entity.TopicMenu;
import com.vellarex.voicesystem.auto.event.RefreshDataEvent;
import com.vellarex.voicesystem.auto.event.TopicRefreshEvent;
import com.vellarex.voicesystem.auto.event.WaringLocationEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.ui.activity.location.LocationListActivity;
import com.vellarex.voicesystem.auto.ui.fragment.waring.child.WaringChildFragment;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.PopuWindowUtil;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.ArrayList;
import java.util.Date;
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

public class WaringGroupFragment extends BaseFragment implements View.OnClickListener, WaringGroupFragmentViewer {
    private static final String TAG = WaringGroupFragment.class.getSimpleName();

    /**
     * Tab titles; index i names the page at mFragments index i. onGetList replaces the whole list
     * and always puts a synthetic "全部" topic at index 0.
     */
    private List<Topic> titleList = new ArrayList<>();
    /**
     * One child per title. Both pager adapters read this list and titleList directly, so the two
     * lists must be swapped together before either adapter is notified.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    private AppCompatCheckedTextView menuTimeCtv, menuTypeCtv, menuSortCtv, menuSiteCtv, menuScreenCtv;

    /**
     * Filter menu entries, null until onGetTopicMenuList copies them from the response. onClick
     * ignores a tap while its list is null or empty.
     */
    private List<PopuMenu> timePopuMenus, typePopuMenus, waringTypeMenus, waringLevelPopuMenus;

    private WaringGroupFragmentPresenter presenter;

    /**
     * Filter state written by the menu callbacks and location events and passed to each child
     * fragment. initData replaces it with a new instance.
     */
    private RelationQueryMenuBean relationQueryMenyBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenter must exist before initData sends the first request, and the views must be
        // bound before any response callback writes to them.
        setContentView(R.layout.fragment_waring);
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        presenter = new WaringGroupFragmentPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        // A new bean drops every filter chosen so far, and children built later in onGetList
        // receive this instance.
        relationQueryMenyBean = new RelationQueryMenuBean();
        getTopicMenuList();
    }

    private void initView() {
        setTitleBar(getString(R.string.title_warning));
        menuTimeCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_time_ctv);
        menuTypeCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_type_ctv);
        menuSortCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_sort_ctv);
        menuSiteCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_site_ctv);
        menuScreenCtv = (AppCompatCheckedTextView) findViewById(R.id.menu_screen_ctv);
        menuScreenCtv.setBackgroundResource(R.mipmap.bar_icon_gps);

        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        // Retry from the error or empty layout shows the loading layout and repeats the full load:
        // menus first, then topics.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> {
            showLoadingLayout();
            initData();
        });


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        //初始化viewPager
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
                // POSITION_NONE makes the pager discard and recreate every page on
                // notifyDataSetChanged. Without it, pages built from an older mFragments list
                // could stay on screen after a reload.
                return POSITION_NONE;
            }
        });

        //初始化magicIndicator
        VitaminCommonNavigator vitaminCommonNavigator = new VitaminCommonNavigator(getActivity());
        // Reads titleList at call time. Its count must equal mFragments.size(), or the tabs and
        // the pages fall out of step.
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titleList.get(index).getName());
                titleView.setTextSize(14);
                titleView.setNormalColor(getResources().getColor(R.color.color_4a4a4a));
                titleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; swipes reach the indicator through
                        // ViewPagerHelper.bind below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 14dp width set below rather than at the
                // title's width.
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
        vitaminCommonNavigator.setOnNavigatorActionListener(index -> {
        });
        magicIndicator.setNavigator(vitaminCommonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View view) {
        // Each filter case opens a popup for its menu list. The callback runs after a pick, writes
        // the chosen ids into the bean and posts a sticky RefreshDataEvent(1), which EventBus also
        // keeps for subscribers that register later.
        switch (view.getId()) {
            case R.id.menu_time_ll:
                if (timePopuMenus == null || timePopuMenus.isEmpty())
                    return;

                PopuWindowUtil.showPopuMenu(getActivity(), timePopuMenus, view, menuTimeCtv, () -> {
                    final PopuMenu menu = VitaminUtils.getSelectedMenu(timePopuMenus);
                    // Choosing the "自定义" entry opens two pickers in turn, start time and then end
                    // time, instead of filtering by the entry's id.
                    if (menu != null && menu.getName().equals("自定义")) {
                        // Runs whenever the end picker closes. If either time is still blank, the
                        // partial range is dropped and the time filter goes back to the entry at
                        // index 3, the same default that setMenuDefault applies. A completed range
                        // passes through unchanged.
                        OnDismissListener dismissListener = new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime()) || TextUtils.isEmpty(relationQueryMenyBean.getEndTime())) {
                                    relationQueryMenyBean.setStartTime("");
                                    relationQueryMenyBean.setEndTime("");
                                    VitaminUtils.clearSelection(timePopuMenus, 3);
                                    menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                    relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                    EventBus.getDefault().postSticky(new RefreshDataEvent(1));
                                }
                            }
                        };

                        //结束时间
                        TimePickerView endTimePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // The time type is cleared so that the start and end strings alone
                                // describe the range.
                                relationQueryMenyBean.setTimeType("");
                                relationQueryMenyBean.setEndTime(TimeUtil.millisToStringDate(date.getTime()));
                                EventBus.getDefault().postSticky(new RefreshDataEvent(1));
                            }
                        })
                                .setType(new boolean[]{true, true, true, true, true, false})
                                .setTitleText("请选择结束时间")
                                .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getEndTime(), false))
                                .build();
                        endTimePickerView.setOnDismissListener(dismissListener);

                        //开始时间
                        TimePickerView startTimePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                relationQueryMenyBean.setStartTime(TimeUtil.millisToStringDate(date.getTime()));
                                endTimePickerView.show();
                            }
                        })
                                .setType(new boolean[]{true, true, true, true, true, false})
                                .setTitleText("请选择开始时间")
                                .setSubmitColor(getContext().getColor(R.color.colorPrimary))
                                .setCancelColor(getContext().getColor(R.color.colorPrimary))
                                .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getStartTime(), true))
                                .build();

                        //未选择开始时间时恢复默认
                        startTimePickerView.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime())) {
                                    relationQueryMenyBean.setStartTime("");
                                    relationQueryMenyBean.setEndTime("");
                                    VitaminUtils.clearSelection(timePopuMenus, 3);
                                    menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                    relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                    EventBus.getDefault().postSticky(new RefreshDataEvent(1));
                                }
                            }
                        });

                        // Only the start picker is shown here; the end picker appears from the
                        // start picker's select callback.
                        startTimePickerView.show();
                    } else {
                        // Any other entry clears an earlier custom range and filters by the
                        // entry's id, or by an empty id when nothing is selected.
                        relationQueryMenyBean.setStartTime("");
                        relationQueryMenyBean.setEndTime("");
                        relationQueryMenyBean.setTimeType(menu != null ? menu.getId() : "");
                        EventBus.getDefault().postSticky(new RefreshDataEvent(1));
                    }
                }, true);
                break;
            case R.id.menu_type_ll:
                if (typePopuMenus == null || typePopuMenus.isEmpty())
                    return;

                PopuWindowUtil.showPopuMenu(getActivity(), typePopuMenus, view, menuTypeCtv, () -> {
                    // Media type, warning type and warning level each store the id string that
                    // VitaminUtils.getMenuIds builds from their whole menu list.
                    relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(1));
                });
                break;
            case R.id.menu_sort_ll:
                if (waringTypeMenus == null || waringTypeMenus.isEmpty())
                    return;

                PopuWindowUtil.showPopuMenu(getActivity(), waringTypeMenus, view, menuSortCtv, () -> {
                    relationQueryMenyBean.setWarnType(VitaminUtils.getMenuIds(waringTypeMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(1));
                });
                break;
            case R.id.menu_site_ll:
                if (waringLevelPopuMenus == null || waringLevelPopuMenus.isEmpty())
                    return;

                PopuWindowUtil.showPopuMenu(getActivity(), waringLevelPopuMenus, view, menuSiteCtv, () -> {
                    relationQueryMenyBean.setWarningLevel(VitaminUtils.getMenuIds(waringLevelPopuMenus));
                    EventBus.getDefault().postSticky(new RefreshDataEvent(1));
                });
                break;
            case R.id.menu_more_ll:
                // Passes the locations from the last WaringLocationEvent; all three are null until
                // one arrives.
                LocationListActivity.start(getContext(), location, cityLocation, countyLocation);
                break;
        }
    }

    /**
     * Filled only by WaringLocationEvent. Of the three, only countyLocation feeds the query bean.
     */
    private Location location;
    private Location cityLocation;
    private Location countyLocation;

    @Override
    public void getList() {
        // Shows the loading layout first. The result comes back through onGetList, and failures go
        // to the viewer's onError instead.
        showLoadingLayout();

        presenter.getList();
    }

    @Override
    public void onGetList(HttpBaseResponse<List<Topic>> response) {
        // A missing body shows the empty layout and leaves the current tabs unchanged.
        if (response == null || response.getData() == null) {
            showEmptyLayout();
            return;
        }
        List<Topic> subList = response.getData();
        // The server topics are copied and a "全部" topic is put in front, so n topics give n + 1
        // tabs. For example, three topics become four tabs with "全部" at index 0.
        titleList = new ArrayList<Topic>() {{
            addAll(subList);
        }};
        titleList.add(0, new Topic("全部"));

        mFragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // Each child gets its topic's id and the current bean.
            mFragments.add(new WaringChildFragment().getInstance(titleList.get(i).getId(), relationQueryMenyBean));
        }

        // Both adapters are notified only after titleList and mFragments have both been replaced.
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
        // A limit equal to the page count keeps every child alive. With four tabs the limit is
        // four, so switching tabs does not recreate pages.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setCurrentItem(0);

        showContentLayout();
    }

    @Override
    public void getTopicMenuList() {
        presenter.getTopicMenuList();
    }

    @Override
    public void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response) {
        // A menu list is copied only when its condition is present. A missing condition leaves
        // that list as it was, which is null on the first load.
        if (response != null && response.getData() != null) {
            TopicMenu topicMenu = response.getData();

            if (topicMenu.getTimeCondition() != null) {
                timePopuMenus = new ArrayList<PopuMenu>() {{
                    addAll(topicMenu.getTimeCondition());
                }};
            }
            if (topicMenu.getMediaCondition() != null) {
                typePopuMenus = new ArrayList<PopuMenu>() {{
                    addAll(topicMenu.getMediaCondition());
                    // Only the media type menu gets a "全部" entry with an empty id put in front,
                    // and setMenuDefault picks it as the default.
                    add(0, new PopuMenu("", "全部"));
                }};
            }
            if (topicMenu.getWarnTypeCondition() != null) {
                waringTypeMenus = new ArrayList<PopuMenu>() {{
                    addAll(topicMenu.getWarnTypeCondition());
                }};
            }
            if (topicMenu.getWarnLevelCondition() != null) {
                waringLevelPopuMenus = new ArrayList<PopuMenu>() {{
                    addAll(topicMenu.getWarnLevelCondition());
                }};
            }
            // Listeners are attached only once menu data has arrived, so the filter row does
            // nothing before the first successful load.
            findViewById(R.id.menu_time_ll).setOnClickListener(this);
            findViewById(R.id.menu_type_ll).setOnClickListener(this);
            findViewById(R.id.menu_sort_ll).setOnClickListener(this);
            findViewById(R.id.menu_site_ll).setOnClickListener(this);
            findViewById(R.id.menu_more_ll).setOnClickListener(this);

            // Defaults go into the bean before getList, so the children created in onGetList start
            // with them.
            setMenuDefault();
            getList();
        } else {
            // On failure the topic list is never requested, and the screen stays on the error
            // layout until a retry.
            showToastMessage(getString(R.string.text_menu_data_load_error_tips));
            showErrorLayout();
        }
    }

    private void setMenuDefault() {
        // The time default is the entry at index 3; both custom-range fallbacks in onClick restore
        // this same entry.
        if (timePopuMenus != null && timePopuMenus.get(3) != null) {
            final PopuMenu menu = timePopuMenus.get(3);
            menuTimeCtv.setText(menu.getName());
            menu.setSelection(true);
            relationQueryMenyBean.setTimeType(VitaminUtils.getMenuIds(timePopuMenus));
        }

        // Index 0 here is the "全部" entry added in onGetTopicMenuList.
        if (typePopuMenus != null && typePopuMenus.get(0) != null) {
            PopuMenu menu = typePopuMenus.get(0);
            menuTypeCtv.setText(menu.getName());
            menu.setSelection(true);
            relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
        }

        // An empty warning type or level list from the server leaves that menu without a default.
        if (waringTypeMenus != null && !waringTypeMenus.isEmpty() && waringTypeMenus.get(0) != null) {
            PopuMenu menu = waringTypeMenus.get(0);
            menuSortCtv.setText(menu.getName());
            menu.setSelection(true);
            relationQueryMenyBean.setWarnType(VitaminUtils.getMenuIds(waringTypeMenus));
        }

        if (waringLevelPopuMenus != null && !waringLevelPopuMenus.isEmpty() && waringLevelPopuMenus.get(0) != null) {
            PopuMenu menu = waringLevelPopuMenus.get(0);
            menuSiteCtv.setText(menu.getName());
            menu.setSelection(true);
            relationQueryMenyBean.setWarningLevel(VitaminUtils.getMenuIds(waringLevelPopuMenus));
        }
    }

    @Override
    public void onEvent(Object event) {
        // The superclass handles the event first.
        super.onEvent(event);
        // A topic refresh reruns initData, so the filters reset and both the menus and the topics
        // are reloaded.
        if (event instanceof TopicRefreshEvent) {
            initData();
        } else if (event instanceof WaringLocationEvent) {
            WaringLocationEvent locationEvent = (WaringLocationEvent) event;

            location = locationEvent.getLocation();
            cityLocation = locationEvent.getCityLocation();
            countyLocation = locationEvent.getCountyLocation();

            // Only the county narrows the query; a null county clears the area filter to an empty
            // id.
            relationQueryMenyBean.setAreaId(countyLocation == null ? "" : countyLocation.getId());
            EventBus.getDefault().postSticky(new RefreshDataEvent(1));
        }
    }
}
