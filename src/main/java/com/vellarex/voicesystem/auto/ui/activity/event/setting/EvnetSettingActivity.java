/*
 * Lets the user edit one event subscription, passed in the launching Intent, and send it to the
 * server: its on/off status, its reporting rate and its first-submission hour. onCreate builds the
 * presenter, then the views, then calls initData, which reads the Event and asks the presenter for
 * the rate options. Only onGetRateType fills the screen and shows the content, so the click
 * handlers rely on both the event and the list being set by then. Every edit is written straight
 * into the shared event field, and submit hands that same object to the presenter. onUpdate
 * broadcasts a sticky EventSubscribeEvent and closes the screen.
 */
package com.vellarex.voicesystem.auto.ui.activity.event.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.util.TimeUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.customviews.RateTypePickerDialog;
import com.vellarex.voicesystem.auto.entity.Event;
import com.vellarex.voicesystem.auto.entity.RateType;
import com.vellarex.voicesystem.auto.event.EventSubscribeEvent;
import com.vellarex.voicesystem.auto.utils.EasyStateViewUtils;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EvnetSettingActivity extends BaseActivity implements EvnetSettingActivityViewer {
    private static final String TAG = EvnetSettingActivity.class.getSimpleName();

    /**
     * Intent extra key under which start stores the Parcelable Event that initData reads back.
     */
    public static final String  KEY_EVENT      = "key_event";

    private TextView      titleTv;
    private SwitchCompat  statuSc;
    private TextView      timeTv;
    /**
     * Held only while the rate dialog is open; its dismiss listener clears it.
     */
    private RateTypePickerDialog rateTypePickerDialog;
    private TextView timeRateTv;

    private Event        event;

    /**
     * Rate options from the server, set in onGetRateType and handed to each new rate dialog.
     */
    private List<RateType> list;

    private EvnetSettingActivityPresenter presenter;

    public static void start(Context context, Event event) {
        Intent intent = new Intent(context, EvnetSettingActivity.class);
        intent.putExtra(KEY_EVENT, event);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evnet_setting);

        // Order matters: the presenter must exist before initData triggers getRateType, and the
        // views must be found before onGetRateType writes to them.
        initPresenter();
        initView();
        initData();
    }

    private void initPresenter() {
        presenter = new EvnetSettingActivityPresenter();
        presenter.setViewer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initView() {
        showBackView();
        setTitleBar(R.string.text_event_subscribe, R.color.color_4d4d4d);
        setTitleBarColor(R.color.color_ffffff);

        titleTv = findViewById(R.id.title_tv);
        statuSc = findViewById(R.id.statu_sc);
        timeTv = findViewById(R.id.time_tv);
        timeRateTv = findViewById(R.id.time_rate_tv);

        setEasyStateView(findViewById(R.id.state_view));
        // The retry action on the error state reruns initData, which reads the Event from the
        // Intent again and requests the rate list again.
        EasyStateViewUtils.initEasyStateView(getEasyStateView(), v -> {
            showLoadingDialog();
            initData();
        });

        // Status is stored as 1 for on and 0 for off, the same encoding onGetRateType checks; its
        // setChecked call also lands here when it changes the state.
        statuSc.setOnCheckedChangeListener((buttonView, isChecked) -> event.setStatu(isChecked ? 1 : 0));

        findViewById(R.id.statu_layout).setOnClickListener(this);
        findViewById(R.id.time_rate_layout).setOnClickListener(this);
        timeRateTv.setOnClickListener(this);
        findViewById(R.id.submit_bt).setOnClickListener(this);
        findViewById(R.id.time_layout).setOnClickListener(this);
    }

    private void initData() {
        event = getIntent().getParcelableExtra(KEY_EVENT);
        getRateType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statu_layout:
                // Toggling the switch runs its change listener, so tapping the whole row updates
                // event the same way as tapping the switch.
                statuSc.toggle();
                break;
            case R.id.time_rate_layout:
            case R.id.time_rate_tv: {
                // A fresh dialog is built on each tap and preselected with the event's current
                // rate.
                rateTypePickerDialog = new RateTypePickerDialog(this);
                rateTypePickerDialog.setList(list, event.getRate());
                // Copies rate, rate type and display name from the picked option into the event
                // together, so the three stay in step.
                rateTypePickerDialog.setOnDateWheelSelectListener((rateType) -> {
                    event.setRate(rateType.getRate());
                    event.setRateType(rateType.getRateType());
                    event.setTimeRate(rateType.getName());
                    timeRateTv.setText(VitaminUtils.formatEmptyParams(event.getTimeRate()));
                });
                rateTypePickerDialog.setOnDateWheelCancelListener(() -> {
                });
                rateTypePickerDialog.setOnDismissListener(dialog -> rateTypePickerDialog = null);
                rateTypePickerDialog.show();
            }
            break;
            case R.id.submit_bt:
                // Zero means no time was chosen; onGetRateType normally fills in the current time,
                // but if it is still zero a toast asks for a first-submission time and nothing is
                // sent.
                if (0L == event.getFirstSubmittedTime()) {
                    showToastMessage("请选择首次报送时间");
                    return;
                }

                update(event);
                break;
            case R.id.time_layout: {
                //时间选择器
                Calendar calendar = Calendar.getInstance();
                // Opens the picker on the event's current first-submission time.
                calendar.setTime(new Date(event.getFirstSubmittedTime()));
                // The setType flags show only year, month, day and hour; the callback rounds the
                // chosen time down to the whole hour before storing and displaying it.
                TimePickerView pvTime = new TimePickerBuilder(this, (date, view) -> {
                    event.setFirstSubmittedTime(clearTimeMS(date.getTime()));
                    timeTv.setText(VitaminUtils.formatEmptyParams(TimeUtil.millisToStringDate(event.getFirstSubmittedTime(), "yyyy-MM-dd HH:mm:ss")));
                })
                        .setType(new boolean[]{true, true, true, true, false, false})
                        .setDate(calendar)
                        .build();
                pvTime.show();
                break;
            }
        }
    }

    @Override
    public void getRateType() {
        showLoadingLayout();
        presenter.getRateType();
    }

    @Override
    public void onGetRateType(List<RateType> list) {
        // A null list stands for a failed load: the error layout is shown and the list field stays
        // unset.
        if (list == null) {
            showErrorLayout();
            return;
        }

        this.list = list;

        titleTv.setText(VitaminUtils.formatEmptyParams(event.getTitle()));
        statuSc.setChecked(event.getStatu() == 1);

        // With no saved first-submission time, the current moment becomes the default, so submit
        // can proceed without opening the time picker.
        if (0L == event.getFirstSubmittedTime()) {
            event.setFirstSubmittedTime(new Date().getTime());
        }

        timeTv.setText(VitaminUtils.formatEmptyParams(TimeUtil.millisToStringDate(event.getFirstSubmittedTime(), "yyyy-MM-dd HH:mm:ss")));

        // A rate of 0 means none chosen yet, so the first server option becomes the default and
        // fills rate, type and name together.
        if (event.getRate() == 0) {
            RateType rateType = list.get(0);
            event.setRate(rateType.getRate());
            event.setRateType(rateType.getRateType());
            event.setTimeRate(rateType.getName());
        }
        timeRateTv.setText(VitaminUtils.formatEmptyParams(event.getTimeRate()));

        // Content becomes visible only here, once both the event and the list are ready.
        showContentLayout();
    }

    @Override
    public void update(Event event) {
        presenter.update(event);
    }

    @Override
    public void onUpdate() {
        showToastMessage("更新事件订阅状态成功");
        // Posted as sticky so a subscriber that registers after this screen closes still receives
        // the change notice.
        EventBus.getDefault().postSticky(new EventSubscribeEvent());
        onBackPressed();
    }

    /**
     * Zeroes minutes, seconds and milliseconds in the default time zone and keeps the date and
     * hour; for example 14:37:12.500 becomes 14:00:00.000 of the same day.
     */
    private long clearTimeMS(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
