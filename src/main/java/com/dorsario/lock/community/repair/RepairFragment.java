/*
 * Collects a repair request (a village and house, a contact name and phone, a repair type, a
 * description of up to 120 characters and up to nine photos) and sends it to the repair service.
 * The submit button stays disabled until both the description and the contact name are non-blank;
 * this is rechecked on each text change, after the stored user is loaded and after the contacts
 * editor returns. Photos picked through the image chooser go into picList and appear as tiles in
 * picContainer. On submit, each photo without a remote URL is uploaded first, and the upload
 * callback that finds every URL filled in calls submitRepair. A successful request opens
 * RepairOkFragment and finishes this activity.
 */
package com.dorsario.lock.community.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.OnBackPressedListener;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.imagechooser.api.ImageChooserSettings;
import com.dorsario.component.imagechooser.api.OnImageChosenListener;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.ActivityUtils;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.network.service.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import rx.functions.Action1;

public class RepairFragment extends BaseFragment implements TextWatcher, View.OnClickListener, OnBackPressedListener, OnImageChosenListener {

    private static final class RepairPhotoItem {
        ChosenImage chosenImage;
        String remoteUrl;
        String localUri;

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RepairPhotoItem that = (RepairPhotoItem) o;

            return localUri != null ? localUri.equals(that.localUri) : that.localUri == null;
        }

