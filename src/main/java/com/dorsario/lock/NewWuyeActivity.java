/*
 * Menu screen with a banner pager and eight item tiles, each opening another screen, a service
 * phone dialog or an external app. onCreate sets the title and icon, hands the pager and indicator
 * to BannerController and registers this activity as the click listener for every tile; onClick
 * then routes by view id. onResume refreshes the banner only when BannerController's needsRefresh
 * flag is set.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsario.chat.b.ServicePhoneDialog;
import com.dorsario.lock.d.BannerController;
import com.dorsario.lock.repairs.RepairsRecordActivity;
import com.dorsario.lock.view.ConfirmDialog;
import com.dorsario.lock.viewpagerindicator.HackyViewPager;
import com.dorsario.lock.viewpagerindicator.PageIndicator;
import com.dorsario.payment.PaymentCategoryActivity;
import com.elrario.remotecontrol.BindBoxActivity;
import com.elrario.remotecontrol.SousuoHezi_Activity;
import com.elrario.remotecontrol.db.BoxRepository;

public class NewWuyeActivity extends BaseActivity implements View.OnClickListener {

    private HackyViewPager viewPager;

    private PageIndicator pageIndicator;

    private TextView noticeView;

    private TextView hotlineView;

    private TextView boxView;

    private TextView complaintView;
    private TextView paymentView;
    private TextView repairsView;
    private TextView serviceView;
    private TextView appView;
    private BannerController bannerController;

    @Override
    public void onBackAction(View v) {
        // 此界面不响应标题栏的返回按钮
    }

    /**
     * Starts the package's launch intent when it is installed. Otherwise a dialog offers the
     * download, with NoAppDialogListener handling the buttons.
     */
    private void openApp(String packageName, String activityName) {
        if (isInstalled(packageName)) {
            PackageManager packageManager = getPackageManager();
            Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName);
            startActivity(mainIntent);

        } else {
            ConfirmDialog.show(this, getString(R.string.prompt_notice), getString(R.string.prompt_not_installed), getString(R.string.prompt_download),
                    getString(R.string.prompt_later), new NoAppDialogListener(this));
        }
    }

    /**
     * A missing package throws NameNotFoundException, which is turned into false; flags 0 asks
     * only for basic package info.
     */
    private boolean isInstalled(String packageName) {
        try {
            return getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initPager() {
        viewPager = (HackyViewPager) findViewById(R.id.banner_view_pager);

        pageIndicator = (PageIndicator) findViewById(R.id.banner_circle_indicator);
        // The controller is given the pager and indicator, and onResume later asks it to refresh.
        bannerController = new BannerController(this, viewPager, pageIndicator);
    }

    private void initItems() {

        noticeView = (TextView) findViewById(R.id.app_notice_item);

        boxView = (TextView) findViewById(R.id.app_box_item);
        hotlineView = (TextView) findViewById(R.id.app_hotline_item);
        appView = (TextView) findViewById(R.id.app_neutral_item);
        paymentView = (TextView) findViewById(R.id.app_payment_item);
        serviceView = (TextView) findViewById(R.id.app_service_item);
        repairsView = (TextView) findViewById(R.id.app_repairs_item);
        complaintView = (TextView) findViewById(R.id.app_complaint_item);

        // Each tile gets this activity as its listener, so onClick must handle its id; an id with
        // no case does nothing.
        noticeView.setOnClickListener(this);
        boxView.setOnClickListener(this);
        hotlineView.setOnClickListener(this);
        appView.setOnClickListener(this);
        paymentView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        repairsView.setOnClickListener(this);
        complaintView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
         // A dialog is built on every click, but only the hotline, service and complaint tiles
         // show it, and all three show the same dialog.
         ServicePhoneDialog servicePhoneDialog = new ServicePhoneDialog(this);
        switch (v.getId()) {
            case R.id.app_hotline_item:
                servicePhoneDialog.show();
                break;
            case R.id.app_box_item:
                BoxRepository repository = new BoxRepository(this);
                // If any box is saved, the bind screen opens and break skips the search screen;
                // with none, the search screen opens.
                if (repository.getAllBoxes().size() > 0) {
                    intent = new Intent(this, BindBoxActivity.class);
                    startActivity(intent);
                    break;
                }
                startActivity(new Intent(this, SousuoHezi_Activity.class));
                break;
            case R.id.app_neutral_item:
                // Opens a fixed external package, or offers to download it if it is not installed.
                openApp("com.broadlink.neutralapp", "");
                break;
            case R.id.app_notice_item:
                startActivity(new Intent(this, GonggaoActivity.class));
                break;
            case R.id.app_payment_item:
                startActivity(new Intent(this, PaymentCategoryActivity.class));
                break;
            case R.id.app_service_item:
                servicePhoneDialog.show();
                break;
            case R.id.app_repairs_item:
                startActivity(new Intent(this, RepairsRecordActivity.class));
                break;
            case R.id.app_complaint_item:
                 servicePhoneDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_wuye_mainmenu);
        setTitle2(R.string.app_wuye);
        setTitleImage(R.drawable.add_icon);

        viewPager = (HackyViewPager) findViewById(R.id.banner_view_pager);

        pageIndicator = (PageIndicator) findViewById(R.id.banner_circle_indicator);
        initPager();
        initItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when the flag is set; the controller exists once onCreate's initPager has
        // run.
        if (BannerController.needsRefresh) {
            if (bannerController != null)
                bannerController.refresh();
        }
    }
}
