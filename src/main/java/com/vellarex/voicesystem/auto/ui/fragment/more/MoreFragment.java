/*
 * Shows the account page: profile and balance figures, the quiet-mode and push-level switches, a
 * new-version badge on the settings button, and entries that open other screens. Each time the
 * page becomes visible it triggers the refresh layout, whose listener asks the presenter to load
 * the account. The presenter answers through onGetUserInfo, which fills the views and reinstalls
 * the push listeners. Switch changes go back to the presenter through updateNightnoDisturb and
 * updatePsuhMode. The badge is shown or hidden from a stored flag on each load and from bus
 * events, and dragging it away posts a sticky hide event.
 */
package com.vellarex.voicesystem.auto.ui.fragment.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.vellarex.framework.base.BaseFragment;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.customviews.RaiseNumberAnimTextView;
import com.vellarex.framework.glide.GlideApp;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.Account;
import com.vellarex.voicesystem.auto.entity.Customer;
import com.vellarex.voicesystem.auto.event.VersionCheckEvent;
import com.vellarex.voicesystem.auto.event.VersionHideBadge;
import com.vellarex.voicesystem.auto.ui.activity.event.list.EvnetListActivity;
import com.vellarex.voicesystem.auto.ui.activity.setting.SettingActivity;
import com.vellarex.voicesystem.auto.ui.activity.topic.manage.TopicManageActivity;
import com.vellarex.voicesystem.auto.ui.activity.waring.list.WaringRuleManageActivity;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MoreFragment extends BaseFragment implements View.OnClickListener, MoreFragmentViewer {
    private static final String TAG = "MoreFragment";
    private AppCompatImageButton settingBt;

    private AppCompatImageView portraitIv, signingUserPortraitIv;

    private AppCompatTextView nameTv, signingUserNameTv, payDescriptionTv;
    private RaiseNumberAnimTextView balanceTv, investSumCountTv;
    private RaiseNumberAnimTextView consumeSumCountTv;
    private SwitchCompat quietModeSc, pushModeSc;
    private LinearLayoutCompat pushModeLayout;
    private SwitchCompat pushModeUrgentSc, pushModeImportantSc, pushModeCommonlySc;

    private LinearLayoutCompat eventSettingLayout;

    /**
     * Badge drawn over the settings button; its visibility is driven by a stored flag and by bus
     * events.
     */
    private Badge newVersionBadge;


    private MoreFragmentPresenter presenter;

    /**
     * Holds the most recent non-null account from a load.
     */
    private Account account;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_more);
        // The presenter is created and bound before the views, so the refresh listener installed
        // in initView always has a presenter to call.
        initPresenter();
        initView();
    }

    private void initPresenter() {
        presenter = new MoreFragmentPresenter();
        presenter.setViewer(this);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // The account is reloaded on every change to visible, not only the first one.
        if (isVisibleToUser) {
            initData();
        }
    }

    private void initData() {
        // autoRefresh starts the refresh layout, which runs the listener set in initView and so
        // calls getUserInfo.
        getmRefreshLayout().autoRefresh();
    }

    private void initView() {
        // Zero elevation removes the title bar's shadow on this page.
        findViewById(R.id.include_title_bar_layout).setElevation(0f);

        // The title bar's share button is reused as the settings button, and onClick matches on
        // that same id.
        settingBt = findViewById(R.id.include_title_bar_share_ibtn);
        settingBt.setImageResource(R.mipmap.menubar_setting);

        settingBt.setVisibility(View.VISIBLE);

        portraitIv = findViewById(R.id.portrait_iv);
        signingUserPortraitIv = findViewById(R.id.signing_user_portrait_iv);
        nameTv = findViewById(R.id.name_tv);
        signingUserNameTv = findViewById(R.id.signing_user_name_tv);
        balanceTv = findViewById(R.id.balance_tv);
        investSumCountTv = findViewById(R.id.invest_sum_count_tv);
        consumeSumCountTv = findViewById(R.id.consume_sum_count_tv);
        payDescriptionTv = findViewById(R.id.pay_description_tv);
        quietModeSc = findViewById(R.id.quiet_mode_sc);
        pushModeSc = findViewById(R.id.push_mode_sc);
        pushModeLayout = findViewById(R.id.push_mode_layout);
        pushModeUrgentSc = findViewById(R.id.push_mode_urgent_sc);
        pushModeImportantSc = findViewById(R.id.push_mode_important_sc);
        pushModeCommonlySc = findViewById(R.id.push_mode_commonly_sc);

        eventSettingLayout = findViewById(R.id.event_setting_layout);

        // Unlike the push switches, this listener stays attached, so the setChecked in
        // onGetUserInfo also reaches it whenever the loaded value differs from the one shown.
        quietModeSc.setOnCheckedChangeListener((buttonView, isChecked) -> updateNightnoDisturb(isChecked));

        // These base-class setters register the state view and refresh layout used by
        // showErrorLayout, showContentLayout and getmRefreshLayout.
        setEasyStateView((EasyStateView) findViewById(R.id.state_view));
        setmRefreshLayout((SmartRefreshLayout) findViewById(R.id.refresh_layout));
        getmRefreshLayout().setOnRefreshListener(refreshLayout -> {
            getUserInfo();
        });

        // The badge is attached to the settings button, so it appears on that button's top-end
        // corner.
        newVersionBadge = new QBadgeView(getContext());
        newVersionBadge.bindTarget(settingBt);
        newVersionBadge.setShowShadow(true);
        newVersionBadge.setBadgePadding(6, true);
        newVersionBadge.setBadgeGravity(Gravity.TOP | Gravity.END);
        newVersionBadge.setOnDragStateChangedListener((dragState, badge, targetView) -> {
            // 5: the badge was dragged away and dismissed
            if (dragState == Badge.OnDragStateChangedListener.STATE_SUCCEED) {
                // It is posted sticky, so subscribers that register later still receive the latest
                // hide event.
                EventBus.getDefault().postSticky(new VersionHideBadge());
            }
        });

        settingBt.setOnClickListener(this);
        eventSettingLayout.setOnClickListener(this);
        findViewById(R.id.invest_bt).setOnClickListener(this);
        findViewById(R.id.topic_setting_tv).setOnClickListener(this);
        findViewById(R.id.waring_setting_tv).setOnClickListener(this);
        findViewById(R.id.about_tv).setOnClickListener(this);
        findViewById(R.id.agreement_tv).setOnClickListener(this);

        findViewById(R.id.about_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_bar_share_ibtn:
                SettingActivity.start(getContext());
                break;
            case R.id.topic_setting_tv:
                TopicManageActivity.start(getContext());
                break;
            case R.id.waring_setting_tv:
                WaringRuleManageActivity.start(getContext());
                break;
            case R.id.agreement_tv:
                SimpleWebViewActivity.start(getContext(), getString(R.string.text_agreement), "https://www.vendor.example/automobile/#/agreement");
                break;
            case R.id.about_tv:
                SimpleWebViewActivity.start(getContext(), "关于我们", "https://www.vendor.example/automobile/#/aboutUs");
                break;
            case R.id.event_setting_layout:
                EvnetListActivity.start(getContext());
                break;
            case R.id.invest_bt:
                // The stored token from the base class's prefsUtil is appended to the recharge
                // page address as a query parameter.
                SimpleWebViewActivity.start(getContext(), "充值", "https://www.vendor.example/automobile/#/recharge?token=" + prefsUtil.getString("pre_token"));
                break;
        }
    }

    @Override
    public void getUserInfo() {
        presenter.getUserInfo();
    }

    @Override
    public void onGetUserInfo(Account user) {
        // A null account shows the error layout and returns before any view or switch is touched.
        if (user == null) {
            showToastMessage("用户信息加载失败");
            showErrorLayout();
            return;
        }
        this.account = user;
        Customer customer = user.getCustomer();
        if (customer != null) {
            signingUserNameTv.setText(customer.getNickName());
            // Type 1 shows only the signing-user layout, with name and portrait. Any other type
            // fills the default layout with name, description, balance and totals. With no
            // customer, neither layout is made visible, but the badge and switches below are still
            // set.
            if (customer.getType() == 1) {
                GlideApp.with(this).load(user.getPortrait()).transform(new CircleCrop()).error(R.mipmap.tx_more).into(signingUserPortraitIv);
                findViewById(R.id.signing_user_layout).setVisibility(View.VISIBLE);
            } else {
                nameTv.setText(customer.getNickName());
                payDescriptionTv.setText(VitaminUtils.formatEmptyParams(user.getPayDescription()));
                // Each counter shows its loaded value, zero included.
                balanceTv.setNumberWithAnim(user.getBalance());
                investSumCountTv.setNumberWithAnim(user.getInvestSum());
                consumeSumCountTv.setNumberWithAnim(user.getConsumeSum());

                GlideApp.with(this).load(user.getPortrait()).transform(new CircleCrop()).error(R.mipmap.tx_more).into(portraitIv);
                findViewById(R.id.default_user_layout).setVisibility(View.VISIBLE);
            }
        }
        // Both branches run on every load, so a cleared flag also hides a badge left over from an
        // earlier load.
        if (prefsUtil.getBoolean("pre_new_tag")) {
            newVersionBadge.setBadgeText("");
        } else {
            newVersionBadge.hide(true);
        }
        quietModeSc.setChecked(user.isQuietMode());
        // The listeners of an earlier load are taken off, so showing the loaded state sends
        // nothing, and the levels start unchecked, so only the loaded ones end up checked.
        pushModeSc.setOnCheckedChangeListener(null);
        pushModeUrgentSc.setOnCheckedChangeListener(null);
        pushModeImportantSc.setOnCheckedChangeListener(null);
        pushModeCommonlySc.setOnCheckedChangeListener(null);
        pushModeUrgentSc.setChecked(false);
        pushModeImportantSc.setChecked(false);
        pushModeCommonlySc.setChecked(false);
        pushModeSc.setChecked(user.isPushMode());
        pushModeSc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pushModeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            updatePsuhMode(isChecked, getCheckedLevels());
        });
        // Visibility is set directly here because the push switch's listener was not attached when
        // its state was set.
        pushModeLayout.setVisibility(pushModeSc.isChecked() ? View.VISIBLE : View.GONE);

        // A null list leaves all three levels unchecked. Codes other than 1, 2 and 3 are ignored
        // by checkWarnLevel.
        List<Integer> pushLevels = user.getPushLevels();
        if (pushLevels != null) {
            for (int warnLevel : pushLevels) {
                checkWarnLevel(warnLevel);
            }
        }

        // One shared listener serves all three level switches. Any toggle sends the current push
        // switch state together with the full set of checked levels; for example, urgent and
        // common checked gives "1,3".
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> updatePsuhMode(pushModeSc.isChecked(), getCheckedLevels());
        pushModeUrgentSc.setOnCheckedChangeListener(onCheckedChangeListener);
        pushModeImportantSc.setOnCheckedChangeListener(onCheckedChangeListener);
        pushModeCommonlySc.setOnCheckedChangeListener(onCheckedChangeListener);

        // The event entry is shown only when the account allows it, and it is hidden again on
        // later loads that don't.
        eventSettingLayout.setVisibility(user.isShowEventLabel() ? View.VISIBLE : View.GONE);

        // The content layout is shown only after every view has been filled.
        showContentLayout();
    }

    /**
     * A failed quiet-mode update leaves the switch where the user put it; nothing is rolled back.
     */
    @Override
    public void onUpdateNightnoDisturbError() {
    }

    /**
     * A failed push update likewise leaves the push and level switches as the user set them.
     */
    @Override
    public void onUpdatePsuhModeError() {
    }

    @Override
    public void onUpdateNightnoDisturbSuccess() {

    }

    @Override
    public void onUpdatePsuhModeSuccess() {

    }

    @Override
    public void updateNightnoDisturb(boolean statu) {
        presenter.updateNightnoDisturb(statu);
    }

    @Override
    public void updatePsuhMode(boolean statu, String level) {
        presenter.updatePsuhMode(statu, level);
    }

    @Override
    @Subscribe
    public void onEvent(Object object) {
        if (object instanceof VersionCheckEvent) {
            newVersionBadge.setBadgeText("");
        } else if (object instanceof VersionHideBadge) {
            newVersionBadge.hide(true);
        }
    }

    @Override
    public void onError(String message, String code) {
        showToastMessage(message);
        showContentLayout();
    }

    /**
     * Maps level codes 1, 2 and 3 to the urgent, important and common switches; any other code
     * changes nothing.
     */
    private void checkWarnLevel(int levelCode) {
        switch (levelCode) {
            case 1:
                pushModeUrgentSc.setChecked(true);
                break;
            case 2:
                pushModeImportantSc.setChecked(true);
                break;
            case 3:
                pushModeCommonlySc.setChecked(true);
                break;
        }
    }

    /**
     * Builds a comma-joined list in the fixed order urgent, important, common. For example,
     * important and common checked gives "2,3", and nothing checked gives an empty string.
     */
    public String getCheckedLevels() {
        List<Integer> levels = new ArrayList<>();
        if (pushModeUrgentSc.isChecked()) {
            levels.add(1);
        }
        if (pushModeImportantSc.isChecked()) {
            levels.add(2);
        }
        if (pushModeCommonlySc.isChecked()) {
            levels.add(3);
        }
        if (levels.isEmpty()) {
            return "";
        } else {
            return TextUtils.join(",", levels);
        }
    }
}
