/*
 * Hosts a two-page tabbed pager, with a topic list page and an analysis page, plus a menu button
 * that opens a tips dialog and a start button that flips its own checked state. initView(Bundle)
 * sets the layout, binds the views and links the tab strip to the pager, and only then does
 * initData fill the title and page lists and install the adapter. The adapter reads both lists by
 * the same position, so they must stay the same length and in matching order.
 */
package com.vellarex.voicesystem.auto.ui.fragment.directional.group;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.analysis.DirectionalChildAnalysisFragment;
import com.vellarex.voicesystem.auto.ui.fragment.directional.child.topic.DirectionalChildListFragment;
import com.vellarex.voicesystem.auto.utils.DialogUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DirectionalGroupFragment extends BaseFragment implements View.OnClickListener, BaseViewer {
    private AppCompatCheckedTextView startIb;
    private TabLayout tabLayout;
    private AppCompatImageButton menuIb;
    private ViewPager viewPager;

    private List<String> titleList = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_directional_group);
        initView();
        initData();
    }


    private void initData() {
        // Any existing tabs are cleared first. Because the tab strip is already linked to the
        // pager, installing the adapter below rebuilds the tabs from getPageTitle.
        tabLayout.removeAllTabs();

        // Position 0 pairs the topic-list title with the list page, and position 1 pairs the
        // analysis title with the analysis page. Both lists are appended to, not replaced.
        titleList.add(getString(R.string.text_topic_list));
        titleList.add(getString(R.string.text_analysis));

        fragments.add(new DirectionalChildListFragment());
        fragments.add(new DirectionalChildAnalysisFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed when the data set is
                // notified, so it rebuilds pages instead of keeping cached ones.
                return POSITION_NONE;
            }
        });
    }

    private void initView() {
        startIb = findViewById(R.id.start_ib);
        tabLayout = findViewById(R.id.tab_layout);
        menuIb = findViewById(R.id.menu_ib);
        viewPager = findViewById(R.id.view_pager);

        // The link is made before initData sets the adapter, so the tabs follow the adapter as
        // soon as it is installed.
        tabLayout.setupWithViewPager(viewPager);

        menuIb.setOnClickListener(this);
        startIb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_ib:
                DialogUtil.showTipsDialog(getActivity(), getString(R.string.text_directional_tips));
                break;
            case R.id.start_ib:
                // The checked state is only toggled on the view itself; this class does nothing
                // else with it.
                startIb.setChecked(!startIb.isChecked());
                break;
        }
    }
}
