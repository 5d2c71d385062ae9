/*
 * Test screen for shake detection. It shows the saved level's name and a hint, registers itself as
 * ShakeManager's test listener while resumed and clears it on pause, so shakes in between only
 * bump an on-screen counter and the normal listener's door opening is held back.
 */
package com.dorsario.lock.shake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;

/**
 * 测试摇一摇：按当前级别的力度摇动手机，检测到一次就计一次数（测试时不开门）
 */
public class ShakeSensitivityFragment extends BaseFragment implements ShakeManager.OnShakeListener {

    private TextView hintText;
    private int count;

    public static void open(Activity activity) {
        Intent intent = TitleBarFragmentActivity.createIntent(activity, activity.getString(R.string.shake_test), null, ShakeSensitivityFragment.class);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shake_sensitivity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] levelNames = getResources().getStringArray(R.array.shake_level);
        // The saved level indexes the shake_level array, so the array order must match
        // ShakeManager's levels.
        int level = AppPreferences.getShakeLevel(getContext());
        ((TextView) view.findViewById(R.id.tv_shake_level)).setText(levelNames[level]);
        hintText = (TextView) view.findViewById(R.id.tv_shake_hint);
        // 级别 1 是关闭，摇动不会被检测到
        hintText.setText(level == 1 ? R.string.shake_test_closed : R.string.shake_test_hint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and clearing in onPause means the test listener never outlives
        // the visible screen, and normal shake handling resumes when the user leaves.
        ShakeManager.getInstance(getContext()).setTestListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ShakeManager.getInstance(getContext()).setTestListener(null);
    }

    @Override
    public void onShake() {
        count++;
        // count keeps growing for the fragment's life; e.g. the third detected shake formats the
        // string with 3.
        hintText.setText(getString(R.string.shake_test_detected, count));
    }
}
