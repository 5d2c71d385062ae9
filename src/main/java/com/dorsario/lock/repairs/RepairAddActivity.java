/*
 * Collects a repair request (location, type, contact name and phone, description and up to four
 * photos) and sends it to the server. onCreate binds the views and pre-fills them through
 * loadUserInfo, and onAction sends each tap to a picker screen, the photo popup or submit.
 * onActivityResult writes the picked location, type or images back into the shared fields. submit
 * reads those fields and picks a multipart upload when picturePaths is non-empty, or
 * RepairCheckTask when it is empty. The camera, gallery, compression and upload callbacks are
 * separate classes that take this activity, so they can reach its package-visible fields.
 */
package com.dorsario.lock.repairs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.bean.VillageInfoBean;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.more.UserBandVillageList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepairAddActivity extends BaseActivity {

    /**
     * Built once, when the class loads, from the external storage root plus a fixed
     * LockApp/images/ suffix.
     */
    public static String imageDir = Environment.getExternalStorageDirectory() + "/LockApp/images/";
    private TextView locationText;
    private TextView typeText;
    private EditText contactNameEdit;
    private EditText contactPhoneEdit;
    private EditText describeEdit;

    private BitmapDisplayConfig displayConfig;
    private ImageView picture1;
    private ImageView picture2;
    private ImageView picture3;
    private ImageView picture4;

    /**
     * Rebuilt on every showPicturePopup call and kept in a field so the popup's listeners can
     * reach the current window.
     */
    PopupWindow popupWindow;
    /**
     * Starts empty; the requestCode 2 branch of onActivityResult wraps it in a one-element list
     * for compression.
     */
    String cameraPath = "";
    /**
     * Replaced wholesale by the requestCode 3 result; its size decides whether submit calls
     * uploadRepair or RepairCheckTask.
     */
    List<String> picturePaths = new ArrayList<>();
    private com.lidroid.xutils.BitmapUtils bitmapUtils = null;
    /**
     * 当前要传递的图片的位置,1,2,3或者4
     */
    int picSlot = 1;

    VillageInfoBean village;
    HouseInfoBean house;
    String mendType;

    String contactName;
    String contactPhone;
    String describe;
    /**
     * Sent as the "pictures" field in both the multipart body and the map given to ParamsBuilder;
     * it starts empty.
     */
    String picturesJoined = "";
    Handler handler = new RepairAddHandler(this);

    /**
     * Needs onCreate to have run first, since displayConfig and bitmapUtils are only created
     * there. Each call resets the shared config to RGB_565 and caps the decoded size at the screen
     * size before showing the image.
     */
    void loadImage(String url, ImageView imageView) {

        imageView.setVisibility(View.VISIBLE);
        displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        displayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
        ImageLoadListener listener = new ImageLoadListener(
                this);
        bitmapUtils.display(imageView, url, displayConfig, listener);
    }

    /**
     * Maps a 1-based slot to its ImageView and also reveals the next slot. For example, two
     * returned paths give slots 1 and 2, which make picture2 and picture3 visible. Slot 4 reveals
     * nothing, and any other number falls back to picture1 without revealing anything.
     */
    final ImageView getPictureView(int slot) {

        ImageView imageView = null;
        switch (slot) {
            case 1:
                imageView = picture1;
                picture2.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView = picture2;
                picture3.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageView = picture3;
                picture4.setVisibility(View.VISIBLE);
                break;
            case 4:
                imageView = picture4;
                break;
            default:
                imageView = picture1;
        }

        return imageView;
    }

    /**
     * 加载用户信息，包括用户已绑定的房屋基础信息
     */
    private void loadUserInfo() {

        // Pre-filling only happens when a user is logged in and the shared village list is
        // non-empty. Otherwise house stays null, and submit will stop at the location check.
        UserInfo userInfo = AppApplication.getInstance().getUserInfo();
        if (userInfo != null && NewWodeActivity.villages != null && NewWodeActivity.villages
                .size() > 0) {
            String phone = userInfo.getLogin_Name();
            contactPhoneEdit.setText(phone);

            // Takes the first bound village and its first house as the default location; the
            // location picker result can replace both later.
            village = NewWodeActivity.villages.get(0);
            house = village.getH()
                           .get(0);
            locationText.setText(village.getN() + "-" + house.getN());
        }

        // Default repair type: water ("1", as RepairTypeActivity and RepairDetailedActivity map it).
        mendType = "1";
        typeText.setText(getString(R.string.repair_type_water));
    }

    /**
     * 提交表单
     */
    private void submit() {
        // Checks run in a fixed order (location, type, name, phone, description), and each one
        // shows a toast and stops at the first empty field.
        if (house == null) {
            showToast(getString(R.string.repair_location_empty));
        } else if (TextUtils.isEmpty(mendType)) {
            showToast(getString(R.string.repair_type_empty));
        } else {

            contactName = contactNameEdit.getText()
                                         .toString()
                                         .trim();
            if (TextUtils.isEmpty(contactName)) {
                showToast(getString(R.string.repair_name_empty));
                return;
            }

            contactPhone = contactPhoneEdit.getText()
                                           .toString()
                                           .trim();
            if (TextUtils.isEmpty(contactPhone)) {
                showToast(getString(R.string.repair_phone_empty));
                return;
            }

            describe = describeEdit.getText()
                                   .toString()
                                   .trim();
            if (TextUtils.isEmpty(describe)) {
                showToast(getString(R.string.repair_problem_empty));
                return;
            }

            // With at least one picture the request goes out as a multipart upload; with none it
            // is handed to RepairCheckTask instead.
            if (picturePaths.size() > 0) {
                uploadRepair();
            } else {
                new RepairCheckTask(this, this).request();
            }
        }
    }

    private void uploadRepair() {

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Files are numbered from zero in list order, so three paths become picFile0, picFile1 and
        // picFile2, each typed as image/jpeg.
        for (int i = 0; i < picturePaths.size(); i++) {
            File file = new File(picturePaths.get(i));
            params.addBodyParameter("picFile" + i, file, "image/jpeg");
        }

        params.addBodyParameter("phone", contactPhone);
        params.addBodyParameter("name", contactName);
        params.addBodyParameter("userId", AppApplication.getInstance().getLoginUserId());
        params.addBodyParameter("villageid", village.getId());
        params.addBodyParameter("villagename", village.getName());
        params.addBodyParameter("housename", house.getName());
        params.addBodyParameter("mendtype", mendType);
        params.addBodyParameter("describe", describe);
        params.addBodyParameter("pictures", picturesJoined);

        // The same text fields go into a plain map as well, and ParamsBuilder.build receives both
        // and returns the params that are actually posted.
        HashMap<String, Object> p = new HashMap<>();
        p.put("phone", contactPhone);
        p.put("name", contactName);
        p.put("userId", AppApplication.getInstance().getLoginUserId());
        p.put("villageid", village.getId());
        p.put("villagename", village.getName());
        p.put("housename", house.getName());
        p.put("mendtype", mendType);
        p.put("describe", describe);
        p.put("pictures", picturesJoined);

        params = ParamsBuilder.build(this, p, params);

        HttpClient client = new HttpClient(this, true);
        client.post("https://api.lockapp.example/LifeMend/CreateMend", params, new
                UploadCallback(
                this));
    }

    /**
     * 显示图片选择菜单
     */
    private void showPicturePopup() {

        View popupView = LayoutInflater.from(this).inflate(R.layout.repair_picture_pick_layout, null);

        // Sizes the popup to the full display so its root layout covers the screen; tapping that
        // root closes the popup through ClosePopupListener.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_bottom_in_out);
        // 设置点击事件
        RelativeLayout root = (RelativeLayout) popupView
                .findViewById(R.id.popup_content);
        Button buttonCamera = (Button) popupView
                .findViewById(R.id.picture_camera);
        Button buttonGallery = (Button) popupView
                .findViewById(R.id.picture_gallery);
        Button buttonCancel = (Button) popupView
                .findViewById(R.id.picture_cancel);
        root.setOnClickListener(new ClosePopupListener(this));
        buttonCamera.setOnClickListener(new CameraPickListener(this));
        buttonGallery.setOnClickListener(new GalleryPickListener(this));
        buttonCancel.setOnClickListener(new CancelPopupListener(this));
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Click handler for the layout's views. Picture taps record the 1-based slot in picSlot before
     * opening the popup, and the location and type rows start pickers with request codes 21 and
     * 22, which onActivityResult matches.
     */
    public void onAction(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.repair_location_layout:
                intent = new Intent(this, UserBandVillageList.class);
                intent.putExtra("select", true);
                startActivityForResult(intent, 21);
                break;
            case R.id.repair_type_layout:
                intent = new Intent(this, RepairTypeActivity.class);
                startActivityForResult(intent, 22);
                break;
            case R.id.repair_picture1:
                picSlot = 1;
                showPicturePopup();
                break;
            case R.id.repair_picture2:
                picSlot = 2;
                showPicturePopup();
                break;
            case R.id.repair_picture3:
                picSlot = 3;
                showPicturePopup();
                break;
            case R.id.repair_picture4:
                picSlot = 4;
                showPicturePopup();
                break;
            case R.id.repair_submit:
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // For requestCodes 1 and 3 the result code must equal the request code, while the camera
        // (requestCode 2) uses RESULT_OK. Requests 1 and 2 pass their paths to ImageCompressTask,
        // and request 3 delivers paths ready to show.
        if (requestCode == 1 && resultCode == 1) {
            List listimg = (List) data
                    .getSerializableExtra("listimg");
            new ImageCompressTask(this, listimg).start();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            List<String> paths = new ArrayList<>();
            paths.add(cameraPath);
            new ImageCompressTask(this, paths).start();
        } else if (requestCode == 3 && resultCode == 3) {
            // Replaces any earlier selection and loads path i into slot i+1, so the images always
            // fill the slots from the first one.
            picturePaths = data.getStringArrayListExtra("listimguser");
            for (int i = 0; i < picturePaths.size(); i++) {
                loadImage(picturePaths.get(i), getPictureView(i + 1));
            }
        } else if (requestCode == 21 && resultCode == 21) {
            // Location and type results are applied only when the returned Intent is non-null; a
            // plain back press leaves the current values as they are.
            if (data != null) {
                village = (VillageInfoBean) data.getSerializableExtra
                        ("village");
                house = (HouseInfoBean) data.getSerializableExtra("house");
                locationText.setText(village.getName() + "-" + house.getName
                        ());
            }
        } else if (requestCode == 22 && resultCode == 22) {
            if (data != null) {
                // mendType holds the code id sent to the server, while typeText shows the name
                // that was returned with it.
                mendType = data.getStringExtra("typeId");
                typeText.setText(data.getStringExtra("type"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_add_layout);
        setTitle3(getString(R.string.repair_submit_title));

        // These are created here, before loadUserInfo and any image load, because loadImage uses
        // them without a null check.
        displayConfig = new BitmapDisplayConfig();
        bitmapUtils = new com.lidroid.xutils.BitmapUtils(this);

        locationText = (TextView) findViewById(R.id.repair_location);
        typeText = (TextView) findViewById(R.id.repair_type);
        contactNameEdit = (EditText) findViewById(R.id.repair_name);
        contactPhoneEdit = (EditText) findViewById(R.id.repair_phone);
        describeEdit = (EditText) findViewById(R.id.repair_describe);
        picture1 = (ImageView) findViewById(R.id.repair_picture1);
        picture2 = (ImageView) findViewById(R.id.repair_picture2);
        picture3 = (ImageView) findViewById(R.id.repair_picture3);
        picture4 = (ImageView) findViewById(R.id.repair_picture4);

        loadUserInfo();
    }

}
