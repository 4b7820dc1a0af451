/*
 * Hosts the app's five main tabs and connects them to push notifications, version checks, notices
 * and logout. onCreate resets the database, builds the presenter and views, starts
 * VersionCheckService, may open the topic detail screen, and parses any push deep link. A
 * ViewPager and a BottomNavigationView mirror each other by position. Network work goes through
 * MainActivityPresenter, which answers through the MainActivityViewer callbacks here. EventBus
 * events handled in onEvent trigger logout, badge changes, push-token upload and opening pushed
 * articles.
 */
package com.vellarex.voicesystem.auto.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.base.CheckPermissionsActivity;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.framework.util.ActivityStackManager;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.framework.util.RomUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Detail;
import com.vellarex.voicesystem.auto.entity.Notice;
import com.vellarex.voicesystem.auto.entity.PushExtra;
import com.vellarex.voicesystem.auto.event.PushInitEvent;
import com.vellarex.voicesystem.auto.event.PushTokenEvent;
import com.vellarex.voicesystem.auto.event.UserOutEvent;
import com.vellarex.voicesystem.auto.event.VersionCheckEvent;
import com.vellarex.voicesystem.auto.event.VersionHideBadge;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.service.VersionCheckService;
import com.vellarex.voicesystem.auto.ui.activity.detail.ArticleDetailActivity;
import com.vellarex.voicesystem.auto.ui.activity.login.LoginActivity;
import com.vellarex.voicesystem.auto.ui.activity.topic.detail.TopicDetailActivity;
import com.vellarex.voicesystem.auto.ui.fragment.directional.group.DirectionalGroupFragment;
import com.vellarex.voicesystem.auto.ui.fragment.more.MoreFragment;
import com.vellarex.voicesystem.auto.ui.fragment.search.group.SearchGroupFragment;
import com.vellarex.voicesystem.auto.ui.fragment.topic.group.TopicGroupFragment;
import com.vellarex.voicesystem.auto.ui.fragment.waring.group.WaringGroupFragment;
import com.vellarex.voicesystem.auto.utils.PushUtil;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends CheckPermissionsActivity implements MainActivityViewer, View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    public static final String REGISTER_KEY = "REGISTER_KEY";
    private ViewPager viewPager;
    private BottomNavigationView navView;
    private AppCompatTextView notificationTv;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private Intent versionCheckServiceIntent;
    private BottomNavigationItemView moreNavigationItemView;
    private Badge newVersionBadge;
    /**
     * Static, so the back-press window is shared by every instance of this activity; a Timer
     * thread resets it.
     */
    private static Boolean isESC = false;
    private MainActivityPresenter presenter;
    private Notice notice;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * A true flag makes onCreate open TopicDetailActivity on top of the main screen through
     * checkRegister.
     */
    public static void start(Context context, boolean registered) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(REGISTER_KEY, registered);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the database and presenter must exist before the views and callbacks
        // that use them, and push parsing runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initDatabase();
        initPresenter();
        initView();
        checkVersion();
        checkRegister();
        onFormatPushEvent(getIntent());
    }

    private void checkRegister() {
        boolean registered = getIntent().getBooleanExtra(REGISTER_KEY, false);
        if (registered) {
            TopicDetailActivity.start(this);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets getIntent return the new intent, so a push link that arrives while the
        // activity is already open is parsed as well.
        setIntent(intent);
        onFormatPushEvent(getIntent());
    }

    private void initPresenter() {
        presenter = new MainActivityPresenter();
        presenter.setViewer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice is fetched again on every resume, and the push token is re-sent each time.
        getNotice();
        if (JPushInterface.isPushStopped(this)) {     //是否调用JPush接口将push服务停止掉
            JPushInterface.resumePush(this);       //调用接口，将push服务重启
        }
        JPushInterface.onResume(this);
        uploadPushToken();
    }

    /**
     * On EMUI the token comes from HMS on a new thread, because HmsInstanceId.getToken blocks;
     * elsewhere the JPush registration ID is used. Either way the token is posted as a sticky
     * PushTokenEvent, which onEvent saves and uploads. If the HMS call fails, the error is logged
     * and nothing is posted.
     */
    private void uploadPushToken() {
        if (RomUtil.isEmui()){
            new Thread() {
                @Override
                public void run() {
                    try {
                        // read from agconnect-services.json
                        String appId = AGConnectServicesConfig.fromContext(MainActivity.this).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(MainActivity.this).getToken(appId, "HCM");
                        Log.i(TAG, "get token:" + token);
                        EventBus.getDefault().postSticky(new PushTokenEvent(token));
                    } catch (ApiException e) {
                        Log.e(TAG, "get token failed, " + e);
                    }
                }
            }.start();
        }else {
            EventBus.getDefault().postSticky(new PushTokenEvent(JPushInterface.getRegistrationID(this)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush pause is reported only when RomUtil.getDeviceType() returns 0, even though
        // onResume always calls JPushInterface.onResume.
        if (RomUtil.getDeviceType() == 0) {
            JPushInterface.onPause(this);
        }
    }

    /**
     * Skips the check when any permission is still missing, so no version check runs for this
     * onCreate.
     */
    private void checkVersion() {
        if (!allPermissionAuthorized()) return;
        startService(getVersionCheckServiceIntent());
    }

    /**
     * Paired with closeDb in onDestroy; outAccount also depends on this database being open when
     * it deletes tables.
     */
    private void initDatabase() {
        DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
    }

    private void initView() {
        notificationTv = findViewById(R.id.notification_tv);
        navView = findViewById(R.id.nav_view);
        viewPager = findViewById(R.id.view_pager);
        navView.setItemTextAppearanceActive(R.style.bottom_selected_text);
        navView.setItemTextAppearanceInactive(R.style.bottom_normal_text);
        moreNavigationItemView = navView.findViewById(R.id.navigation_more);
        // The badge sits on the "more" tab; VersionCheckEvent shows it and VersionHideBadge hides
        // it.
        newVersionBadge = new QBadgeView(MainActivity.this);
        newVersionBadge.bindTarget(moreNavigationItemView);
        newVersionBadge.setShowShadow(true);
        newVersionBadge.setBadgePadding(6, true);
        newVersionBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        // When the user drags the badge off, a sticky VersionHideBadge is posted so onEvent can
        // clear the stored new-version flag.
        newVersionBadge.setOnDragStateChangedListener((dragState, badge, targetView) -> {
            // badge was dragged away and dismissed
            if (dragState == Badge.OnDragStateChangedListener.STATE_SUCCEED) {
                EventBus.getDefault().postSticky(new VersionHideBadge());
            }
        });
        // The order of this list defines the page positions 0 to 4 that both switch statements
        // below rely on; adding or reordering a tab means updating all three places.
        fragments.add(new TopicGroupFragment());
        fragments.add(new DirectionalGroupFragment());
        fragments.add(new WaringGroupFragment());
        fragments.add(new SearchGroupFragment());
        fragments.add(new MoreFragment());
        // A limit equal to the page count keeps all five fragments alive, so switching tabs never
        // recreates them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        // Keeps the bottom bar in step with swipes; any position outside 0 to 4 falls back to the
        // topic tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int itemId;
                switch (position) {
                    case 0:
                        itemId = R.id.navigation_topic;
                        break;
                    case 1:
                        itemId = R.id.navigation_directional;
                        break;
                    case 2:
                        itemId = R.id.navigation_warning;
                        break;
                    case 3:
                        itemId = R.id.navigation_search;
                        break;
                    case 4:
                        itemId = R.id.navigation_more;
                        break;
                    default:
                        itemId = R.id.navigation_topic;
                        break;
                }
                navView.setSelectedItemId(itemId);
            }
        });
        // The reverse mapping from tab id to page position; returning true marks the item as
        // selected. The keyboard is closed on every tab change.
        navView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_topic:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.navigation_directional:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.navigation_warning:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.navigation_search:
                    viewPager.setCurrentItem(3);
                    break;
                case R.id.navigation_more:
                    viewPager.setCurrentItem(4);
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    break;
            }
            AppUtil.closeKeyboard(this, navView);
            return true;
        });
        int customerType = prefsUtil.getInt("pre_customer_Type", 0);
        // Selecting the warning item fires the listener above, which moves the pager to page 2 for
        // customer type 1.
        if (customerType == 1) {
            navView.setSelectedItemId(R.id.navigation_warning);
        }
        cancelLoadingDialog();
    }

    /**
     * The first back press arms a two-second window and shows a toast. A second press inside that
     * window closes every activity through ActivityStackManager. After 2000 ms the Timer resets
     * the flag, so a late press starts over.
     */
    private void exitBy2Click() {
        if (!isESC) {
            isESC = true;
            showToastMessage("再按一次退出程序");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isESC = false;
                }
            }, 2000);
        } else {
            ActivityStackManager.getInstance().popAllActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back behaviour never runs on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();        //调用双击退出函数
            return true;
        }
        return false;
    }

    /**
     * Creates the service intent once and reuses it on later checks.
     */
    private Intent getVersionCheckServiceIntent() {
        if (null == versionCheckServiceIntent) {
            versionCheckServiceIntent = new Intent(this, VersionCheckService.class);
        }
        return versionCheckServiceIntent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DatabaseFactory.getInstance().closeDb();
    }

    @Override
    @Subscribe
    public void onEvent(Object event) {
        // Both login invalidation and an explicit user logout go through the server logout call;
        // presenter.out then calls onOut in either case.
        if (event instanceof LoginInvalidEvent || event instanceof UserOutEvent) {
            out();
        } else if (event instanceof VersionCheckEvent) {
            // An empty text shows the badge without a number.
            newVersionBadge.setBadgeText("");
        } else if (event instanceof VersionHideBadge) {
            prefsUtil.putBoolean("pre_new_tag", false);
            prefsUtil.commit();
            newVersionBadge.hide(true);
        } else if (event instanceof PushTokenEvent){
            // The token is saved even when empty, but it is uploaded only when it is non-empty.
            String mobileToken = ((PushTokenEvent) event).getToken();
            Log.d(TAG, "PushToken: " + mobileToken.toString());
            prefsUtil.putString("pre_mobile_token", mobileToken);
            prefsUtil.commit();
            if (!TextUtils.isEmpty(mobileToken)) uploadPushToken(mobileToken);
        }else if (event instanceof PushExtra){
            PushExtra extra = (PushExtra) event;
            // Only type 0 is handled; it opens the article whose guid came from the push link,
            // using detail type 1. Other types are ignored.
            switch (extra.getType()){
                case 0:
                    Detail detail = new Detail();
                    detail.setType(1);
                    detail.setGuids(extra.getGuid());
                    ArticleDetailActivity.start(this, detail);
                    break;
            }
        }else if (event instanceof PushInitEvent){
            uploadPushToken();
        }
    }

    /**
     * Stops push and clears notifications, wipes preferences while carrying over the
     * "pre_first_start" value, then opens the login screen and clears the activity stack. The
     * database cleanup has its own try, so a database error is logged without affecting the steps
     * before it.
     */
    private void outAccount() {
        try {
            PushUtil.stopPush(this);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            PrefsUtil prefsUtil = PrefsUtil.getInstance();
            boolean firstStart = prefsUtil.getBoolean("pre_first_start", false);
            prefsUtil.clearAll("pre_first_start", firstStart);
            LoginActivity.start(this);
            ActivityStackManager.getInstance().popAllActivity(LoginActivity.class);
            try {
                if (null == DatabaseFactory.getInstance()) {
                    DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
                }
                // Removes the locally stored search and read records so the next account does not
                // inherit them.
                DatabaseFactory.getInstance().getDaoSession().getSearchDao().deleteAll();
                DatabaseFactory.getInstance().getDaoSession().getReadDao().deleteAll();
            } catch (Exception e) {
                Log.e(TAG, "操作数据库出错: " + e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "logoutAppNoAlert: " + e.toString());
        }
    }

    @Override
    public void uploadPushToken(String mobileToken) {
        presenter.uploadPushToken(mobileToken);
    }

    @Override
    public void onUploadPushToken() {}

    @Override
    public void getNotice() {
        presenter.getNotice();
    }

    @Override
    public void onGetNotice(Notice notice) {
        // A null notice leaves the notice bar in whatever state it already has.
        if (null == notice) return;
        this.notice = notice;
        notificationTv.setText(notice.getContent());
        // Selecting the TextView lets marquee-style text scroll.
        notificationTv.setSelected(true);
        // Only type 1 notices get a visible, clickable close button; onClick sends that notice's
        // id to the server.
        if (1 == notice.getType()) {
            View notificationClose = findViewById(R.id.notification_close_iv);
            notificationClose.setOnClickListener(this);
            notificationClose.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.notification_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void noticeClose(int id) {
        presenter.noticeClose(id);
    }

    @Override
    public void onNoticeClose(String message) {
        showToastMessage(message);
        // The bar is hidden only after the server confirms the close; errors go to onError and
        // leave it visible.
        findViewById(R.id.notification_layout).setVisibility(View.GONE);
    }

    @Override
    public void out() {
        presenter.out();
    }

    @Override
    public void onOut() {
        outAccount();
    }


    /**
     * Reads "guid" and "type" from the intent's data URI and posts them as a sticky PushExtra. An
     * empty type becomes 0. A non-numeric type throws inside the try, is logged, and posts
     * nothing. For example, "?guid=abc&type=0" posts PushExtra("abc", 0).
     */
    private void onFormatPushEvent(Intent intent) {
        Uri data = intent.getData();
        if (null != data) {
            try {
                Log.d(TAG, "onFormatPushEvent: " + data.toString());
                String guid = data.getQueryParameter("guid");
                String type = data.getQueryParameter("type");
                int  pushType = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
                EventBus.getDefault().postSticky(new PushExtra(guid, pushType));
            } catch (Exception e) {
                Log.e(TAG, "onFormatPushEvent: ", e);
            }
        }
        // Clearing the data means that if the same intent is processed again, it finds no URI and
        // posts no second event.
        intent.setData(null);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notification_close_iv){
            if (null == notice) return;
            noticeClose(notice.getId());
        }
    }
}
