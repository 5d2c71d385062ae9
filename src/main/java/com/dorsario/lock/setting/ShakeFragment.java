/*
 * Shake settings screen: it shows the stored shake level, a row that opens the action setup, and,
 * on API 22 and up, a row that reports whether accessibility is on. initViews reads the level and
 * the action row's enabled state from AppPreferences. showLevelPopup and onActivityResult then
 * keep them in step, writing a new level to both AppPreferences and ShakeManager. Level 1 is the
 * only value that changes the action row's colour and makes it unclickable. The accessibility row
 * is refreshed in onResume and when the settings screen returns. ShakeService is started or
 * stopped by sending it intent actions.
 */
package com.dorsario.lock.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.shake.ShakeSensitivityFragment;
import com.dorsario.lock.shake.service.ShakeService;
import com.dorsario.lock.util.CommonUtils2;

/**
 * 摇一摇设置
 */
public class ShakeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CommonListItemView levelItem;//摇一摇级别
    private CommonListItemView actionItem;//设置摇一摇操作
    private CommonListItemView desktopItem;//桌面快捷方式

    /**
     * Display names indexed by level, loaded in initViews from R.array.shake_level, so every
     * stored level must be a valid index into this array.
     */
    private String[] levelNames;

    /**
     * Starts TitleBarFragmentActivity hosting this fragment under the shake title, using the
     * caller's context.
     */
    public static void open(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.my_setting_shake), null, ShakeFragment.class);
        context.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shake, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        // Prints how far the top of the activity's content view moved on each layout pass; for
        // example, a top going from 0 to -120 prints delta = -120.
        getActivity().findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                System.out.println("delta = " + (top - oldTop));
            }
        });

        levelNames = getResources().getStringArray(R.array.shake_level);
        levelItem = (CommonListItemView) view.findViewById(R.id.rl_setting_shake_level);
        int level = AppPreferences.getShakeLevel(getContext());
        // Level 1 uses the first colour string and every other level uses opaque black.
        levelItem.setRightText(levelNames[level], level == 1 ? "#97979797" : "#ff000000");
        // enabled follows the same level 1 rule and sets the action row's colour and clickability
        // below.
        boolean enabled = level != 1;
        levelItem.setOnClickListener(this);

        actionItem = (CommonListItemView) view.findViewById(R.id.rl_setting_shake_action);
        actionItem.setTextColor(enabled ? Color.BLACK : getResources().getColor(R.color.light_gray));
        actionItem.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so the clickable flag must be set after it
        // for level 1 to block taps.
        actionItem.setClickable(enabled);

        desktopItem = (CommonListItemView) view.findViewById(R.id.rl_setting_shake_desctop);
        desktopItem.setOnClickListener(this);
        View descView = view.findViewById(R.id.tv_help_description);

        if (Build.VERSION.SDK_INT < 22) {//低版本机型暂无桌面快捷方式功能
            desktopItem.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            // The right text reads open or closed according to ShakeManager's accessibility check.
            if (ShakeManager.getInstance(getContext()).isAccessibilityEnabled(getContext())) {
                desktopItem.setRightText(getString(R.string.setting_help_open), "#ff000000");
            } else {
                desktopItem.setRightText(getString(R.string.setting_help_close), "#97979797");
            }
            desktopItem.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.bt_test_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShakeSensitivityFragment.open(getActivity());
            }
        });
    }

    /**
     * Rechecks accessibility on every resume, since it can be changed in system settings;
     * desktopItem is assigned in initViews, so this relies on onViewCreated having run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ShakeManager.getInstance(getContext()).isAccessibilityEnabled(getContext())) {
            desktopItem.setRightText(getString(R.string.setting_help_open), "#ff000000");
        } else {
            desktopItem.setRightText(getString(R.string.setting_help_close), "#97979797");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_setting_shake_level:{
                showLevelPopup();
            }
            break;
            case R.id.rl_setting_shake_action:{
                // Request code 251 is matched in onActivityResult, which refreshes the level and
                // action rows and starts the service.
                ShakeActionSettingFragment.startForResult(this, 251, getString(R.string.my_reset_shake_action));
            }
            break;
            case R.id.rl_setting_shake_desctop:{
                //桌面快捷方式设置
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 250 makes onActivityResult refresh the accessibility row.
                startActivityForResult(intent, 250);
            }
            break;
        }
    }

    /**
     * Sends action.start or action.stop to ShakeService through CommonUtils2.startServiceCompat;
     * only the start case logs an analytics event.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Intent shakeIntent = new Intent(getContext(), ShakeService.class);
        if (b) {
            shakeIntent.setAction("action.start");
            CommonUtils2.startServiceCompat(getContext(), shakeIntent);
            Analytics.onEvent(getContext(), "Shake_to_openDoor", "开启摇一摇开锁功能");
        } else {
            shakeIntent.setAction("action.stop");
            CommonUtils2.startServiceCompat(getContext(), shakeIntent);
        }
    }

    /**
     * Builds a popup as tall as the screen that lists the levels and marks the current one;
     * picking a row saves that level and updates this screen.
     */
    private void showLevelPopup() {
        View view = getActivity().getWindow().getDecorView();
        View contentView = view.getRootView();
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_choose_shake_level, null);
        int height = DisplayUtil.getScreenHeight(getContext());
        PopupWindow ppw_open_door = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        LinearLayout linearLayout = (LinearLayout) menuView.findViewById(R.id.ll_choose_level);

        int selectLevel = AppPreferences.getShakeLevel(getContext());

        // Option rows are the RelativeLayout children at even indices, so index i maps to level i
        // / 2 and level n sits at index 2n; for example, index 4 gets tag 2. Other children are
        // skipped.
        int count = linearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof RelativeLayout) {
                RelativeLayout levelItem = (RelativeLayout) child;
                levelItem.setTag(i / 2);
                levelItem.setOnClickListener((View v) -> {
                    // selectLevel was captured when the popup opened, so this clears the marker of
                    // the level that was current then; every pick also closes the popup.
                    RelativeLayout lastLevel = (RelativeLayout) linearLayout.getChildAt(selectLevel * 2);
                    lastLevel.setClickable(true);
                    lastLevel.getChildAt(1).setVisibility(View.INVISIBLE);
                    int level = (int) levelItem.getTag();
                    //保存摇一摇级别
                    AppPreferences.setShakeLevel(getContext(), level);
                    // Writing to both AppPreferences and ShakeManager keeps the stored level and
                    // ShakeManager in agreement.
                    ShakeManager.getInstance(getContext()).setLevel(level);
                    //刷新item显示值
                    this.levelItem.setRightText(levelNames[level], level == 1 ? "#97979797" : "#ff000000");
                    // Applies the same level 1 rule as initViews to the action row.
                    actionItem.setTextColor(level != 1 ? Color.BLACK : getResources().getColor(R.color.light_gray));
                    actionItem.setClickable(level != 1);

                    ppw_open_door.dismiss();
                    levelItem.setClickable(false);
                    levelItem.getChildAt(1).setVisibility(View.VISIBLE);
                });
                // The current level's row shows its second child as a marker and is made
                // unclickable, so picking it again does nothing; every other row is clickable with
                // the marker hidden.
                if (selectLevel * 2 == i) {
                    levelItem.setClickable(false);
                    levelItem.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    levelItem.setClickable(true);
                    levelItem.getChildAt(1).setVisibility(View.INVISIBLE);
                }
            }
        }

        menuView.findViewById(R.id.tv_cancel).setOnClickListener((View v) -> {
            ppw_open_door.dismiss();
        });
        ppw_open_door.setAnimationStyle(R.style.BottomDialogAnimation);
        // A background drawable, here fully transparent, together with focusable and
        // outside-touchable, lets a tap outside the popup or the back key dismiss it.
        ppw_open_door.setBackgroundDrawable(new ColorDrawable(0x00000000));
        ppw_open_door.setTouchable(true);
        ppw_open_door.setFocusable(true);
        ppw_open_door.setOutsideTouchable(true);
        // Anchored at the top-left of the window's root view, with full width and the screen's
        // height.
        ppw_open_door.showAtLocation(contentView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves both rows unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 250:{
                // The row is hidden below API 22, so it is refreshed only when it is visible.
                if (desktopItem.getVisibility() == View.VISIBLE) {
                    if (ShakeManager.getInstance(getContext()).isAccessibilityEnabled(getContext())) {
                        desktopItem.setRightText(getString(R.string.setting_help_open), "#ff000000");
                    } else {
                        desktopItem.setRightText(getString(R.string.setting_help_close), "#97979797");
                    }
                }
            }
            break;
            case 251:{
                // After an action is set, the level item shows the current level name, the action item is
                // enabled again, and the service is started with the extra.start kind.
                int level = AppPreferences.getShakeLevel(getContext());
                levelItem.setRightText(levelNames[level], level == 1 ? "#97979797" : "#ff000000");
                // Unlike the level popup, this enables the action row whatever the stored level
                // is.
                actionItem.setTextColor(Color.BLACK);
                actionItem.setClickable(true);
                Intent shakeIntent = new Intent(getContext(), ShakeService.class);
                //启动摇一摇服务
                shakeIntent.setAction("action.start");
                shakeIntent.putExtra("extra.shake.kind", "extra.start");
                CommonUtils2.startServiceCompat(getContext(), shakeIntent);
            }
            break;
        }
    }
}
