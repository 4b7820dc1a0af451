/*
 * Shows a user's portrait as three web pages in a swipeable pager, with a tab strip on top. The
 * author, style and website id come from the launching intent. Together with the stored token,
 * they form the query of each page's address, and each page is a web view fragment. initView must
 * run before initData, because initData fills the lists the pager and tab adapters read and then
 * notifies those adapters, which initView creates. Back presses first walk the current page's web
 * history and close the screen only when there is none.
 */
package com.vellarex.voicesystem.auto.ui.activity.portrait;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.VitaminCommonNavigator;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.ui.fragment.web.SimpleWebViewFragment;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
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

public class UserPortraitActivity extends BaseActivity {

    /**
     * Extra keys shared by start and initData; any caller that builds its own intent must use the
     * same keys.
     */
    public static final String KEY_AUTHOR = "key_author";
    public static final String KEY_STYLE = "key_style";
    public static final String KEY_WEBSITE_ID = "key_websiteId";

    private static final String TAG = UserPortraitActivity.class.getSimpleName();

    private String author;
    /**
     * Set from the intent in initData; style and websiteId are 0 when their extra is missing.
     */
    private int style;
    private int websiteId;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private VitaminCommonNavigator vitaminCommonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * The adapters read these fields on every call, so initData can replace the lists and still be
     * seen once it notifies them.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Page i is the fragment at index i here and tab i shows titleList entry i, so both lists must
     * stay in the same order.
     */
    private List<SimpleWebViewFragment> mFragments = new ArrayList<>();

    public static void start(Context context, String author, int style, int websiteId) {
        Intent intent = new Intent(context, UserPortraitActivity.class);
        intent.putExtra(KEY_AUTHOR, author);
        intent.putExtra(KEY_STYLE, style);
        intent.putExtra(KEY_WEBSITE_ID, websiteId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_portrait);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initData() {
        author = getIntent().getStringExtra(KEY_AUTHOR);
        style = getIntent().getIntExtra(KEY_STYLE, 0);
        websiteId = getIntent().getIntExtra(KEY_WEBSITE_ID, 0);

        titleList = new ArrayList<>();
        mFragments = new ArrayList<>();

        // The titles come from the resource array, and the list is backed by that array, so its
        // size is fixed.
        titleList = Arrays.asList(getResources().getStringArray(R.array.user_portrait));

        // The token defaults to an empty string when none is stored; the author is URL-encoded,
        // the other values are appended as they are.
        mFragments.add(new SimpleWebViewFragment().getInstance("https://app.example/automobile/#/userInformation?token=" + PrefsUtil.getInstance().getString("pre_token", "") + "&author=" + Uri.encode(author) + "&style=" + style + "&websiteId=" + websiteId));
        // The three pages differ only in their route, and their order is the tab order.
        mFragments.add(new SimpleWebViewFragment().getInstance("https://app.example/automobile/#/userInterest?token=" + PrefsUtil.getInstance().getString("pre_token", "") + "&author=" + Uri.encode(author) + "&style=" + style + "&websiteId=" + websiteId));
        mFragments.add(new SimpleWebViewFragment().getInstance("https://app.example/automobile/#/userBehavior?token=" + PrefsUtil.getInstance().getString("pre_token", "") + "&author=" + Uri.encode(author) + "&style=" + style + "&websiteId=" + websiteId));

        // With three pages, a limit of three keeps every page alive after it loads, so swiping
        // never rebuilds a web view and loses its state.
        viewPager.setOffscreenPageLimit(mFragments.size());

        // Both adapters were attached in initView while the lists were empty; these calls make the
        // tabs and pages appear.
        commonNavigatorAdapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
    }

    private void initView() {
        showBackView();
        setTitleBar(getString(R.string.text_user_portrait), R.color.color_4d4d4d);
        setTitleBarColor(R.color.color_ffffff);
        // 2 dp converted to pixels for the current screen, for example 6 px at a density of 3.
        setTitleBarElevation(UIUtil.dip2px(this, 2));
        setEasyStateView(findViewById(R.id.state_view));
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), view -> showLoadingLayout());

        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        // The adapter reads mFragments on each call instead of holding its own copy, so the
        // reassignment in initData takes effect.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Reporting every item as gone makes the pager drop and re-fetch its pages through
                // getItem on each notifyDataSetChanged, so a replaced fragment list shows up.
                return POSITION_NONE;
            }
        });

        vitaminCommonNavigator = new VitaminCommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the strip.
        vitaminCommonNavigator.setAdjustMode(true);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title colour blends between the normal and selected colours as the pager
                // scrolls between pages.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_999999));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                // Tapping tab index selects the same page index. The reverse direction, pager to
                // tabs, comes from ViewPagerHelper.bind below.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed 20 dp width rather than the
                // title's width. Its front edge moves with acceleration and its back edge with
                // deceleration.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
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
        // Forwards the pager's scroll and selection events to the indicator, so the underline and
        // title colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no web view for the current page, every key gets default handling, so back reaches
        // onBackPressed and closes the screen.
        if (getWebView() == null) {
            return super.onKeyDown(keyCode, event);
        } else {
            // 按下的如果是BACK
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // When the page has web history, the press is consumed here and the screen stays
                // open. Otherwise default handling runs and ends in onBackPressed.
                if (getWebView() != null && getWebView().canGoBack()) {
                    getWebView().goBack();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        // Keys other than back always get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Without a web view for the current page, back closes the screen; with one, back walks
        // the web history first and closes the screen only when there is none.
        if (getWebView() == null) {
            finish();
            return;
        }
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
        }
    }

    /**
     * Returns the web view of the page now showing, or null. Any exception, such as asking for
     * index 0 while the fragment list is still empty, is logged and turns into null.
     */
    private WebView getWebView() {
        WebView webView = null;
        try {
            int currentItem = viewPager.getCurrentItem();
            webView = mFragments.get(currentItem).getWebView();
        } catch (Exception e) {
            Log.e(TAG, "getWebView: ", e);
        }
        return webView;
    }
}
