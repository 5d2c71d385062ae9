/*
 * Shows an onboarding pager of four guide images with a row of dot indicators, and decides at
 * start whether to show it at all. With the what extra at its default 0, a first run stores
 * isFirstRun as false in the share preferences and shows the guide, while later runs jump to
 * SmartMainGZF and finish. The button leaves the guide, going to SmartMainGZF when what is 0 and
 * otherwise just closing the screen. Page changes go to a PageChangeListener, and highlightDot
 * updates the dots for a page index.
 */
package com.dorsario.lock.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsario.lock.GuideImageAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.viewpagerindicator.HackyViewPager;

/**
 * 启动引导
 */
public class WeclomeActivity extends Activity implements View.OnClickListener {

    public int action;
    Button startButton;
    /**
     * Array order sets page order, and the dot count comes from its length.
     */
    int[] guideImages = { R.drawable.welcom_nfc, R.drawable.welcom_bluetooth,
            R.drawable.welcom_remote, R.drawable.welcom_business };
    private HackyViewPager viewPager;
    private GuideImageAdapter adapter;
    private ImageView[] dots;
    private int launchMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weclome_fragment);
        
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        dots = new ImageView[guideImages.length];
        for (int i = 0; i < dots.length; i++) {
            ImageView view = new ImageView(this);
            // Each dot is 12 by 12 pixels with 5-pixel side margins; the first starts highlighted
            // to match page 0.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(12,
                    12);
            layout.setMargins(5, 0, 5, 0);
            view.setLayoutParams(layout);
            dots[i] = view;
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.indicator_pressed);
            } else {
                dots[i].setBackgroundResource(R.drawable.indicator_normal);
            }
            group.addView(view);
        }
        // Only 0 runs the first-run check below; any other value always shows the guide.
        launchMode = getIntent().getIntExtra("what", 0);
        if (launchMode == 0) {
            SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
            boolean isFirstRun = share.getBoolean("isFirstRun", true);
            SharedPreferences.Editor editor = share.edit();
            if (isFirstRun) {
                editor.putBoolean("isFirstRun", false);//设置为不是第一次使用APP
                // commit writes synchronously, so the flag is stored before the guide appears.
                editor.commit();
            } else {
                Intent i = new Intent(WeclomeActivity.this, SmartMainGZF.class);
                startActivity(i);
                finish();
            }
        }
        action = getIntent().getIntExtra("action", 0);
        initViews();
    }

    public void initViews() {
        startButton = (Button) findViewById(R.id.button);
        startButton.setOnClickListener(this);
        setupPager();

    }

    public void setupPager() {

        adapter = new GuideImageAdapter(this, guideImages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setCurrentItem(0);
    }

    /**
     * Exactly one dot gets the pressed background for an index from 0 to 3; any other index leaves
     * all of them normal.
     */
    final void highlightDot(int index) {
        
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setBackgroundResource(R.drawable.indicator_pressed);
            } else {
                dots[i].setBackgroundResource(R.drawable.indicator_normal);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button:
            // Same mode test as onCreate: mode 0 continues to SmartMainGZF, any other mode only
            // finishes.
            if (launchMode == 0) {

                Intent i = new Intent(this, SmartMainGZF.class);
                startActivity(i);
                finish();
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

}
