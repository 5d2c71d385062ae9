/*
 * Shows one day of bracelet activity (steps, calories, distance, run time and heart rate) and
 * manages the link to the bound bracelet. A day's data comes from the server when the network is
 * up and the day is not today; otherwise it comes from local records. Both paths go through
 * TimeUtils.mergeRecords into one BraceletMegerDataBean, which showData animates into the counters
 * and SportAdapter draws in the pager. Packets from the bracelet arrive at connectListener and are
 * stored as DBHandring records by an RxTask. Each save posts a DataSavedEvent, which reloads the
 * view when today is shown. On every resume the saved device is read again from BraceletPrefs, and
 * its connection state sets the status text and whether the heart-rate switch is enabled.
 */
package com.dorsario.lock.bracelet.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.HeartRateData;
import com.calrovia.ble.bean.SportsStatusData;
import com.calrovia.ble.bean.RunningState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.BleDeviceManager;
import com.calrovia.ble.DataSyncCallback;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.BkgTask;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.format.Logger;
import com.dorsario.baselib.format.NetworkUtils;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.EventSubscriber;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.calendar.WeekView;
import com.dorsario.component.calendar.monthView.CalendarSelectView;
import com.dorsario.component.calendar.monthView.DayTimeEntity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.views.AutoCarouselViewPager;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.adapter.SportAdapter;
import com.dorsario.lock.bracelet.prefs.BraceletPrefs;
import com.dorsario.lock.bracelet.bean.BraceletInfo;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;
import com.dorsario.lock.bracelet.event.DataSavedEvent;
import com.dorsario.lock.bracelet.event.PendingSetting;
import com.dorsario.lock.bracelet.event.RecordsUpdateEvent;
import com.dorsario.lock.bracelet.tools.TextStyleUtils;
import com.dorsario.lock.bracelet.tools.TimeUtils;
import com.dorsario.lock.bracelet.util.BraceletSettingsManager;
import com.dorsario.lock.bracelet.util.NumberAnimator;
import com.dorsario.lock.bracelet.view.CircleBar;
import com.dorsario.lock.db.dao.DBHandring;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.view.MorseIndicator;
import com.dorsario.lock.util.AppLog;
import com.dorsario.lock.util.JsonUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Most handlers here check deviceInfo first: a null value means this screen knows no bound
 * bracelet, and device actions are skipped or turned into a search for one.
 */
public class BraceletInfoFragment extends BaseFragment {

    private TextView bindBtn;
    private TextView stateTv;
    private TextView powerTv;
    private TextView deviceNameTv;
    private TextView versionTv;
    private TextView kalTv;
    private TextView stepTv;
    private TextView distanceTv;
    private TextView totalStepTv;
    private TextView heartRateTv;
    private TextView runningTv;
    private LinearLayout bindLayout;
    private ImageView topBackImage;
    private CommonListItemView heartSetItem;
    private Handler mainHandler;
    private RadioGroup chartRadioGroup;
    private RadioButton sportRadio;
    private RadioButton heartRateRadio;
    /**
     * These handles are returned by NumberAnimator.startCountAnimation and posted on mainHandler.
     * They are kept so that removeAnimCallbacks can cancel a running count before a new day is
     * shown or the bracelet is unbound.
     */
    private Runnable stepAnimTask, calorieAnimTask, distanceAnimTask, totalStepAnimTask, runningAnimTask;
    private CircleBar circleBar;//步数圆环
    private MorseIndicator pageIndicator;
    private AutoCarouselViewPager carouselPager;
    private WeekView weekCalendar;//日历

    private TextView titleText;//  顶部时间轴标题文字
    private PopupWindow calendarPopup;// 弹出日历控件
    private LinearLayout titleLayout;//  顶端标题布局
    private ImageView arrowImage;//  顶端的下拉箭头图片
    private RelativeLayout titleBar;//  顶端的标题布局
    /**
     * Holds the start of the chosen day in milliseconds. It is handed to the popup calendar so
     * that the calendar opens on that day.
     */
    private long selectedTime;//  选中日期的时间
    private MessageDialog tipDialog;//  提示框

    /**
     * Starts out true. The STATE_ON branch of the Bluetooth receiver reads the old value, so
     * "connecting" is shown only after a real change from off to on.
     */
    private boolean bluetoothOn = true;// 蓝牙状态
    private boolean receiverRegistered;
    private PedometerData latestPedometerData;// 步数数据
    private LsDeviceInfo deviceInfo;// 设备信息
    /**
     * Loaded in initDeviceState. A battery percent of "0" is treated as unknown: the text is left
     * as it is and a fresh voltage read is requested.
     */
    private BraceletInfo braceletConfig;// 保存本地数据

    /*
     *请求订阅者
     */
    private Subscription requestSubscription, dataSubscription, localDataSubscription;
    /**
     * Delivers PendingSetting events to handleEvent. It is released in onDestroy.
     */
    private EventSubscriber eventSubscriber;
    private Activity mContext;
    /**
     * Receives the same mergeData object as the pager. Each load hands it the newest bean through
     * setData2.
     */
    SportAdapter sportAdapter = null;
    BraceletMegerDataBean mergeData = null;
    /**
     * The moment whose day is shown. Date picks set it to 23:59:50 of the picked day, so that both
     * loadData and the event filters below see a time inside that day.
     */
    long currentTime = System.currentTimeMillis();
    private Calendar startCalendar, endCalendar;// 始终时间
    /**
     * Year-and-month endpoints that bound the popup calendar. They are rebuilt each time the popup
     * opens.
     */
    private DayTimeEntity startDayTime, endDayTime;//  始终dayTime

    /**
     * Starts this fragment inside a CommonFragmentActivity. FLAG_ACTIVITY_NEW_TASK lets a context
     * that is not an Activity start it.
     */
    public static void start2(Context context) {
        Intent intent = CommonFragmentActivity.createIntent(context, "", new Bundle(), BraceletInfoFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the bracelet search screen with request code 0. The result comes back in
     * onActivityResult, which does not look at the code.
     */
    public static void startSearchForResult(Fragment fragment) {
        Bundle b = new Bundle();
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), "", b, BraceletSearchFragment.class);
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout carries its own title bar (title_bar, the date title and the arrow), so the
        // base title bar is turned off.
        showTitleBar = false;
        return inflater.inflate(R.layout.fragment_bracelet_info, container, false);
    }

