/*
 * Builds a two-page tabbed screen: a ViewPager holds a topic-list child fragment and an analysis
 * child fragment, and a TabLayout linked to it takes its tab titles from the adapter.
 * initView(Bundle) inflates the layout, then finds the views and wires the click listeners, then
 * fills the title and fragment lists and attaches the adapter. The views must be found first,
 * because initData uses tabLayout and viewPager. A click on the menu button opens the topic detail
 * screen, and a click on the start view flips its checked state.
 */
package com.vellarex.voicesystem.auto.ui.fragment.topic.group;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.ui.activity.topic.detail.TopicDetailActivity;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.analysis.TopicChildAnalysisFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.child.topic.TopicChildListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupFragment extends BaseFragment implements View.OnClickListener, BaseViewer {

    private AppCompatImageButton menuIb;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppCompatCheckedTextView startIb;

    /**
     * fragments and titleList run in parallel: index i gives page i's fragment and its tab title,
     * so both lists must be filled in the same order and keep the same size.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_topic_group);
        initView();
        initData();
    }

    private void initData() {
        // Once the adapter is attached, the TabLayout linked in initView rebuilds its tabs from
        // the adapter's page titles.
        tabLayout.removeAllTabs();
        // Both lists are appended to, not replaced, so this relies on running once per instance; a
        // second run would give four pages.
        titleList.add(getString(R.string.text_topic_list));
        titleList.add(getString(R.string.text_analysis));

        fragments.add(new TopicChildListFragment());
        fragments.add(new TopicChildAnalysisFragment());

        // The child fragment manager keeps the pages nested under this fragment rather than under
        // the activity.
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
                // POSITION_NONE makes the pager treat every page as changed on
                // notifyDataSetChanged, so it recreates all pages instead of keeping the current
                // ones.
                return PagerAdapter.POSITION_NONE;
            }
        });
    }

    private void initView() {
        startIb = (AppCompatCheckedTextView) findViewById(R.id.start_ib);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        menuIb = (AppCompatImageButton) findViewById(R.id.menu_ib);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Linked before any adapter exists, so the tabs stay empty until initData sets one.
        tabLayout.setupWithViewPager(viewPager);

        menuIb.setOnClickListener(this);
        startIb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_ib:
                TopicDetailActivity.start(getContext());
                break;
            case R.id.start_ib:
                // Only the view's own checked state flips; nothing else here reads it.
                startIb.setChecked(!startIb.isChecked());
                break;
        }
    }
}
