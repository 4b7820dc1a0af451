/*
 * Shows the top-level locations sorted by pinyin, with letter headers and an alphabet side bar,
 * and lets the user pick one of them together with a city and county from a dialog. The current
 * choice arrives in the launching Intent, is kept in three fields, changes through the dialog
 * callbacks and is shown as a comma-joined label. Loading goes through the refresh layout:
 * autoRefresh calls getList, and the presenter answers in onGetList, which replaces the whole
 * list. The confirm button posts the three fields as a sticky WaringLocationEvent and closes the
 * screen.
 */
package com.vellarex.voicesystem.auto.ui.activity.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.AlphabeticalViewWaveSideBar;
import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.adapter.LocationAdapter;
import com.vellarex.voicesystem.auto.customviews.LodationPickerDialog;
import com.vellarex.voicesystem.auto.decoration.DividerItemBottomDecoration;
import com.vellarex.voicesystem.auto.decoration.TitleItemDecoration;
import com.vellarex.voicesystem.auto.entity.Location;
import com.vellarex.voicesystem.auto.event.WaringLocationEvent;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.PinyinComparator;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationListActivity extends BaseActivity implements LocationListActivityViewer, View.OnClickListener {
    /**
     * The three keys carry the previously chosen location, city and county; a key that was not put
     * reads back as null.
     */
    public static final String KEY_LOCATION = "key_location";
    public static final String KEY_CITY_LOCATION = "key_city_location";
    public static final String KEY_COUNTY_LOCATION = "key_county_location";

    private AppBarLayout appBarLayout;
    private AppCompatButton defineBt;

    private RecyclerView recyclerView;
    private LocationAdapter adapter;
    private AlphabeticalViewWaveSideBar mSideBar;
    private AppCompatTextView selectionNamesTv;
    private PinyinComparator mComparator;
    /**
     * Draws the letter headers; it is bound to the adapter's list and is rebuilt after every load
     * that returns data.
     */
    private TitleItemDecoration mDecoration;

    private LocationListActivityPresenter presenter;

    private Location location;

    private Location cityLocation;

    private Location countyLocation;

    /**
     * Only one picker dialog exists at a time: a new tap dismisses the old one, and the dismiss
     * listener clears this field.
     */
    private LodationPickerDialog dataPickerDialog;

    public static void start(Context context, Location location, Location cityLocation, Location countyLocation) {
        Intent intent = new Intent(context, LocationListActivity.class);
        intent.putExtra(KEY_LOCATION, location);
        intent.putExtra(KEY_CITY_LOCATION, cityLocation);
        intent.putExtra(KEY_COUNTY_LOCATION, countyLocation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaction_list);

        initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initPresenter() {
        presenter = new LocationListActivityPresenter();
        presenter.setViewer(this);
    }

    private void initData() {
        location = getIntent().getParcelableExtra(KEY_LOCATION);
        cityLocation = getIntent().getParcelableExtra(KEY_CITY_LOCATION);
        countyLocation = getIntent().getParcelableExtra(KEY_COUNTY_LOCATION);
        // Fires the refresh listener, which calls getList, so the first load runs only after the
        // selection fields have been read.
        getmRefreshLayout().autoRefresh();
    }

    private void initView() {
        showBackView();
        setTitleBar(R.string.text_location, R.color.color_4d4d4d);
        setTitleBarColor(R.color.color_ffffff);

        // The button with the clear id is relabelled and used as the confirm button; onClick
        // handles it under that id.
        defineBt = findViewById(R.id.clear_bt);
        defineBt.setText(getString(R.string.text_define));
        defineBt.setVisibility(View.VISIBLE);

        appBarLayout = findViewById(R.id.app_bar_layout);
        mSideBar = findViewById(R.id.sidebar);
        selectionNamesTv = findViewById(R.id.selection_names_tv);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemBottomDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new LocationAdapter(this);
        recyclerView.setAdapter(adapter);

        setEasyStateView(findViewById(R.id.state_view));
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> getmRefreshLayout().autoRefresh());

        setmAdapter(adapter);
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        // Pull-to-refresh reloads the full list; load-more has no pages and is finished at once.
        getmRefreshLayout().setOnRefreshListener((refreshLayout) -> getList());
        getmRefreshLayout().setOnLoadMoreListener((refreshLayout) -> {
            //加载更多
            getmRefreshLayout().finishLoadMore();
        });

        defineBt.setOnClickListener(this);
        mComparator = new PinyinComparator();
        initAlphabeticalView();
        adapter.setRecyclerViewClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showLocationPickerDialog(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void initAlphabeticalView() {
        // getPositionForSection returns -1 when no entry starts with the touched letter, and then
        // the list does not scroll.
        mSideBar.setOnTouchLetterChangeListener(s -> {
            //该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        });
        // Built here against the adapter's list so the recycler already has a header decoration
        // before the first load; onGetList swaps it for a new one.
        mDecoration = new TitleItemDecoration(this, adapter.getList());
        recyclerView.addItemDecoration(mDecoration);
        // 添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_bt:
                // Posts whatever is selected, including nulls after a cancel, as sticky so the
                // receiving screen still gets it after this one closes.
                EventBus.getDefault().postSticky(new WaringLocationEvent(location, cityLocation, countyLocation));
                onBackPressed();
                break;
        }
    }

    @Override
    public void getList() {
        presenter.getList(this, location, cityLocation, countyLocation);
    }

    @Override
    public void onGetList(HttpBaseResponse<List<Location>> response) {
        // A null response marks a failed request: the error layout is shown and the old list is
        // left as it was.
        if (response == null) {
            showErrorLayout();
            return;
        }

        List<Location> list = adapter.getList();
        List<Location> data = response.getData();

        // The list is cleared first, so a load that returns no data leaves it empty and the empty
        // layout is shown.
        list.clear();
        adapter.notifyDataSetChanged();

        // Everything arrives in one response, so load-more is turned off at once; isEnd below also
        // finishes load-more in the no-more-data state.
        getmRefreshLayout().setNoMoreData(true);
        if (data != null && data.size() > 0) {
            // Sorting happens before the rows are added, so the header decoration and the side bar
            // positions follow pinyin order.
            Collections.sort(data, mComparator);
            list.addAll(data);
            // The old header decoration is removed before the new one is added, so headers are not
            // drawn twice.
            recyclerView.removeItemDecoration(mDecoration);
            mDecoration = new TitleItemDecoration(this, adapter.getList());
            recyclerView.addItemDecoration(mDecoration);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);

            // The label is refreshed only when data arrives; on an empty result it keeps its
            // previous text.
            selectionNamesTv.setText(getSelectionName());
        }

        if (response.isEnd()) {
            getmRefreshLayout().finishLoadMoreWithNoMoreData();
        }

        if (list == null || list.isEmpty()) {
            showEmptyLayout();
        } else {
            showContentLayout();
        }

    }

    private void showLocationPickerDialog(int position) {
        // Clears every province's selection flag before the dialog opens, so at most one row is
        // highlighted; the selection fields keep their old values until the dialog reports a pick
        // or a cancel.
        for (Location location : adapter.getList()) {
            location.setSelection(false);
        }
        adapter.notifyDataSetChanged();

        if (dataPickerDialog != null) {
            dataPickerDialog.dismiss();
            dataPickerDialog = null;
        }

        Location location = adapter.getList().get(position);
        dataPickerDialog = new LodationPickerDialog(this);
        // The dialog is filled with the tapped province's children, the cities, each of which
        // holds its own counties.
        dataPickerDialog.setData(location.getChilds());

        // Marks only the tapped province and replaces all three fields with that province and the
        // city and county passed back.
        dataPickerDialog.setOnDateWheelSelectListener((city, county) -> {
            location.setSelection(true);
            adapter.notifyItemChanged(position);

            this.location = location;
            this.cityLocation = city;
            this.countyLocation = county;

            selectionNamesTv.setText(getSelectionName());
        });
        // Cancel clears the whole selection: the three fields become null and every province, city
        // and county flag is reset, so the label falls back to the prompt.
        dataPickerDialog.setOnDateWheelCancelListener(() -> {
            this.location = null;
            cityLocation = null;
            countyLocation = null;

            for (Location province : adapter.getList()) {
                province.setSelection(false);
                if (province.getChilds() != null) {
                    for (Location city : province.getChilds()) {
                        city.setSelection(false);

                        if (city.getChilds() != null) {
                            for (Location county : city.getChilds()) {
                                county.setSelection(false);
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();

            selectionNamesTv.setText(getSelectionName());
        });
        dataPickerDialog.setOnDismissListener(dialog -> {
            dataPickerDialog = null;
        });
        dataPickerDialog.show();
    }

    /**
     * Builds the label from the names that are set, in province, city, county order; for example
     * province A with city B and no county gives "A,B". With no province it returns a prompt
     * asking the user to choose a region.
     */
    private String getSelectionName() {
        if (location == null) {
            return "请选择地域";
        } else {
            List<String> list = new ArrayList<>();
            if (location != null) {
                list.add(location.getName());
            }
            if (cityLocation != null) {
                list.add(cityLocation.getName());
            }
            if (countyLocation != null) {
                list.add(countyLocation.getName());
            }
            return TextUtils.join(",", list);
        }
    }
}