        @Override public int hashCode() {
            return localUri != null ? localUri.hashCode() : 0;
        }
    }
    private TextView countText;

    private ImageView addPicView;
    private EditText explainEdit;//描述
    private HaloButton okButton;//提交按钮

    private CommonListItemView villageItem;
    private CommonListItemView contactsItem;
    private CommonListItemView phoneItem;

    private LinearLayout supplementLayout;

    private RadioButton waterRadio;//水单选按钮
    private RadioButton electricRadio;//电单选按钮
    private RadioButton gasRadio;//燃气单选按钮
    private RadioButton lockRadio;//门锁单选按钮
    private RadioButton otherRadio;//其他单选按钮

    private FlowLayout picContainer;

    private String mVillageId;//小区id
    private String mVillageName;///小区名
    private String houseId;  //房间id
    private String houseName;//房间名
    private String phoneNumber;//手机号码
    private String userName;//联系人
    /**
     * Set by the radio buttons in onClick to 1, 2, 3, 4 or 99; it stays 0 if no radio was clicked
     * and is sent as it stands.
     */
    private int type;//维修类型

    /**
     * Kept in pick order; upload callbacks write their result back by index, so the order must not
     * change between starting uploads and receiving their results.
     */
    private List<RepairPhotoItem> picList = new ArrayList<RepairPhotoItem>();
    private ImageChooserManager imageChooser;
    /**
     * Capture path returned by choose(); it is passed to a chooser rebuilt in onActivityResult so
     * that handleResult can locate a camera image.
     */
    private String capturePath;
    /**
     * Selected village and house, both read by submitRepair; only village is null-checked there.
     */
    private VillageBean village;
    private VillageBean house;

    /**
     * Stores the village and house under the keys that loadVillage reads; if either is null,
     * loadVillage falls back to the first stored village.
     */
    public static void start(Context context, VillageBean village, VillageBean house){
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_village_bean", village);
        bundle.putParcelable("extra_hose_bean", house);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.community_menu_repair), bundle, RepairFragment.class));
    }

    public RepairFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repair, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.text_notuse)).requestFocus();

        // Points the image chooser cache at a user_tmp_images disk cache directory before
        // initViews wires up the add-photo button.
        ImageChooserSettings.setCacheDirectory(
            FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());
        initViews(view);
    }

    public void initViews(View view) {
        villageItem = (CommonListItemView) view.findViewById(R.id.rl_repair_my_village);
        contactsItem = (CommonListItemView) view.findViewById(R.id.rl_repair_contacts);
        phoneItem = (CommonListItemView) view.findViewById(R.id.rl_contacts_phone);
        supplementLayout = (LinearLayout) view.findViewById(R.id.ll_supplement);
        addPicView = (ImageView) view.findViewById(R.id.iv_add_pic);
        okButton = (HaloButton) view.findViewById(R.id.btn_repair_ok);
        explainEdit = (EditText) view.findViewById(R.id.et_repair_add_explain);
        waterRadio = (RadioButton) view.findViewById(R.id.rb_repair_water);
        electricRadio = (RadioButton) view.findViewById(R.id.rb_repair_electric);
        gasRadio = (RadioButton) view.findViewById(R.id.rb_repair_gas);
        lockRadio = (RadioButton) view.findViewById(R.id.rb_repair_lock);
        otherRadio = (RadioButton) view.findViewById(R.id.rb_repair_other);
        picContainer = (FlowLayout) view.findViewById(R.id.ll_pic_container);
        countText = (TextView)view.findViewById(R.id.tv_count);

        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Updates the counter and cuts the text to 120 characters. setText re-enters this
            // watcher with the shortened text, which then only refreshes the counter: pasting 130
            // characters shows 130/120 and then 120/120.
            @Override public void afterTextChanged(Editable s) {
                int len = explainEdit.getText().toString().length();
                countText.setText(len + "/" + 120);
                if(len > 120) {
                    String str = explainEdit.getText().toString();
                    //截取新字符串
                    String newStr = str.substring(0,120);
                    explainEdit.setText(newStr);
                }
            }
        });

        // Stops the parent from intercepting touches while a gesture is on the description box, so
        // a drag scrolls the text instead of the enclosing container; interception is allowed
        // again on ACTION_UP. Returning false keeps the normal EditText handling.
        explainEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Remains disabled until canSubmit holds; the user lookup and the text watchers enable it
        // again.
        okButton.setEnabled(false);

        villageItem.setOnClickListener(this);
        contactsItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        okButton.setOnClickListener(this);//提交
        waterRadio.setOnClickListener(this);
        electricRadio.setOnClickListener(this);
        gasRadio.setOnClickListener(this);
        lockRadio.setOnClickListener(this);
        otherRadio.setOnClickListener(this);
        // A second watcher on the same field, the fragment itself, which re-evaluates canSubmit
        // after every change.
        explainEdit.addTextChangedListener(this);

        String userId = LoginHelper.getUserId(getContext());
        // Loads the stored user for the signed-in id and fills the contact name from it, then
        // rechecks the button because the name is one of the two required fields.
        this.<DBUser>executeUITask(
            ()->DatabaseManager.getInstance(getContext()).getUserDao().findUser(userId),
            (u)-> {
                contactsItem.setRightText(u.getName());
                okButton.setEnabled(canSubmit());
            }, null);
        // The phone defaults to the login phone; canSubmit does not look at it.
        phoneItem.setRightText(LoginHelper.getPhone(getContext()));


        loadVillage();
    }

    /**
     * Uses the village and house passed to start when both are present; otherwise it takes the
     * first stored village and that village's first house, which requires the first village to
     * have at least one house. If neither source gives a village, village stays null and
     * submitRepair shows the select-cell tip.
     */
    private void loadVillage(){
        VillageBean villageBean = (VillageBean) getArguments().getParcelable("extra_village_bean");
        VillageBean houseBean = (VillageBean) getArguments().getParcelable("extra_hose_bean");

        if(villageBean != null && houseBean != null) {
            villageItem.setRightText(villageBean.name + "-" + houseBean.name + "-" + houseBean.name);
            village = villageBean;
            house = houseBean;
        }else{
            ArrayList<VillageBean> list = LockDatabase.getInstance().listVillages();

            if(list != null && list.size() > 0){
                village = list.get(0);
                house = village.houses.get(0);
                villageItem.setRightText(village.name + "-" + house.name + "-" + house.name);
            }

        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled editor or picker leaves every field as it
     * was. Any request code other than the three editor codes is treated as an image chooser
     * result.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_EDITOR_CONTACTS:
                    // The contact name feeds canSubmit, so the button is rechecked here but not
                    // after a phone edit.
                    contactsItem.setRightText(data.getStringExtra("extra.content"));
                    okButton.setEnabled(canSubmit());
                    break;
                case REQUEST_EDITOR_CONTACT_PHONE:
                    phoneItem.setRightText(data.getStringExtra("extra.content"));
                    break;
                case REQUEST_BINDING_VILLAGE:
                    // The picker returns a whole village; its first house becomes the selected
                    // house.
                    village = (VillageBean) data.getParcelableExtra("extra.village");
                    house = village.houses.get(0);
                    villageItem.setRightText(village.name + "-" + house.name + "-" + house.name);
                    break;
                default:
                    if (data != null) {
                        data.getStringExtra("croper");
                    }

                    // If openCamera has not left a chooser, one is built for this request code
                    // with the remembered capturePath before the result is handled.
                    if (imageChooser == null) {
                        imageChooser = new ImageChooserManager(this,
                            requestCode, false);
                        imageChooser.setImageChooserListener(this);
                        imageChooser.setCapturePath(capturePath);
                    }
                    imageChooser.handleResult(requestCode, data);
                    break;
            }
        }
    }

    /**
     * Request codes for the three screens that return results. They must differ from 291, the code
     * openCamera gives the chooser, because onActivityResult sends every other code to the
     * chooser.
     */
    private static final int REQUEST_EDITOR_CONTACTS=300;
    private static final int REQUEST_EDITOR_CONTACT_PHONE=301;
    private static final int REQUEST_BINDING_VILLAGE=302;
    /**
     * Photo limit: the chooser is asked for only the remaining slots, and the add tile hides when
     * the list reaches this count.
     */
    private static final int REQUEST_MAX = 9;
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add_pic:
                openCamera(291);
                break;
            case R.id.rl_repair_my_village:
                BindingVillageFragment.startPicker(this, REQUEST_BINDING_VILLAGE);
                break;
            case R.id.rl_repair_contacts:
                SingleEditorFragment.startForResult(getString(R.string.setting_help_contacts)
                    , contactsItem.getRightText().toString(),this, REQUEST_EDITOR_CONTACTS);
                break;
            case R.id.rl_contacts_phone:
                SingleEditorFragment.startForResultWithHint(getString(R.string.repair_contacts_phone),
                    phoneItem.getRightText().toString(),
                    getString(R.string.repair_contacts_phone_explain),
                    InputType.TYPE_CLASS_PHONE,
                    this, REQUEST_EDITOR_CONTACT_PHONE);
                break;
            case R.id.rb_repair_water:
                // Picking any repair type shows the supplement section, and no branch here hides
                // it again.
                supplementLayout.setVisibility(View.VISIBLE);
                type = 1;
                break;
            case R.id.rb_repair_electric:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 2;
                break;
            case R.id.rb_repair_gas:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 3;
                break;
            case R.id.rb_repair_lock:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 4;
                break;
            case R.id.rb_repair_other:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 99;
                break;
            case R.id.btn_repair_ok:
                submit(picList);
                break;
        }
    }

    /**
     * Creates a new chooser on each tap and asks for the remaining slots; with 3 photos it asks
     * for 9 - 3 = 6. A failure in choose is only printed, so nothing opens and capturePath keeps
     * its earlier value.
     */
    private void openCamera(int requestCode){
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setImageChooserListener(this);

        try {
            capturePath = imageChooser.choose(REQUEST_MAX - picList.size());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The list and the views are updated inside runOnUiThread. A result with an empty original
     * path is dropped. The thumbnail, not the original, becomes localUri, so the thumbnail is both
     * shown and uploaded.
     */
    @Override public void onImageChosen(final ChosenImage chosenImage, boolean b) {
        getActivity().runOnUiThread(
            new Runnable() {
                @Override public void run() {
                    if (!TextUtils.isEmpty(chosenImage.getFilePathOriginal())) {
                        RepairPhotoItem repairPhotoItem = new RepairPhotoItem();
                        repairPhotoItem.chosenImage = chosenImage;
                        repairPhotoItem.localUri = "file://" + repairPhotoItem.chosenImage.getFileThumbnail();
                        picList.add(repairPhotoItem);

                        // Reaching exactly nine hides the add tile; the delete handler in
                        // addPicView shows it again.
                        if(picList.size() == REQUEST_MAX)
                            addPicView.setVisibility(View.GONE);

                        try {
                            ImageView imageView = addPicView(repairPhotoItem);
                            Glide.with(getActivity())
                                .load(repairPhotoItem.localUri)
                                .into(imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        );
    }
   @Override public void onError(String s) {
   }

   /**
    * Inflates one thumbnail tile and inserts it before the container's last child, so that child
    * stays at the end: with 3 children the new tile goes in at index 2. The delete icon removes
    * the item from picList and the tile from the container, then shows the add tile again. Returns
    * the inner ImageView for Glide to load into.
    */
   private ImageView addPicView(final RepairPhotoItem repairPhotoItem){
        RelativeLayout repairPic = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_post_repair_pic, null);
        ImageView postPic = (ImageView) repairPic.findViewById(R.id.iv_repair_pic);
        ImageView delRepairPic = (ImageView) repairPic.findViewById(R.id.iv_del_repair_pic);

        int picNum = getResources().getDimensionPixelSize(R.dimen.ic_1);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(picNum, picNum);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        picContainer.addView(repairPic, picContainer.getChildCount() - 1, layoutParams);

        delRepairPic.setVisibility(View.VISIBLE);
        delRepairPic.setTag(repairPhotoItem);
        delRepairPic.setOnClickListener(v -> {
                picList.remove(repairPhotoItem);
                picContainer.removeView(repairPic);
                addPicView.setVisibility(View.VISIBLE);
            }
        );
        return postPic;
    }

    /**
     * Shows progress, then starts an upload for each photo that has no remote URL. When every
     * photo already has a URL, including when there are no photos, it submits at once; otherwise
     * submitRepair runs from the upload callback that fills the last URL. Each tap starts uploads
     * again for photos that still lack a URL.
     */
    public void submit(final List<RepairPhotoItem> picList){
        boolean hasUploaded;
        showWaitingProgress();

        if(picList != null && picList.size() >= 0) {
            // 简单的图片上传功能，未考虑失败情况，全部上传完成后再提交维修
            hasUploaded = true;
            for(int i = 0; i < picList.size(); i ++) {
                if(TextUtils.isEmpty(picList.get(i).remoteUrl)) {
                    hasUploaded = false;
                    uploadPic(i);
                }
            }
        } else {
            hasUploaded = false;
        }

        // 没有待上传图片时，直接提交维修
        if(hasUploaded) {
            submitRepair();
        }
    }

    /**
     * Needs a selected village, whose house is read without a check, and a non-blank contact name;
     * if either is missing it shows a tip and dismisses the progress. Photo URLs are joined with
     * semicolons in list order, so [a, b, c] gives a;b;c, and picIds stays null when there are no
     * photos.
     */
    private void submitRepair() {
        if(village != null) {

            mVillageName = village.name;
            mVillageId = village.id;
            houseName = house.name;
            houseId = house.id;

            phoneNumber =  phoneItem.getRightText().toString().trim();
            userName = contactsItem.getRightText().toString().trim();
            if(TextUtils.isEmpty(userName)) {
                TipUtils.show(getString(R.string.repair_submit_contacts),getActivity());
                dismissProgress();
            } else {
                String explain = explainEdit.getText().toString().trim();
                showWaitingProgress();
                String picIds = null;
                for(RepairPhotoItem item : picList) {
                    if(picIds == null) {
                        picIds = item.remoteUrl;
                    } else {
                        picIds = picIds + ";" + item.remoteUrl;
                    }
                }

                sendRequest(ApiClient.getInstance().getRepairService()
                        .submitRepair(phoneNumber, userName, mVillageName, mVillageId, houseName, houseId, type, explain, picIds),
                    s -> onRepairSuccess(s));
                // Logs a generic submit event, then one named for the repair type; type 0 logs
                // only the first event.
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Maintenance_Page", "提交");
                trackRepairType(type);
            }
        } else {
            TipUtils.show(getString(R.string.select_cell),getActivity());
            dismissProgress();
        }
    }

    private void trackRepairType(int type) {
        switch (type) {
            case 1 :
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Maintenance_Page", "水");
                break;
            case 2 :
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Maintenance_Page", "电");
                break;
            case 3 :
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Maintenance_Page", "燃气");
                break;
            case 4 :
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Maintenance_Page", "门锁");
                break;
            case 99 :
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Maintenance_Page", "其他");
                break;
        }
    }

    /**
     * Uploads the photo at index as multipart form data and records the returned URL at that same
     * index.
     */
    private void uploadPic(final int index) {
        RepairPhotoItem repairPhotoItem = picList.get(index);
        // 去掉 "file:" 前缀
        File file = new File(repairPhotoItem.localUri.substring(5));
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        sendRequest(ApiClient.getInstance().getFileService().uploadImage(requestBody), new Action1() {
            @Override public void call(Object o) {
                onUploaded((String)o);
            }

           // Every callback scans the whole list, so only the one that completes the set submits;
           // with three photos, the first two results still find an empty URL and return.
           public void onUploaded(String remoteUrl) {
                picList.get(index).remoteUrl = remoteUrl;
                boolean hasUploaded = true;

                for(RepairPhotoItem item : picList) {
                    if(TextUtils.isEmpty(item.remoteUrl)) {
                        hasUploaded = false;
                    }
                }

                if(hasUploaded) {
                    submitRepair();
                }
            }
        });
    }

    /**
     * Opens the confirmation screen and closes this one, so going back does not return to the
     * filled form.
     */
    private void onRepairSuccess(Object s) {
        dismissProgress();
        RepairOkFragment.start(getContext());
        getActivity().finish();
    }

    /**
     * Finishes the host activity directly and returns true, discarding whatever was entered in the
     * form.
     */
    @Override
    public boolean onBackPressed() {
        ActivityUtils.prepareFinish(getActivity());
        getActivity().finish();
        return true;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
        okButton.setEnabled(canSubmit());
    }

    /**
     * Both the trimmed description and the trimmed contact name must be non-empty, so whitespace
     * alone fails. The village is checked only in submitRepair.
     */
    private boolean canSubmit() {
        String explain = explainEdit.getEditableText().toString().trim();
        String userName = contactsItem.getRightText().toString().trim();
        return !TextUtils.isEmpty(explain) && !TextUtils.isEmpty(userName);
    }
}