    public void initViews(View view) {
        // Created before the adapter is built, so SportAdapter never starts with a null bean.
        mergeData = new BraceletMegerDataBean();
        bindBtn = (TextView) view.findViewById(R.id.bind_btn);//连接或绑定
        stepTv = (TextView) view.findViewById(R.id.be_step_tv);//步数
        kalTv = (TextView) view.findViewById(R.id.be_kal_tv);//卡路里
        heartRateTv = (TextView) view.findViewById(R.id.be_heartrate_tv);//心率
        distanceTv = (TextView) view.findViewById(R.id.be_distance_tv);// 距离
        powerTv = (TextView) view.findViewById(R.id.be_power_tv);//电量百分比
        stateTv = (TextView) view.findViewById(R.id.be_state_tv);//连接状态
        bindLayout = (LinearLayout) view.findViewById(R.id.ll_bind);// 绑定或解除绑定
        topBackImage = (ImageView) view.findViewById(R.id.top_back);//返回键
        totalStepTv = (TextView) view.findViewById(R.id.be_totalStep_tv);//今日总步数
        deviceNameTv = (TextView) view.findViewById(R.id.device_name_tv);//设备名称
        versionTv = (TextView) view.findViewById(R.id.version_tv);//固件版本号
        runningTv = (TextView) view.findViewById(R.id.be_running_tv);//运动
        weekCalendar = (WeekView) view.findViewById(R.id.weekCalendar);// 日历控件
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        arrowImage = (ImageView) view.findViewById(R.id.iv_triangle);
        titleText = (TextView) view.findViewById(R.id.topic_title);
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        heartSetItem = (CommonListItemView) view.findViewById(R.id.be_heart_set);
        heartSetItem.setBackgroundColor(getActivity().getResources().getColor(R.color.dark_black));
        heartSetItem.setTextColor(getActivity().getResources().getColor(R.color.white));
        // The switch starts disabled. Only updateConnectState with CONNECTED_SUCCESS enables it,
        // so it cannot be toggled before the link is up.
        heartSetItem.getSwitch().setEnabled(false);
        // Only the stored value "close" turns the switch off. Any other value, including a missing
        // one, shows it as on.
        if ("close".equals(BraceletPrefs.getHeatSet(getActivity()))) {
            heartSetItem.getSwitch().setChecked(false);
        } else
            heartSetItem.getSwitch().setChecked(true);
        // A toggle does something only while a device is known. If settings are already queued,
        // the new mode is posted as BE_HEAT_SET_ADD, which handleEvent puts at the front of the
        // queue for replay after connecting. With an empty queue, the mode is written to the
        // bracelet at once.
        heartSetItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (deviceInfo != null) {
                BraceletSettingsManager.getInstance(getActivity()).cancelHeartRateSetting();
                if (BraceletSettingsManager.pendingSettings.size() > 0) {
                    EventBus.getInstance().post(new PendingSetting("BE_HEAT_SET_ADD", isChecked ? HeartRateDetectionMode.OPEN : HeartRateDetectionMode.CLOSE));
                } else {
                    if (isChecked) {
                        BraceletSettingsManager.setHeartRateEnabled(heartSetItem, deviceInfo, HeartRateDetectionMode.OPEN);
                    } else {
                        BraceletSettingsManager.setHeartRateEnabled(heartSetItem, deviceInfo, HeartRateDetectionMode.CLOSE);
                    }
                }
            }
        });
        // Tapping the row while the bracelet is not fully connected shows a tip instead, because
        // the switch is disabled then.
        heartSetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo != null && BleDeviceManager.getInstance().checkDeviceConnectState(deviceInfo.getMacAddress()) != DeviceConnectState.CONNECTED_SUCCESS) {
                    TipUtils.show("手环未连接成功,请等待连接成功后再设置", mContext);
                }
            }
        });

        //  --------日历相关设置

        selectedTime = TimeUtils.getDayStart(System.currentTimeMillis(), "GMT+8");
        weekCalendar.setOnDateClickListener(new WeekView.OnDateClickListener() {
            @Override
            public void onDateClick(int year, int month, int day) {
                // WeekView gives a 1-based month, and Calendar needs a 0-based one, so month 3
                // becomes Calendar index 2. The result is cut to the day start for selectedTime.
                Calendar t = Calendar.getInstance();
                t.set(year, month - 1, day);
                selectedTime = TimeUtils.getDayStart(t.getTimeInMillis(), "GMT+8");
                Date date = new Date(System.currentTimeMillis());
                // Builds a "yyyy-MM-dd 23:59:50" text with zero-padded fields, so month 3, day 7
                // gives "-03-07". dateToTimestamp returns seconds as text, which is then turned
                // into milliseconds. An empty result skips the load and logs an error, and
                // currentTime keeps its old value.
                String acTimeStr = TimeUtils.dateToTimestamp(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " 23:59:50");
                if(!TextUtils.isEmpty(acTimeStr)) {
                    long acTimeLong = Long.valueOf(acTimeStr) * 1000;
                    currentTime = acTimeLong;
                    loadData(currentTime);
                    titleText.setText(DateFormats.getDateFormat().format(currentTime));
                }else{
                    Logger.error(BraceletInfoFragment.class.getSimpleName(),"onDateClick: errror :");
                }
            }
        });
        // Before any pick, the title shows today's date.
        titleText.setText(DateFormats.getDateFormat().format(System.currentTimeMillis()));
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the arrow to the open position. The popup's dismiss listener calls
                // rotateArrow(false) to turn it back.
                rotateArrow(true);
                showCalendarPopup(v);
            }
        });

        //手环相关
        circleBar = (CircleBar) view.findViewById(R.id.circleBar);
        TextStyleUtils.applyStyle(getContext(), stepTv);
        TextStyleUtils.applyStyle(getContext(), kalTv);
        TextStyleUtils.applyStyle(getContext(), distanceTv);
        TextStyleUtils.applyStyle(getContext(), heartRateTv);

        chartRadioGroup = (RadioGroup) view.findViewById(R.id.chart_radiogroup);//顶端的切换按钮
        sportRadio = (RadioButton) view.findViewById(R.id.radio_sport);//运动的按钮
        heartRateRadio = (RadioButton) view.findViewById(R.id.radio_heartrate);//心率的按钮
        // Page 0 holds the sport chart, so the sport radio starts checked to match.
        sportRadio.setChecked(true);
        // The radio group and the pager keep each other in step. A radio change moves the
        // indicator to page 0 or 1, and a page change checks the matching radio. The second round
        // sets an item or radio that is already selected, so it ends there.
        chartRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//监听radioBtn是否改变
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_sport) {
                    pageIndicator.setCurrentItem(0);//运动
                } else {
                    pageIndicator.setCurrentItem(1);//心率
                }
            }
        });
        carouselPager = (AutoCarouselViewPager) view.findViewById(R.id.vp_fixed_pager);
        pageIndicator = (MorseIndicator) view.findViewById(R.id.indicator);
        carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    sportRadio.setChecked(true);
                else
                    heartRateRadio.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter receives this fragment and the shared mergeData bean. Later loads refresh it
        // through setData2.
        sportAdapter = new SportAdapter(this, mergeData);
        carouselPager.setAdapter(sportAdapter);
        pageIndicator.setViewPager(carouselPager);
        // 10000 is the full-circle step count used before any other maximum is set.
        circleBar.setMaxstepnumber(10000);//  设置圆环初始最大步数
        circleBar.setShaderColor(new int[]{0xFF5EDF2A, 0xFF15FEF6, 0xFF5EDF2A, 0xFF15FEF6}); //设置圆环颜色

        //订阅手环事件
        subscribeEvent(RecordsUpdateEvent.class, (RecordsUpdateEvent braceletSelectedEvent) -> {
            // The event's times are in seconds. The day start and currentTime are divided into
            // seconds. Reload only when the updated range overlaps the shown day.
            if (TimeUtils.getDayStart(currentTime,null)/1000 <= braceletSelectedEvent.startTime && currentTime/1000 <= braceletSelectedEvent.endTime) {
                loadData(currentTime);
            }
        });

        //订阅同步事件
        subscribeEvent(DataSavedEvent.class, ( syncedEvent) -> {
            // currTime is the start of today. The test passes only when currentTime lies after it,
            // that is when today is shown. The refresh flag is the push argument given to
            // uploadData or uploadRecords.
            long currTime = TimeUtils.getDayStart(System.currentTimeMillis(),null);
            if (syncedEvent.refresh && currTime < currentTime)
                loadData(currentTime);
        });

        //手环设置
        eventSubscriber = new EventSubscriber();
        // Events are observed on the Android main thread, so handleEvent can touch views.
        eventSubscriber.subscribe(PendingSetting.class, event -> handleEvent(event), AndroidSchedulers.mainThread());
    }


    /**
     * 初始化日历弹窗
     *
     * @param anchor 默认anchor空间的左下角显示popup窗口
     */
    private void showCalendarPopup(final View anchor) {

        // Inflate popup view
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_calendar, null);
        // Creation of popup 宽度填满父控件，高度填满父控件
        calendarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The window is focusable and touchable outside, and it has a background drawable.
        // Together these let a touch outside the window or the back key dismiss it.
        calendarPopup.setFocusable(true);//获取焦点
        calendarPopup.setOutsideTouchable(true);// 设置点击popupwindow之外的地方就会让popupwindow消失
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());

        calendarPopup.showAsDropDown(anchor);
        // A tap on the popup's root area closes it. Item taps are handled separately by the
        // calendar view.
        popupView.setOnClickListener(v -> calendarPopup.dismiss());
        CalendarSelectView calendarSelectView = (CalendarSelectView) popupView.findViewById(R.id.calendar_select);
        startCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Sets the earliest selectable day. A ParseException is swallowed, which leaves
            // startCalendar at the current time.
            startCalendar.setTime(simpleDateFormat.parse("2018-07-01"));
        } catch (ParseException e) {
        }

        endCalendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        endCalendar.setTime(date);
        // Only year and month are taken from each Calendar, and Calendar's month is 0-based. The
        // remaining constructor arguments are passed as fixed values.
        startDayTime = new DayTimeEntity(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), 0, -1, -1);
        endDayTime = new DayTimeEntity(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), 0, -1, -1);
        // Marks the day that was last chosen, at its start in milliseconds.
        calendarSelectView.setSelectedDate(selectedTime);
        calendarSelectView.setCalendarRange(startCalendar, endCalendar, startDayTime, endDayTime);

        calendarSelectView.setOnItemClickListener(new CalendarSelectView.OnItemClickListener() {
            private Calendar cel;

            @Override
            public void onItemClick(DayTimeEntity dayTimeEntity) {
                // Dismisses the popup first, which turns the arrow back through the dismiss
                // listener. DayTimeEntity months are 0-based like Calendar's, which is why
                // WeekView receives month + 1.
                calendarPopup.dismiss();
                cel = Calendar.getInstance();
                cel.set(dayTimeEntity.year, dayTimeEntity.month, dayTimeEntity.day);
                DateTime dateTime = new DateTime(cel.getTime());
                weekCalendar.setCurrentDay(dayTimeEntity.year, (dayTimeEntity.month) + 1, dayTimeEntity.day);//  设置WeedCalendar 显示日期
                titleText.setText(DateFormats.getDateFormat().format(dateTime.getMillis()));

                // Uses the same 23:59:50 text as the week view, but takes the fields from the Joda
                // DateTime, whose getMonthOfYear is 1-based. If the text is empty, nothing is
                // loaded.
                String acTimeStr = TimeUtils.dateToTimestamp(dateTime.getYear() + "-" + String.format("%02d", dateTime.getMonthOfYear()) + "-" + String.format("%02d", dateTime.getDayOfMonth()) + " 23:59:50");
                if(!TextUtils.isEmpty(acTimeStr)) {
                    long acTimeLong = Long.valueOf(acTimeStr) * 1000;
                    currentTime = acTimeLong;
                    loadData(currentTime);
                    AppLog.d("BraceletInfoFragment", dateTime.getMillis() + "-" + currentTime);
                }

                // Sets selectedTime to midnight of the picked day in milliseconds, so the calendar
                // opens on it next time. If the conversion fails, the earlier value stays.
                String selectedTimeStr = TimeUtils.dateToTimestamp(dateTime.getYear() + "-" + String.format("%02d", dateTime.getMonthOfYear()) + "-" + String.format("%02d", dateTime.getDayOfMonth()) + " 00:00:00");
                if(!TextUtils.isEmpty(selectedTimeStr))
                    selectedTime = Long.valueOf(selectedTimeStr) * 1000;
            }
        });
        FrameLayout contentView = (FrameLayout) popupView.findViewById(R.id.fl_container);
        // Runs on each layout pass. It sets the calendar container to the screen height minus the
        // title-bar height and aligns it to the bottom. For example, 1920 px - 144 px gives a
        // height of 1776 px.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {//获取屏幕高度
            int height = DisplayUtil.getScreenHeight(getActivity()) - getResources().getDimensionPixelOffset(R.dimen.common_titlebar_height);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.height = height;
            contentView.setLayoutParams(params);
        });
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 设置popupwindow关闭监听
            @Override
            public void onDismiss() {
                // 设置背景颜色变化为透明
                rotateArrow(false);
            }
        });
    }

    /**
     * 底部箭头动画
     */
    private void rotateArrow(boolean flag) {
        // Clears any earlier view animation before a new rotation starts.
        arrowImage.clearAnimation();
        // One device model, matched by model and manufacturer, gets a view animation with
        // fillAfter that turns from 0 to 180 degrees when opening and from 180 to 360 when
        // closing. All other devices flip the arrow 180 degrees about the X axis with a property
        // animator on each call.
        if ("MHA-AL00".equals(Build.MODEL) && "HUAWEI".equals(Build.MANUFACTURER)) {
            RotateAnimation animation = new RotateAnimation(flag ? 0f : 180f, flag ? 180f : 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            arrowImage.startAnimation(animation);
        } else {
            arrowImage.animate().rotationXBy(180).setDuration(200).start();
        }
        // Opening the popup (flag true) gives the title bar one fixed color, and closing it gives
        // another.
        if (!flag)
            titleBar.setBackgroundColor(Color.parseColor("#80000000"));
        else
            titleBar.setBackgroundColor(Color.parseColor("#1C1B20"));
    }

    /**
     * Must run before checkConnection in onResume, because it sets mContext, which later UI
     * callbacks depend on. It also registers the Bluetooth receiver once.
     */
    public void initDeviceState() {
        mContext = getActivity();
        // Initializes the shared BLE manager with the activity on every resume, before any
        // connection query below.
        BleDeviceManager.getInstance().initialize(mContext);
        // The Handler is created once and reused, so removeAnimCallbacks always cancels on the
        // same handler that the animations were posted to.
        if (mainHandler == null)
            mainHandler = new Handler(getActivity().getMainLooper());
        braceletConfig = BraceletPrefs.loadBraceletInfo(getContext());
        deviceInfo = BraceletPrefs.loadDeviceInfo(getContext());
        //注册广播 监听蓝牙状态
        if (!receiverRegistered) {
            // Listens for adapter on/off changes. receiverRegistered keeps it from being
            // registered twice and lets onDestroy unregister it once.
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getActivity().registerReceiver(bluetoothReceiver, filter);
            receiverRegistered = true;
        }
        // With a saved device, the status is first set to red "not connected", and the state
        // checks below then override it. Without a device, nothing on screen changes here.
        if (deviceInfo != null) {
            stateTv.setText("未连接");
            stateTv.setTextColor(mContext.getResources().getColor(R.color.common_red));
            deviceNameTv.setText(deviceInfo.getDeviceName());
            versionTv.setText(deviceInfo.getFirmwareVersion());
            // "0" means no battery percent has been saved yet, so the battery text is left
            // unchanged.
            if (!"0".equals(braceletConfig.getBatteryPercent())) {
                powerTv.setText(braceletConfig.getBatteryPercent() + "%");
            }
            DeviceConnectState state = BleDeviceManager.getInstance().checkDeviceConnectState(deviceInfo.getMacAddress());

            // Counts as connected only when the device link succeeded and the manager is in
            // DATA_RECEIVE. If the saved percent is still "0", a battery read is started.
            if (state == DeviceConnectState.CONNECTED_SUCCESS && BleDeviceManager.getInstance().getManagerStatus() == ManagerStatus.DATA_RECEIVE) {
                stateTv.setTextColor(getActivity().getResources().getColor(R.color.light_green));
                stateTv.setText("已连接");
                updateConnectState(DeviceConnectState.CONNECTED_SUCCESS);

                if ("0".equals(braceletConfig.getBatteryPercent()))
                    listenBatteryLevel();
            } else if (state == DeviceConnectState.DISCONNECTED) {
                updateConnectState(DeviceConnectState.DISCONNECTED);
            } else if (state.equals(DeviceConnectState.CONNECTING) || state.equals(DeviceConnectState.CONNECTED_GATT)) {
                updateConnectState(DeviceConnectState.CONNECTING);
            }
        }
    }

    /**
     * Follows the adapter state. Switching off marks Bluetooth as off and turns the status red.
     * Switching on either stops the data service when no device is bound, or starts reconnecting.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra gives 0, which matches no case and so changes nothing.
                    final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            bluetoothOn = false;
                            NumberAnimator.runOnUiThread(mContext, () -> {
                                        stateTv.setText("未连接");
                                        stateTv.setTextColor(mContext.getResources().getColor(R.color.common_red));
                                    }
                            );
                            break;

                        case BluetoothAdapter.STATE_ON:
                            // Bluetooth turned on with no bound device: the data service is
                            // stopped and nothing else happens.
                            if (deviceInfo == null) {
                                BleDeviceManager.getInstance().stopDataReceiveService();
                                break;
                            }
                            DeviceConnectState connectState = BleDeviceManager.getInstance().checkDeviceConnectState(deviceInfo.getMacAddress());
                            // A reconnect through checkConnection is started only when the device
                            // is UNKNOWN or DISCONNECTED. A link that is already connecting or
                            // connected is left alone.
                            if (deviceInfo != null && (connectState == DeviceConnectState.UNKNOWN || connectState == DeviceConnectState.DISCONNECTED)) {
                                checkConnection();
                            }
                            // "Connecting" is shown only on a real change from off to on. After
                            // that, bluetoothOn is set back to true.
                            if (deviceInfo != null && !bluetoothOn) {
                                NumberAnimator.runOnUiThread(mContext, () -> updateConnectState(DeviceConnectState.CONNECTING));
                            }
                            bluetoothOn = true;
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Receives link changes, data packets and device-info updates from BleDeviceManager once
     * checkConnection or connectDevice has registered it. View changes are routed through
     * NumberAnimator.runOnUiThread with mContext.
     */
    private DataSyncCallback connectListener = new DataSyncCallback() {
        @Override
        public void onConnectStateChanged(DeviceConnectState state, String macAddress) {
            if (state == DeviceConnectState.CONNECTED_SUCCESS) {
                // Replays the first queued setting 8000 ms after connecting. The delay gives the
                // link time to settle before writes. It is posted on the main thread's Handler.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BraceletSettingsManager.pendingSettings.size() > 0) {
                            // Only the first queued setting is posted. handleEvent then applies it
                            // by its tag, so a BE_HEAT_SET_ADD that was put at the front replays
                            // as BE_HEAT_SET.
                            EventBus.getInstance().post(BraceletSettingsManager.pendingSettings.get(0));
                        }
                    }
                }, 8000);

            }
            // When the fragment is no longer attached, the view update is skipped, though the
            // delayed replay above is still posted.
            if (getActivity() != null) {
                NumberAnimator.runOnUiThread(mContext, () -> {
                    if (state == DeviceConnectState.CONNECTED_SUCCESS) {
                        // A fresh connection always triggers a battery read, whatever percent is
                        // saved.
                        listenBatteryLevel();
                    }
                    updateConnectState(state);
                });
            }
        }

        @Override
        public void onDataReceived(Object data, PacketProfile profile, String deviceMac) {
            //保存每日的步数、反馈到组件上去
            NumberAnimator.runOnUiThread(mContext, () -> {
                stateTv.setTextColor(mContext.getResources().getColor(R.color.light_green));
                stateTv.setText("已连接");
            });

            // Each hourly PedometerData becomes three records at the same utc: kind 1 holds walk
            // steps, kind 4 calories and kind 5 distance. push is false, so saving them does not
            // reload the view.
            if (profile == PacketProfile.PER_HOUR_MEASUREMENT_DATA && data instanceof List) {
                List<PedometerData> listSportBean = (List<PedometerData>) data;
                List<DBHandring> dbBeans = new ArrayList<>();
                for (PedometerData pedotemeterData : listSportBean) {
                    String macAdd = deviceInfo.getMacAddress();
                    dbBeans.add(new DBHandring(macAdd, 1, String.valueOf(pedotemeterData.getWalkSteps()), pedotemeterData.getUtc(), 0));
                    dbBeans.add(new DBHandring(macAdd, 4, String.valueOf(pedotemeterData.getCalories()), pedotemeterData.getUtc(), 0));
                    dbBeans.add(new DBHandring(macAdd, 5, String.valueOf(pedotemeterData.getDistance()), pedotemeterData.getUtc(), 0));
                }
                uploadRecords(dbBeans, false);
            }

            // parsePedometerData takes the last entry of a list. The entry is saved to prefs, and
            // then three values are uploaded with push set to true. Steps combine walk and run
            // counts, so 3000 walk plus 500 run is stored as "3500" under kind 1.
            if (profile == PacketProfile.DAILY_MEASUREMENT_DATA) {
                latestPedometerData = parsePedometerData(data, profile);
                if (latestPedometerData != null) {
                    BraceletPrefs.saveSportData(TerminusApplication.getInstance(), latestPedometerData, deviceInfo);
                    //  上传 步数、卡路里、距离
                    String counts = String.valueOf(Integer.parseInt(String.valueOf(latestPedometerData.getWalkSteps())) + Integer.parseInt(String.valueOf(latestPedometerData.getRunSteps())));
                    uploadData(1, counts, latestPedometerData.getUtc(), true); //步数、卡路里、  距离

                    uploadData(4, String.valueOf(latestPedometerData.getCalories()), latestPedometerData.getUtc(), true);

                    uploadData(5, String.valueOf(latestPedometerData.getDistance()), latestPedometerData.getUtc(), true);
                }
            } else if (profile == PacketProfile.HEART_RATE_DATA || profile == PacketProfile.RUNNING_HEART_RATE_DATA) {
                if (data instanceof HeartRateData) {
                    HeartRateData heartRateData = (HeartRateData) data;
                    // A JSON round trip builds a second HeartRateData from the serialized fields,
                    // and that object is used from here on. The last rate in the list is saved as
                    // the latest heart rate.
                    HeartRateData download = JsonUtil.getInstance().fromJson(JsonUtil.getInstance().toJson(heartRateData), HeartRateData.class);
                    List<Integer> rates = download.getHeartRates();
                    BraceletInfo braceletInfo = BraceletPrefs.loadBraceletInfo(getContext());
                    braceletInfo.setHeartRate(String.valueOf(rates.get(rates.size() - 1)));// 保存最新数据
                    braceletInfo.setMacAddress(deviceInfo.getMacAddress());

                    BraceletPrefs.saveBraceletInfo(TerminusApplication.getInstance(), braceletInfo);


                    List<DBHandring> list = new ArrayList<>();
                    boolean isSaveTimeToday = false;
                    for (int i = 0; i < rates.size(); i++) {
                        // Points are 5 minutes apart, counted in seconds from utc. With utc 1000,
                        // point 3 lands at 1000 + 900 = 1900. If any point falls at or after
                        // today's start in seconds, push becomes true and today's view reloads.
                        long pointTime = i * 5 * 60 + download.getUtc();// 每5分钟一个点
                        if (pointTime >= (TimeUtils.getDayStart(System.currentTimeMillis(), null) / 1000))
                            isSaveTimeToday = true;
                        list.add(new DBHandring(deviceInfo.getMacAddress(), 2, String.valueOf(rates.get(i)), pointTime, 0));
                    }
                    uploadRecords(list, isSaveTimeToday);
                }
            } else if (profile == PacketProfile.RUNNING_STATUS_DATA || profile == PacketProfile.SPORTS_STATUS_DATA) {
                // The session's run time is saved in reserved1 and its steps in reserved2. All
                // uploads use the end time of the last running state.
                if (data instanceof SportsStatusData) {
                    SportsStatusData sportBase = (SportsStatusData) data;
                    // 上传 3
                    BraceletInfo braceletInfo = BraceletPrefs.loadBraceletInfo(TerminusApplication.getInstance());
                    int runTime = Integer.parseInt(sportBase.getRunTime() + "");
                    braceletInfo.setReserved1(runTime + "");
                    braceletInfo.setReserved2(String.valueOf(sportBase.getSteps()));

                    BraceletPrefs.saveBraceletInfo(TerminusApplication.getInstance(), braceletInfo);
                    List<RunningState> sportBeans = sportBase.getStates();
                    Long time = sportBeans.get(sportBeans.size() - 1).getEndUTC();// 最新的一条数据时间

                    // Kind 3 holds the run time as reported by the bracelet.
                    uploadData(3, String.valueOf(runTime), time, true);
                    String hository = new BigDecimal(Double.parseDouble(runTime + "") / 60).setScale(2, RoundingMode.HALF_UP).toString();
                    //  上传 2、1、
                    if (sportBase.getHeartRate() > 0) {
                        uploadData(2, String.valueOf(sportBase.getHeartRate()), time, true);
                    }

                    if (sportBase.getSteps() > 0) {
                        // Adds the session steps to the walk steps saved in prefs. For example,
                        // "4000" saved plus 600 from the session uploads 4600.
                        int steps = Integer.parseInt(braceletInfo.getWalkSteps()) + Integer.parseInt(sportBase.getSteps() + "");
                        uploadData(1, String.valueOf(steps), time, true);
                    }
                }
            }
        }

        @Override
        public void onDeviceInfoChanged(LsDeviceInfo deviceInfo) {
            // The new info is stored and saved before the activity check, so prefs are updated
            // even when the fragment is detached. Only the version label needs the activity.
            BraceletInfoFragment.this.deviceInfo = deviceInfo;
            BraceletPrefs.saveDeviceInfo(TerminusApplication.getInstance(), BraceletInfoFragment.this.deviceInfo);
            Activity activity = getActivity();
            if (activity == null)
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    versionTv.setText(BraceletInfoFragment.this.deviceInfo.getFirmwareVersion());
                }
            });
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here: views and listeners must exist before loadData, because the load
        // ends in showData and sportAdapter.setData2.
        showTitleBar = false;
        initViews(view);
        bindListeners();//点击事件监听
        currentTime = System.currentTimeMillis(); //  默认加载当前时间的数据
        loadData(currentTime);
        // The notification-access dialog is offered only when a bracelet is bound and access is
        // missing.
        if (BraceletPrefs.loadDeviceInfo(getContext()) != null) {
            if (!BraceletSettingsManager.isNotificationListenerEnabled(getActivity())) {
                showDialog();
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Gives null for null data or an UNKNOWN profile, and returns a lone PedometerData as it is.
     * For the six pedometer profiles, a list yields its last entry, and an empty list ends in the
     * caught exception, so null. Any other type or profile also gives null.
     */
    public PedometerData parsePedometerData(Object data, PacketProfile profile) {
        if (data == null)
            return null;
        if (profile == PacketProfile.UNKNOWN) {
            return null;
        }
        if (data instanceof PedometerData) {
            return (PedometerData) data;
        }
        try {
            // 数据以PedometerData列表传过来时取最后一条
            PedometerData pedometerData = null;
            if ((PacketProfile.DAILY_MEASUREMENT_DATA == profile
                    || PacketProfile.PER_HOUR_MEASUREMENT_DATA == profile
                    || PacketProfile.PEDOMETER_DATA_CA == profile
                    || PacketProfile.PEDOMETER_DATA_C9 == profile
                    || PacketProfile.PEDOMETER_DATA_82 == profile
                    || PacketProfile.PEDOMETER_DATA_8B == profile)) {
                if (data instanceof List) {
                    List<PedometerData> dataList = (List<PedometerData>) data;
                    pedometerData = dataList.get(dataList.size() - 1);
                }
            }
            return pedometerData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void bindListeners() {

        // The fragment has its own back arrow because the base title bar is hidden.
        topBackImage.setOnClickListener(v -> getActivity().finish());

        //  绑定或解绑手环
        bindBtn.setOnClickListener(v -> {
            // With no device the button starts the search screen. With a device it asks before
            // unbinding.
            if (deviceInfo == null) {
                startSearchForResult(BraceletInfoFragment.this);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setMessage("是否解除手环绑定");
                dialog.setTitle("提示");
                dialog.setPositiveButton(R.string.ok, v1 -> {
                    // The confirm step clears the screen, wipes the saved bracelet, device info
                    // and heart setting, and stops the data service if Bluetooth is on. deviceInfo
                    // is set to null last, so the reload issued here still runs while the old
                    // device is set.
                    removeAnimCallbacks();// 清除动画
                    circleBar.update(0, 0);//  重置圈
                    deviceNameTv.setText("");
                    powerTv.setText("");
                    stateTv.setText("");
                    versionTv.setText("");
                    heartSetItem.getSwitch().setVisibility(View.GONE);
                    heartSetItem.getSwitch().setEnabled(false);
                    heartSetItem.getRightImageView().setVisibility(View.GONE);
                    loadData(currentTime);
                    bindBtn.setText("绑定手环");//  重置属性
                    BraceletPrefs.saveBraceletInfo(getContext(), null);
                    BraceletPrefs.saveDeviceInfo(getContext(), null);
                    BraceletPrefs.clearHeatSet(getContext());
                    BraceletPrefs.resetSettings();
                    if (BleDeviceManager.getInstance().isOpenBluetooth())
                        BleDeviceManager.getInstance().stopDataReceiveService();
                    bindLayout.setVisibility(View.VISIBLE);
                    deviceInfo = null;
                });
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.show();
            }
        });
    }

    private void checkConnection() {
        // Reads the device again from prefs, so a bind done on the search screen is picked up on
        // return.
        deviceInfo = BraceletPrefs.loadDeviceInfo(getContext());
        if (deviceInfo == null) {
            heartSetItem.getSwitch().setVisibility(View.GONE);
            heartSetItem.getRightImageView().setVisibility(View.GONE);
            heartSetItem.getSwitch().setEnabled(false);
            bindBtn.setText("绑定手环");
        } else {
            heartSetItem.getSwitch().setVisibility(View.VISIBLE);
            // A phone without BLE support or with Bluetooth off sets bluetoothOn to false. The
            // STATE_ON branch of the receiver relies on that to show "connecting".
            if (!BleDeviceManager.getInstance().isSupportLowEnergy()) {
                bluetoothOn = false;
                stateTv.setText("设备不支持蓝牙协议");
                stateTv.setTextColor(getActivity().getResources().getColor(R.color.common_red));
            } else if (!BleDeviceManager.getInstance().isOpenBluetooth()) {
                bluetoothOn = false;
                stateTv.setText("蓝牙断开");
                stateTv.setTextColor(getActivity().getResources().getColor(R.color.common_red));
            } else {
                DeviceConnectState state = BleDeviceManager.getInstance().checkDeviceConnectState(deviceInfo.getMacAddress());

                // Each branch that finds a live or pending link attaches connectListener, so
                // packets reach this screen after it is recreated.
                if (state == DeviceConnectState.CONNECTED_SUCCESS) {
                    BleDeviceManager.getInstance().setDataSyncCallback(connectListener);
                    updateConnectState(DeviceConnectState.CONNECTED_SUCCESS);
                } else if (state.equals(DeviceConnectState.CONNECTING) || state.equals(DeviceConnectState.CONNECTED_GATT)) {
                    updateConnectState(DeviceConnectState.CONNECTING);
                    BleDeviceManager.getInstance().setDataSyncCallback(connectListener);
                } else if (BleDeviceManager.getInstance().getManagerStatus() == ManagerStatus.DATA_RECEIVE) {//  连接成功待写数据
                    BleDeviceManager.getInstance().setDataSyncCallback(connectListener);
                } else {
                    // In every other case, the button offers unbinding and a new connection is
                    // started through connectDevice with connectListener.
                    if (deviceInfo != null)
                        bindBtn.setText("解除绑定");
                    updateConnectState(DeviceConnectState.CONNECTING);
                    BraceletSettingsManager.connectDevice(deviceInfo, connectListener);
                }
            }
        }
    }

    /**
     * Maps a link state to status text, color and the switch. Only CONNECTED_SUCCESS enables the
     * heart-rate switch. DISCONNECTED with no device zeroes the counters, and Bluetooth being off
     * replaces the text. Any state not listed, CONNECTED_GATT for example, is shown as a failure.
     * It reads colors through mContext, so it has to run after initDeviceState has set mContext.
     */
    public void updateConnectState(DeviceConnectState state) {
        if (state == DeviceConnectState.DISCONNECTED) {
            stateTv.setText("未连接");
            stateTv.setTextColor(mContext.getResources().getColor(R.color.common_red));
            heartSetItem.getSwitch().setEnabled(false);
            if (deviceInfo == null) {
                stepTv.setText("0");
                kalTv.setText("0.00");
                distanceTv.setText("0.00");
                powerTv.setText("");
                heartRateTv.setText("0");
                stateTv.setText("");
            }
            if (!BleDeviceManager.getInstance().isOpenBluetooth())
                stateTv.setText("蓝牙断开");
        } else if (state == DeviceConnectState.CONNECTED_SUCCESS) {
            stateTv.setTextColor(mContext.getResources().getColor(R.color.light_green));
            stateTv.setText("已连接");
            bindBtn.setText("解除绑定");
            heartSetItem.getSwitch().setEnabled(true);
        } else if (state == DeviceConnectState.CONNECTING) {
            stateTv.setText("连接中");
            heartSetItem.getSwitch().setEnabled(false);
            stateTv.setTextColor(mContext.getResources().getColor(R.color.light_green));
        } else {
            stateTv.setText("连接失败");
            heartSetItem.getSwitch().setEnabled(false);
            stateTv.setTextColor(mContext.getResources().getColor(R.color.common_red));
        }
    }

    /**
     * Removes the pending steps of each count animation from mainHandler, so that old counts
     * cannot overwrite the new values shown afterwards.
     */
    private void removeAnimCallbacks() {
        if (stepAnimTask != null)
            mainHandler.removeCallbacks(stepAnimTask);
        if (calorieAnimTask != null)
            mainHandler.removeCallbacks(calorieAnimTask);
        if (distanceAnimTask != null)
            mainHandler.removeCallbacks(distanceAnimTask);
        if (totalStepAnimTask != null)
            mainHandler.removeCallbacks(totalStepAnimTask);
        if (runningAnimTask != null)
            mainHandler.removeCallbacks(runningAnimTask);
    }

    private void listenBatteryLevel() {
        // The voltage callback reports a power level. A 0 falls back to the saved percent, and a
        // negative level is clamped to 0. A final 0 leaves the screen and prefs as they are. For
        // example, a reported 0 with "57" saved shows "57%" and saves it again.
        BleDeviceManager.getInstance().readDeviceVoltage(deviceInfo.getMacAddress(), new com.calrovia.ble.VoltageCallback() {
            @Override
            public void onVoltage(byte[] rawData, int newVoltage, float parsedVoltage, int powerLevel) {
                if (powerLevel == 0 && braceletConfig != null) {
                    powerLevel = Integer.parseInt(braceletConfig.getBatteryPercent());
                }
                final int newPowerLevel = powerLevel < 0 ? 0 : powerLevel;
                NumberAnimator.runOnUiThread(mContext, () -> {
                    if (newPowerLevel != 0) {
                        powerTv.setVisibility(View.VISIBLE);
                        powerTv.setText(String.valueOf(newPowerLevel) + "%");
                        BraceletInfo info = BraceletPrefs.loadBraceletInfo(getContext());
                        info.setBatteryPercent(String.valueOf(newPowerLevel));
                        BraceletPrefs.saveBraceletInfo(getContext(), info);
                    }
                });
            }
        });
    }

    /**
     * 上传一次数据，存储数据库
     */
    private void uploadData(int source, String value, Long time, boolean push) {
        executeUITask(RxTask.create(() -> {
                    return saveData(source, value, time);
                }), result -> {
                    EventBus.getInstance().post(new DataSavedEvent(push));
                },
                err -> {
                    Logger.error("BraceletFragment", "uploadData: Error:" + err.toString());
                });
    }

    /**
     * 上传多条数据，存储数据库
     */
    private void uploadRecords(List<DBHandring> list, boolean push) {
        executeUITask(RxTask.create(() -> {
                    return saveRecords(list);
                }), result -> {
                    EventBus.getInstance().post(new DataSavedEvent(push));
                },
                err -> {
                    Logger.error("BraceletFragment", "uploadData: Error:" + err.toString());
                });
    }

    /**
     * 存储一条数据
     */
    private boolean saveData(int source, String value, Long time) {
        // Empty or non-positive values are not stored, yet true is still returned, so the event is
        // posted anyway. For example, "0" is skipped and "12.5" is saved. Text that is not a
        // number throws, which reaches the error callback.
        if (!"".equals(value) && Float.parseFloat(value) > 0) {
            DBHandring dbHandring = new DBHandring(deviceInfo.getMacAddress(), source, value, time, 0);
            BraceletSettingsManager.getInstance(getContext()).saveRecord(dbHandring);
        }
        return true;
    }

    /**
     * 存储多条数据
     */
    private boolean saveRecords(List<DBHandring> list) {
        // Applies the same empty-or-positive test per record. A record that is not a number stops
        // the loop, so the records after it are not saved.
        for (DBHandring bean : list) {
            if (!"".equals(bean.getNums()) && Float.parseFloat(bean.getNums()) > 0) {
                BraceletSettingsManager.getInstance(getContext()).saveRecord(bean);
            }
        }
        return true;
    }

    /**
     * 请求后台数据，按照时间获取后台数据并展示
     * 若无网络或为当天数据，读取本地数据并展示
     */
    private void loadData(long timeInMillis) {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
        if (dataSubscription != null && !dataSubscription.isUnsubscribed()) {
            dataSubscription.unsubscribe();
        }
        if (localDataSubscription != null && !localDataSubscription.isUnsubscribed()) {
            localDataSubscription.unsubscribe();
        }
        long currDate =TimeUtils.getDayStart(System.currentTimeMillis(),null);

        // The server is asked only when the network is up and the day lies outside today, meaning
        // before today's start or from tomorrow's start on. Today is always read from local
        // records, which the bracelet packets keep up to date.
        if(NetworkUtils.isNetworkAvailable(getContext())&&(timeInMillis <  currDate || timeInMillis >= currDate + 24 * 3600 * 1000)) {
            // The server API takes seconds. Any request error falls back to the local records.
            requestSubscription = sendRequest(ApiClient.getInstance().getBraceletService().getWristbandDayData(timeInMillis / 1000), list -> {
                dataSubscription = executeBkgTask(RxTask.create(new BkgTask<BraceletMegerDataBean>() {
                    @Override
                    public BraceletMegerDataBean call() {
                        // Merges in the background and also assigns the field. A null or empty
                        // merge (no heart or step entries) falls back to the local records instead
                        // of showing zeros.
                        return mergeData = TimeUtils.mergeRecords(list);
                    }
                }), result -> {
                    if(mergeData==null||(mergeData.heartBeans.isEmpty() && mergeData.Step.isEmpty())){
                        loadLocalData(timeInMillis);
                    }else{
                        showData(mergeData);
                        if(mergeData!=null) {
                            if (sportAdapter != null)
                                sportAdapter.setData2(mergeData);
                        }
                    }
                }, err -> {
                    loadLocalData(timeInMillis);
                });
            }, err->{
                loadLocalData(timeInMillis);
            });
        }else{
           loadLocalData(timeInMillis);
        }
    }

    private void loadLocalData(long timeInMillis){
        localDataSubscription = executeBkgTask(RxTask.create(new BkgTask<BraceletMegerDataBean>() {
            @Override
            public BraceletMegerDataBean call() {
                // Covers the whole local day in seconds. A day starting at 1,000,000 queries up to
                // 1,086,399.
                long startTime = TimeUtils.getDayStart(timeInMillis,null)/1000;
                long endTime = startTime + 24 * 3600-1;
                return TimeUtils.mergeRecords(BraceletSettingsManager.getInstance(getContext()).queryLogs(startTime, endTime));
            }
        }), mergeData -> {

            // A null merge is replaced by an empty bean, so showData always gets a value. Errors
            // in this task are ignored, and the previous numbers stay on screen.
            this.mergeData = mergeData;
            if(this.mergeData==null)
                this.mergeData = new BraceletMegerDataBean();
            showData(this.mergeData);
            if(mergeData!=null) {
                if(sportAdapter!=null)
                    sportAdapter.setData2(this.mergeData);
            }

        }, Throwable -> {

        });
    }

    /**
     * Runs on the UI thread through mContext. It cancels earlier counts, then starts new ones from
     * the merged bean.
     */
    private void showData(BraceletMegerDataBean braceletMegerDataBean) {
        //显示数据
        NumberAnimator.runOnUiThread(mContext, () -> {
            removeAnimCallbacks();// 清除动画
            // The step ring is updated with the day's step total, and 4000 is passed as its second
            // argument.
            circleBar.update(Integer.parseInt(String.valueOf(braceletMegerDataBean.Steps)), 4000);
            // Calories are rounded HALF_UP to 2 decimals. Distance is divided by 1000 first, so
            // 2500 shows as "2.50".
            String kalString = new BigDecimal(braceletMegerDataBean.Calory).setScale(2, RoundingMode.HALF_UP).toString();
            String distanceString = new BigDecimal(Double.parseDouble(braceletMegerDataBean.Distance + "") / 1000).setScale(2, RoundingMode.HALF_UP).toString();
            //步数、卡路里、距离
            stepAnimTask = NumberAnimator.startCountAnimation(false, stepTv, String.valueOf(braceletMegerDataBean.Steps), mainHandler);
            calorieAnimTask = NumberAnimator.startCountAnimation(true, kalTv, kalString, mainHandler);
            distanceAnimTask = NumberAnimator.startCountAnimation(true, distanceTv, distanceString, mainHandler);
            totalStepAnimTask = NumberAnimator.startCountAnimation(false, totalStepTv, String.valueOf(braceletMegerDataBean.Steps), mainHandler);
            // Run time is divided by 60 and kept to 2 decimals, so 90 becomes "1.50".
            String runHistory = new BigDecimal(Double.parseDouble(braceletMegerDataBean.Time + "") / 60).setScale(2, RoundingMode.HALF_UP).toString();
            runningAnimTask = NumberAnimator.startCountAnimation(true, runningTv, runHistory, mainHandler);
            runningTv.setText(String.valueOf(braceletMegerDataBean.Time));
        });
    }

    @Override // 消毁蓝牙活跃连接的广播接收者
    public void onDestroy() {
        // Unregisters the receiver only if it was registered, so a second call cannot fail.
        super.onDestroy();
        if (getActivity() != null && receiverRegistered) {
            getActivity().unregisterReceiver(bluetoothReceiver);
            receiverRegistered = false;
        }
        // The sync callback and the setting events stop reaching this screen.
        BleDeviceManager.getInstance().setDataSyncCallback(null);
        if (eventSubscriber != null) {
            eventSubscriber.unsubscribe();
        }
        // mContext is nulled, so UI callbacks that arrive after this have no context to run with.
        mContext = null;
        if (tipDialog != null) {
            tipDialog.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the bind-entry flag is not set after the search screen returns, the whole activity is
        // closed. Otherwise the notification check is repeated for a newly bound device.
        if (!BraceletPrefs.isBindEnter(getActivity())) {
            getActivity().finish();
        }
        if (BraceletPrefs.loadDeviceInfo(getContext()) != null) {
            if (!BraceletSettingsManager.isNotificationListenerEnabled(getActivity())) {
                showDialog();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the bind-entry flag, the search screen is opened on every resume.
        if (!BraceletPrefs.isBindEnter(getActivity())) {
            startSearchForResult(this);
        }
        // initDeviceState always runs before checkConnection. It also registers the Bluetooth
        // receiver the first time.
        initDeviceState();
        checkConnection();
    }

    private void showDialog() {
        // Cancels an open dialog first, so at most one tip is on screen.
        if (tipDialog != null)
            tipDialog.cancel();
        tipDialog = new MessageDialog(getActivity());
        tipDialog.setTitle("温馨提示");
        tipDialog.setMessage("请前往设置中开启通知使用权，保证您的手环可以接收手机的（微信、短信）消息提醒");
        tipDialog.setMessageGravity(0);
        tipDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the system screen for notification access, then closes the
                // tip.
                BraceletSettingsManager.openNotificationSettings(getActivity());
                tipDialog.cancel();
            }
        });
        tipDialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.cancel();
            }
        });
        tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        tipDialog.show();
    }

    /**
     * Applies a PendingSetting only while a device is known. Each tag starts one sync or write
     * through BraceletSettingsManager.
     */
    private void handleEvent(PendingSetting event) {
        if (deviceInfo != null) {
            switch (event.tag) {
                case "BE_AUTO_SET":
                    BraceletSettingsManager.syncAutoRecognition(deviceInfo);
                    break;
                case "BE_PAGE_SET":
                     BraceletSettingsManager.syncPedometerPages(deviceInfo);
                    break;
                case "BE_MSG_SET":
                     BraceletSettingsManager.syncMessageSettings(deviceInfo);
                    break;
                case "BE_HEAT_SET":
                     BraceletSettingsManager.setHeartRateEnabled(heartSetItem, deviceInfo, event.mode);
                    break;
                case "BE_HEAT_SET_ADD":
                    // The event is retagged and put at index 0 of the queue. The replay 8000 ms
                    // after connecting posts index 0, which then arrives here as BE_HEAT_SET and
                    // applies the saved mode.
                    event.tag = "BE_HEAT_SET";
                    BraceletSettingsManager.pendingSettings.add(0, event);
                    break;
                default:
                    break;
            }
        }
    }
}
