/*
 * Shows a tabbed analysis screen: filter menus along the top and one data page per entry returned
 * by the presenter. On creation it inflates the layout, wires the presenter, and builds the pager
 * and indicator. It then asks the presenter for the menu options; onGetTopicMenuList builds the
 * menus and default filters in relationQueryMenyBean and then requests the tab list. onGetList
 * creates one DirectionalChildAnalysisDataFragment per entry, and each receives the same query
 * bean. Each filter change writes into that shared bean and posts a sticky RefreshDataEvent with
 * code 6 instead of rebuilding the pages.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis;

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
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis.list.DirectionalChildAnalysisDataFragment;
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

public class DirectionalChildAnalysisFragment extends BaseFragment implements View.OnClickListener, DirectionalChildAnalysisFragmentViewer {

    /**
     * Created in initPresenter before initData runs, so both presenter calls find it set.
     */
    private DirectionalChildAnalysisFragmentPresenter presenter;
    private AppCompatCheckedTextView menuTimeCtv;
    private AppCompatCheckedTextView menuTypeCtv;
    private AppCompatCheckedTextView menuSortCtv;
    private AppCompatCheckedTextView menuSiteCtv;
    private AppCompatCheckedTextView menuScreenCtv;
    /**
     * Each list is filled only from a non-null condition in the menu response; a null list keeps
     * its menu from opening in onClick.
     */
    private List<PopuMenu> timePopuMenus;
    private List<PopuMenu> typePopuMenus;
    private List<PopuMenu> sortPopuMenus;
    private List<PopuMenu> sitePopuMenus;
    /**
     * Holds the Screen groups shown by the "more" popup, in the order they were added in
     * onGetTopicMenuList.
     */
    private List<Screen> screenMenus;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private VitaminCommonNavigator vitaminCommonNavigator;
    /**
     * Starts empty so the pager adapter reports zero pages until onGetList replaces the list.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Drives the indicator titles; the navigator adapter reads this field on every call, so
     * replacing the list and notifying is enough.
     */
    private List<Directional> titleList = new ArrayList<>();
    /**
     * The one query object that every menu callback edits and every data page is given; initData
     * replaces it on each load or retry.
     */
    private RelationQueryMenuBean relationQueryMenyBean;

    /**
     * These four groups are kept as fields so the "more" popup callback can read their current
     * selections back into the query bean.
     */
    private Screen screenSimilarCondition = null;
    private Screen screenGarbageCondition = null;
    private Screen screenWebsiteCondition = null;
    private Screen screenImportanceCondition = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The order matters: the presenter must exist before initData triggers the menu request,
        // and views must be bound before its callbacks touch them.
        setContentView(R.layout.fragment_directional_child_list);
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        presenter = new DirectionalChildAnalysisFragmentPresenter();
        presenter.setViewer(this);
    }


    private void initData() {
        // A fresh bean per load or retry, so filters chosen earlier do not carry over into the
        // rebuilt pages.
        relationQueryMenyBean = new RelationQueryMenuBean();
        getTopicMenuList();
    }


    private void initView() {
        menuTimeCtv = findViewById(R.id.menu_time_ctv);
        menuTypeCtv = findViewById(R.id.menu_type_ctv);
        menuSortCtv = findViewById(R.id.menu_sort_ctv);
        menuSiteCtv = findViewById(R.id.menu_site_ctv);
        menuScreenCtv = findViewById(R.id.menu_screen_ctv);

        setEasyStateView(findViewById(R.id.state_view));
        // The retry action shows the loading layout and restarts the whole chain from the menu
        // request.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingLayout();
            initData();
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);


        // Pages come straight from mFragments, so onGetList must update that list before notifying
        // this adapter.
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
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The index maps directly into titleList, so titles and pages stay aligned only
                // while both lists are built from the same data in onGetList.
                Directional directional = titleList.get(index);
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(
                        getContext());
                commonPagerTitleView.setContentView(R.layout.layout_directional_indicator);
                ImageView imageView = commonPagerTitleView.findViewById(R.id.icon_iv);

                // The site icon is chosen from the entry's fid, the same value passed as a string
                // to each data page.
                VitaminUtils.judgeSiteImage(imageView, directional.getFid());


                TextView titleTextView = commonPagerTitleView.findViewById(R.id.name_tv);
                titleTextView.setText(directional.getName());


                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleTextView.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // The icon shrinks linearly from 1.3 to 0.8 as the tab is left:
                        // leavePercent 0 gives 1.3, 0.5 gives 1.05, and 1 gives 0.8.
                        imageView.setScaleX(1.3f + (0.8f - 1.3f) * leavePercent);
                        imageView.setScaleY(1.3f + (0.8f - 1.3f) * leavePercent);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // This is the mirror of onLeave, growing from 0.8 at enterPercent 0 to 1.3
                        // at 1, so the selected tab's icon ends up enlarged.
                        imageView.setScaleX(0.8f + (1.3f - 0.8f) * enterPercent);
                        imageView.setScaleY(0.8f + (1.3f - 0.8f) * enterPercent);
                    }
                });
                // A tap on a title moves the pager; ViewPagerHelper then keeps the indicator in
                // step with the page.
                commonPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 14dp by 3dp rounded line in the primary colour; the accelerate start and
                // decelerate end interpolators make it stretch as it moves between tabs.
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
        vitaminCommonNavigator.setOnNavigatorActionListener(index -> {

        });
        magicIndicator.setNavigator(vitaminCommonNavigator);
        // Binding last lets page scrolls drive the title listeners above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        // Click listeners are set only after the menu data loads, so a menu cannot open before its
        // list exists.
        switch (v.getId()) {
            case R.id.menu_time_ll:
                if (timePopuMenus != null && !timePopuMenus.isEmpty()) {
                    PopuWindowUtil.showPopuMenu(getActivity(), timePopuMenus, v, menuTimeCtv, () -> {
                        // Runs after the user picks an option; the selected menu is read back from
                        // the list's selection flags.
                        PopuMenu menu = VitaminUtils.getSelectedMenu(timePopuMenus);
                        // The matching option starts a two-step picker: first the start time, then
                        // the end time.
                        if (menu != null && menu.getName().equals("自定义")) {
                            // Picking was cancelled without a full range: fall back to the default time option
                            OnDismissListener onDismissListener = o -> {
                                // Runs when the end picker closes; if either bound is still empty,
                                // the time filter falls back to the fourth entry and the pages are
                                // refreshed.
                                if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime()) || TextUtils.isEmpty(relationQueryMenyBean.getEndTime())) {
                                    relationQueryMenyBean.setStartTime("");
                                    relationQueryMenyBean.setEndTime("");
                                    VitaminUtils.clearSelection(timePopuMenus, 3);
                                    menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                    relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                    EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                                }
                            };
                            // The boolean array turns on year through minute and leaves seconds
                            // off, so stored times carry no seconds.
                            TimePickerView pvStartTime = new TimePickerBuilder(getContext(), (date, view) -> {
                                // The start time is saved at once; the end picker opens from
                                // inside this callback, so it can only appear after a start is
                                // chosen.
                                relationQueryMenyBean.setStartTime(TimeUtil.millisToStringDate(date.getTime()));
                                TimePickerView pvEndTime = new TimePickerBuilder(getContext(), (endDate, endView) -> {
                                    //时间选择后回调
                                    relationQueryMenyBean.setTimeType("");
                                    // Only a full range reaches this point: timeType is cleared so
                                    // the explicit start and end times act as the filter.
                                    relationQueryMenyBean.setEndTime(TimeUtil.millisToStringDate(endDate.getTime()));
                                    EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                                })
                                        .setType(new boolean[]{true, true, true, true, true, false})
                                        .setTitleText("请选择结束时间")
                                        .setSubmitColor(getContext().getColor(R.color.colorPrimary))//确定按钮文字颜色
                                        .setCancelColor(getContext().getColor(R.color.colorPrimary))//取消按钮文字颜色
                                        .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getEndTime(), false))
                                        .build();

                                pvEndTime.setOnDismissListener(onDismissListener);
                                pvEndTime.show(); //弹出时间选择器
                            })
                                    .setType(new boolean[]{true, true, true, true, true, false})
                                    .setTitleText("请选择开始时间")
                                    .setSubmitColor(getContext().getColor(R.color.colorPrimary))//确定按钮文字颜色
                                    .setCancelColor(getContext().getColor(R.color.colorPrimary))//取消按钮文字颜色
                                    .setDate(VitaminUtils.getGregorianCalendar(relationQueryMenyBean.getStartTime(), true))
                                    .build();
                            // The check reads the bean, so a start time kept from an earlier
                            // custom range still counts as set when this picker is cancelled.
                            pvStartTime.setOnDismissListener(o -> {
                                if (TextUtils.isEmpty(relationQueryMenyBean.getStartTime())) {
                                    relationQueryMenyBean.setStartTime("");
                                    relationQueryMenyBean.setEndTime("");
                                    VitaminUtils.clearSelection(timePopuMenus, 3);
                                    menuTimeCtv.setText(timePopuMenus.get(3).getName());
                                    relationQueryMenyBean.setTimeType(timePopuMenus.get(3).getId());
                                    EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                                }
                            });
                            pvStartTime.show(); //弹出时间选择器
                        } else {
                            // Any preset time option clears a custom range and stores that
                            // option's id; with no selection found, the time type becomes empty.
                            relationQueryMenyBean.setStartTime("");
                            relationQueryMenyBean.setEndTime("");
                            relationQueryMenyBean.setTimeType(menu != null ? menu.getId() : "");
                            EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                        }
                    }, true);
                }
                break;
            case R.id.menu_type_ll:
                if (typePopuMenus != null && !typePopuMenus.isEmpty()) {
                    PopuWindowUtil.showPopuMenu(getActivity(), typePopuMenus, v, menuTypeCtv, () -> {
                        // The bean takes whatever ids getMenuIds collects from the current
                        // selection flags, so multi-select and single-select menus are stored the
                        // same way.
                        relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
                        EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                    });
                }
                break;
            case R.id.menu_sort_ll:
                if (sortPopuMenus != null && !sortPopuMenus.isEmpty()) {
                    PopuWindowUtil.showPopuMenu(getActivity(), sortPopuMenus, v, menuSortCtv, () -> {
                        relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
                        EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                    });
                }
                break;
            case R.id.menu_site_ll:
                if (sitePopuMenus != null && !sitePopuMenus.isEmpty()) {
                    PopuWindowUtil.showPopuMenu(getActivity(), sitePopuMenus, v, menuSiteCtv, () -> {
                        relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
                        EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                    });
                }
                break;
            case R.id.menu_more_ll:
                if (screenMenus != null && !screenMenus.isEmpty()) {
                    // The popup is sized to the pager height plus 56dp, converted to pixels for
                    // the screen density.
                    PopuWindowUtil.showScreenPopuMenu(getActivity(), viewPager.getHeight() + AppUtil.dpToPixel(getActivity(), 56), screenMenus, v, menuScreenCtv, () -> {
                        if (screenMenus == null) {
                            return;
                        }
                        // Each group writes its filter only if the menu response created it; a
                        // group that was never created leaves its bean field unchanged.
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

                        // A single event is posted after all four groups are copied, so listeners
                        // see every filter change together.
                        EventBus.getDefault().postSticky(new RefreshDataEvent(6));
                    });
                }
                break;
        }
    }

    /**
     * Called from onGetTopicMenuList once the default filters are set, so the first pages are
     * built with them.
     */
    @Override
    public void getList() {
        showLoadingLayout();
        presenter.getList();
    }

    @Override
    public void onGetList(HttpBaseResponse<List<Directional>> response) {
        // A missing response or missing data shows the empty layout and leaves the current pages
        // unchanged.
        if (response == null || response.getData() == null) {
            showEmptyLayout();
            return;
        }
        List<Directional> data = response.getData();
        // Both lists are replaced rather than cleared; the adapters read the fields, so they see
        // the new lists after the notify calls.
        titleList = new ArrayList<Directional>() {
            {
                addAll(data);
            }
        };
        mFragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // Every page gets the entry's id, its fid as a string, and the same bean, which is why
            // later filter edits need only an event, not new pages.
            mFragments.add(new DirectionalChildAnalysisDataFragment().getInstance(titleList.get(i).getId(), titleList.get(i).getFid() + "", relationQueryMenyBean));
        }
        // Both adapters must be notified: the navigator rebuilds its titles, and the pager drops
        // all old pages through POSITION_NONE.
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        // Keeping every page alive means no page is recreated on swipe; ViewPager raises a limit
        // below 1 to its default of 1.
        viewPager.setOffscreenPageLimit(mFragments.size());
        showContentLayout();
    }

    @Override
    public void getTopicMenuList() {
        presenter.getTopicMenuList();
    }

    /**
     * On failure it shows a toast and the error layout, whose retry runs initData again; on
     * success it builds the menus, sets defaults, and loads the list.
     */
    @Override
    public void onGetTopicMenuList(HttpBaseResponse<TopicMenu> response) {
        if (response == null || response.getData() == null) {
            showToastMessage(getString(R.string.text_menu_data_load_error_tips));
            showErrorLayout();
        } else {
            TopicMenu topicMenu = response.getData();
            // A new list on each success, so a retry does not add duplicate groups.
            screenMenus = new ArrayList<>();
            if (topicMenu.getTimeCondition() != null) {
                timePopuMenus = new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getTimeCondition());
                    }
                };
            }
            if (topicMenu.getMediaCondition() != null) {
                // An extra leading entry with an empty id is inserted after the server options, so
                // index 0 is that entry and setMenuDefault selects it.
                typePopuMenus = new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getMediaCondition());
                        add(0, new PopuMenu("", "全部"));
                    }
                };
            }
            if (topicMenu.getSortCondition() != null) {
                sortPopuMenus = new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getSortCondition());
                    }
                };
            }
            if (topicMenu.getSentimentCondition() != null) {
                sitePopuMenus = new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getSentimentCondition());
                    }
                };
            }
            if (topicMenu.getSimilarCondition() != null) {
                // Screen ids 0 to 3 follow the order the groups are added; this group selects its
                // second option by default, the others their first.
                screenSimilarCondition = new Screen(0, "相似文", new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getSimilarCondition());
                        get(1).setSelection(true);
                        relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(this));
                    }
                });
                relationQueryMenyBean.setFilterSimilar(VitaminUtils.getMenuIds(screenSimilarCondition.getMenus()));
                screenMenus.add(screenSimilarCondition);
            }
            if (topicMenu.getGarbageCondition() != null) {
                // Selection is set on the list's first element before the id is written to the
                // bean, so the bean starts with that option's id.
                screenGarbageCondition = new Screen(1, "垃圾文", new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getGarbageCondition());
                        get(0).setSelection(true);
                    }
                });
                relationQueryMenyBean.setShowGarbage(VitaminUtils.getMenuIds(screenGarbageCondition.getMenus()));
                screenMenus.add(screenGarbageCondition);
            }
            if (topicMenu.getWebsiteCondition() != null) {
                // The selection flag is set on the response's own first item, which the new list
                // also holds after addAll, so getMenuIds on this list sees it.
                screenWebsiteCondition = new Screen(2, "媒体级别", new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getWebsiteCondition());
                        topicMenu.getWebsiteCondition().get(0).setSelection(true);
                        relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(this));
                    }
                });
                relationQueryMenyBean.setWebsiteTagId(VitaminUtils.getMenuIds(screenWebsiteCondition.getMenus()));
                screenMenus.add(screenWebsiteCondition);
            }
            if (topicMenu.getImportanceCondition() != null) {
                screenImportanceCondition = new Screen(3, "重要性", new ArrayList<PopuMenu>() {
                    {
                        addAll(topicMenu.getImportanceCondition());
                        topicMenu.getImportanceCondition().get(0).setSelection(true);
                        relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(this));
                    }
                });
                relationQueryMenyBean.setImportance(VitaminUtils.getMenuIds(screenImportanceCondition.getMenus()));
                screenMenus.add(screenImportanceCondition);
            }
            // The type menu is hidden and gets no click listener, although its default is still
            // written to the bean in setMenuDefault.
            findViewById(R.id.menu_time_ll).setOnClickListener(this);
            findViewById(R.id.menu_type_ll).setVisibility(View.GONE);
            findViewById(R.id.menu_sort_ll).setOnClickListener(this);
            findViewById(R.id.menu_site_ll).setOnClickListener(this);
            findViewById(R.id.menu_more_ll).setOnClickListener(this);


            // Defaults must be written before getList so the first pages are built with a complete
            // query bean.
            setMenuDefault();

            getList();
        }
    }

    /**
     * Time defaults to its fourth entry, the others to their first; each choice is marked
     * selected, shown in its menu label, and its id written to the bean.
     */
    private void setMenuDefault() {
        if (timePopuMenus != null) {
            // This index needs at least four time options, since get throws when the list is
            // shorter.
            PopuMenu timePopuMenu = timePopuMenus.get(3);
            if (timePopuMenu != null) {
                menuTimeCtv.setText(timePopuMenu.getName());
                timePopuMenu.setSelection(true);
                // The ids are read back from the selection flags rather than taken from the chosen
                // item, so any option already flagged is included as well.
                relationQueryMenyBean.setTimeType(VitaminUtils.getMenuIds(timePopuMenus));
            }
        }

        if (typePopuMenus != null) {
            PopuMenu typePopuMenu = typePopuMenus.get(0);
            if (typePopuMenu != null) {
                menuTypeCtv.setText(typePopuMenu.getName());
                typePopuMenu.setSelection(true);
                relationQueryMenyBean.setMediaType(VitaminUtils.getMenuIds(typePopuMenus));
            }
        }
        if (sortPopuMenus != null) {
            PopuMenu sortPopuMenu = sortPopuMenus.get(0);
            if (sortPopuMenu != null) {
                menuSortCtv.setText(sortPopuMenu.getName());
                sortPopuMenu.setSelection(true);
                relationQueryMenyBean.setOrderType(VitaminUtils.getMenuIds(sortPopuMenus));
            }
        }
        if (sitePopuMenus != null) {
            PopuMenu sitePopuMenu = sitePopuMenus.get(0);
            if (sitePopuMenu != null) {
                menuSiteCtv.setText(sitePopuMenu.getName());
                sitePopuMenu.setSelection(true);
                relationQueryMenyBean.setSentiment(VitaminUtils.getMenuIds(sitePopuMenus));
            }
        }
    }

}
