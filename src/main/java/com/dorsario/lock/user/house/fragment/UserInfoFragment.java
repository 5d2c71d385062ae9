/*
 * Shows and edits the signed-in user's profile. The stored login user is shown first, then the
 * server copy is fetched, written into that same record and shown again. Tapping edit swaps the
 * read-only rows for editable ones. Picker dialogs fill the editable rows, and done sends their
 * values, stores the server's reply locally and swaps back. Picking an avatar shows the thumbnail
 * at once and uploads the file. Each local save of the user posts a UserChangedEvent carrying the
 * saved record.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.internal.Util;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.baselib.util.StringHelper;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.dialog.ListPickerDialog;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserConfig;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.pickerview.TimePickerDialog;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.pickerview.listener.OnDateSetListener;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.util.KeyboardUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.Area;
import com.dorsario.lock.bean.AreaCity;
import com.dorsario.lock.bean.AreaProvince;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.network.RequestBodies;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockServiceApi;
import com.dorsario.lock.user.UserChangedEvent;
import com.dorsario.lock.user.UserEditedEvent;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.util.CommonUtils2;
import com.dorsario.lock.util.JsonUtil;
import com.dorsario.lock.views.AreaPickerDialog;
import com.dorsario.lock.views.UserProperty;
import com.dorsario.lock.views.UserPropertyEdit;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener, ImageChooserListener, UserPropertyEdit.OnActionListener {
    /**
     * Server profile; starts as an empty bean, is replaced by fetchUserInfo, and applySavedInfo
     * writes the saved base fields into its base info.
     */
    private UserInfoBean userInfo = new UserInfoBean();
    // 1 = male, 0 = female; stays 2 until chosen
    private int sex = 2;
    /**
     * Login user read in loadLocalUser; fetchUserInfo updates and persists this same object, so it
     * must be assigned before that runs.
     */
    private DBUser dbUser = null;
    private View editButton;
    private View doneButton;

    /**
     * Opens this fragment inside CommonFragmentActivity with an empty bundle.
     */
    public static void launch(Context who, String title, boolean inShowMode) {
        Bundle bundle = new Bundle();
        Intent intent = CommonFragmentActivity.createIntent(who, bundle, UserInfoFragment.class);
        who.startActivity(intent);
    }

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvPhone;
    private UserProperty realNameView;
    private UserProperty nickNameView;
    private UserProperty phoneView;
    private UserProperty sexView;
    private UserProperty birthdayView;
    private UserProperty areaView;
    private UserProperty bloodView;
    private UserProperty careerView;

    private UserPropertyEdit realNameEdit;
    private UserPropertyEdit nickNameEdit;
    private UserPropertyEdit phoneEdit;
    private UserPropertyEdit sexEdit;
    private UserPropertyEdit birthdayEdit;
    private UserPropertyEdit areaEdit;
    private UserPropertyEdit bloodEdit;
    private UserPropertyEdit careerEdit;

    /**
     * Container of the editable rows; it and propertyView are visible one at a time, switched by
     * the edit and done paths.
     */
    private View propertyEditView;
    private View propertyView;

    private LockServiceApi userService;
    /**
     * Holds the most recent sex or blood picker dialog.
     */
    private ListPickerDialog pickerDialog;
    /**
     * Job names from the jobs string array, loaded in initData and offered by showJobPicker.
     */
    private String[] jobs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userService = ApiClient.getInstance().getService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils2.makeStatusBarTransparent(getActivity());
        // Points the image chooser's cache at a user_tmp_images folder in the disk cache before
        // any pick can start.
        ImageChooserConfig.setCacheDir(FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());
        // Views are bound before initData because loading the user fills them in its callback.
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mTvName = ((TextView) view.findViewById(R.id.tv_my_name));
        mTvPhone = ((TextView) view.findViewById(R.id.tv_my_phone));

        realNameView = (UserProperty) view.findViewById(R.id.view_real_name);
        nickNameView = (UserProperty) view.findViewById(R.id.view_nick_name);
        phoneView = (UserProperty) view.findViewById(R.id.view_phone);
        sexView = (UserProperty) view.findViewById(R.id.view_sex);
        birthdayView = (UserProperty) view.findViewById(R.id.view_birthday);
        areaView = (UserProperty) view.findViewById(R.id.view_area);
        bloodView = (UserProperty) view.findViewById(R.id.view_blood);
        careerView = (UserProperty) view.findViewById(R.id.view_career);

        realNameEdit = (UserPropertyEdit) view.findViewById(R.id.view_real_name_edit);
        nickNameEdit = (UserPropertyEdit) view.findViewById(R.id.view_nick_name_edit);
        phoneEdit = (UserPropertyEdit) view.findViewById(R.id.view_phone_edit);
        sexEdit = (UserPropertyEdit) view.findViewById(R.id.view_sex_edit);
        birthdayEdit = (UserPropertyEdit) view.findViewById(R.id.view_birthday_edit);
        areaEdit = (UserPropertyEdit) view.findViewById(R.id.view_area_edit);
        bloodEdit = (UserPropertyEdit) view.findViewById(R.id.view_blood_edit);
        careerEdit = (UserPropertyEdit) view.findViewById(R.id.view_career_edit);

        // Only these five editable rows report taps through onAction; the name and phone rows get
        // no listener here.
        sexEdit.setOnActionListener(this);
        birthdayEdit.setOnActionListener(this);
        areaEdit.setOnActionListener(this);
        bloodEdit.setOnActionListener(this);
        careerEdit.setOnActionListener(this);

        propertyEditView = view.findViewById(R.id.view_property_edit);
        propertyView = view.findViewById(R.id.view_property);

        editButton = view.findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);

        doneButton = view.findViewById(R.id.tv_done);
        doneButton.setOnClickListener(this);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
    }

    private void initData() {
        jobs = getResources().getStringArray(R.array.jobs);
        loadLocalUser();
    }

    private void loadLocalUser() {
        // Reads the stored login user, shows it, and only then fetches from the server, so
        // fetchUserInfo runs after dbUser is assigned.
        executeUITask(RxTask.create(
                () -> LoginHelper.getLoginUser(getActivity())),
                user -> {
                    dbUser = user;
                    showUser(this.dbUser);
                    fetchUserInfo();
                }, null);
    }

    private void fetchUserInfo() {
        // Without a login nothing is requested and the stored values stay on screen.
        if (LoginHelper.isLoggedIn(getActivity())) {
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getService().getCurrentUserInfo(0), (UserInfoBean info) -> {
                dismissProgress();
                userInfo = info;
                executeUITask(() -> {
                    // Copies the server's fields into the stored record and saves it with
                    // insertOrReplace. A failure is only printed, and the record, changed or not,
                    // still goes to the callback.
                    try {
                        dbUser.setSignature(info.getSignature());
                        dbUser.setName(info.getBaseInfo().getName());
                        dbUser.setNickName(info.getBaseInfo().getNickName());
                        dbUser.setAge(info.getBaseInfo().getAge());
                        dbUser.setGender(info.getBaseInfo().getSex());
                        dbUser.setBirthDate(info.getBaseInfo().getBirthDate());
                        dbUser.setBlood(info.getBaseInfo().getBlood());
                        dbUser.setJob(info.getBaseInfo().getJob());
                        dbUser.setConstellation(info.getBaseInfo().getConstellation());
                        // Labels are kept in the record as a JSON string.
                        dbUser.setLabels(JsonUtil.getInstance().toJson(info.getLabels()));
                        DatabaseManager.getInstance(getContext()).getUserDao().insertOrReplace(dbUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return dbUser;
                }, (DBUser user) -> {
                    // Redraws from the updated record, then posts that the user changed.
                    UserInfoFragment.this.showUser(dbUser);
                    UserChangedEvent event = new UserChangedEvent(user);
                    EventBus.getDefault().post(event);
                }, null);
            }, null
            );
        }
    }

    private void showUser(DBUser dbUser) {
        Glide.with(this)
                .load(dbUser.getAvatar())
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                .placeholder(R.drawable.default_avatar_l)
                .into(mIvAvatar);
        String nickname = dbUser.getNickName();
        // An empty or null nickname shows the init_name text in the header, the view row and the
        // edit row alike.
        if (TextUtils.isEmpty(nickname) || nickname.length() == 0) {
            mTvName.setText(getString(R.string.init_name));
            nickNameView.setValue(getString(R.string.init_name));
            nickNameEdit.setValue(getString(R.string.init_name));
        } else {
            mTvName.setText(dbUser.getNickName());
            nickNameView.setValue(dbUser.getNickName());
            nickNameEdit.setValue(dbUser.getNickName());
        }
        String phone = dbUser.getPhone();
        // The header shows the phone formatted by StringHelper; the property row shows it as
        // stored.
        String s = StringHelper.formatPhone(phone);
        mTvPhone.setText(s);
        realNameView.setValue(valueOrUnknown(dbUser.getName()));
        phoneView.setValue(valueOrUnknown(dbUser.getPhone()));
        // Gender 1 shows 男; any other value, including the unset 2, shows 女.
        sexView.setValue(dbUser.getGender() == 1 ? "男" : "女");
        birthdayView.setValue(valueOrUnknown(dbUser.getBirthDate()));
        // area is left blank
        areaView.setValue("");
        bloodView.setValue(valueOrUnknown(dbUser.getBlood()));
        careerView.setValue(valueOrUnknown(dbUser.getJob()));

        // Edit rows get the raw values, not the unknown text, so editing starts from the stored
        // data, which may be empty.
        realNameEdit.setValue(dbUser.getName());
        phoneEdit.setValue(dbUser.getPhone());
        sexEdit.setValue(dbUser.getGender() == 1 ? "男" : "女");
        birthdayEdit.setValue(dbUser.getBirthDate());
        // area is left blank
        areaEdit.setValue("");
        bloodEdit.setValue(dbUser.getBlood());
        careerEdit.setValue(dbUser.getJob());
    }

    /**
     * Null or empty values show as the unknown string; for example, a user with no blood type
     * shows that text in the blood row.
     */
    private String valueOrUnknown(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.unknown) : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                saveUserInfo();
                break;
            // Switches to edit mode; the done button replaces the edit button until a save
            // finishes.
            case R.id.iv_edit:
                propertyEditView.setVisibility(View.VISIBLE);
                propertyView.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_avatar:
                // 291 is the request code handed to the chooser; it comes back as requestCode in
                // onActivityResult.
                pickImage(291);
                break;
            default:
                break;
        }
    }

    private void saveUserInfo() {
        // Hides the keyboard left open by the text rows before the request starts.
        KeyboardUtils.hideSoftInput(getActivity());
        showWaitingProgress();
        // sex is the field the sex picker changes. If the user never picks in this session, the
        // stored gender is used instead of the unset value 2.
        if (sex == 2 && dbUser != null) {
            sex = dbUser.getGender();
        }
        // Sends the edit rows' current text plus sex; the sixth argument is always an empty
        // string. The reply's base info goes to applySavedInfo.
        sendRequest(ApiClient.getInstance().getService().setBaseInfo(birthdayEdit.getValue(), bloodEdit.getValue(), careerEdit.getValue(),
                sex, nickNameEdit.getValue(), "", realNameEdit.getValue()), (UserInfoBean.BaseInfoBean bean) -> {
            applySavedInfo(bean);
        });
    }

    /**
     * Merges the server's reply into userInfo, rebuilds the stored user from it, and returns the
     * screen to view mode.
     */
    private void applySavedInfo(UserInfoBean.BaseInfoBean baseBean) {
        dismissProgress();
        // UserEditedEvent is posted as soon as the reply arrives, before the local record is
        // saved.
        EventBus.getDefault().post(new UserEditedEvent());
        UserInfoBean.BaseInfoBean userBaseInfoBean = userInfo.getBaseInfo();
        userBaseInfoBean.setName(baseBean.getName());
        userBaseInfoBean.setNickName(baseBean.getNickName());
        // Sex comes from the local field, not from the reply, so the value sent is the value kept.
        userBaseInfoBean.setSex(sex);
        userBaseInfoBean.setBlood(baseBean.getBlood());
        userBaseInfoBean.setJob(baseBean.getJob());
        userBaseInfoBean.setBirthDate(baseBean.getBirthDate());
        userBaseInfoBean.setConstellation(baseBean.getConstellation());
        userBaseInfoBean.setAge(baseBean.getAge());

        executeUITask(() -> {
            // Reads the login user again instead of using the dbUser field, overwrites its base
            // fields and saves it. Failures are printed and the record is still returned.
            DBUser dbUser = LoginHelper.getLoginUser(getActivity());
            try {
                dbUser.setConstellation(userBaseInfoBean.getConstellation());
                dbUser.setName(userBaseInfoBean.getName());
                dbUser.setNickName(userBaseInfoBean.getNickName());
                dbUser.setAge(userBaseInfoBean.getAge());
                dbUser.setGender(userBaseInfoBean.getSex());
                dbUser.setBirthDate(userBaseInfoBean.getBirthDate());
                dbUser.setBlood(userBaseInfoBean.getBlood());
                dbUser.setJob(userBaseInfoBean.getJob());
                DatabaseManager.getInstance(getContext()).getUserDao().insertOrReplace(dbUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dbUser;
        }, (DBUser user) -> {
            // Posts the saved user, redraws, and swaps back to the read-only rows and the edit
            // button.
            UserChangedEvent event = new UserChangedEvent(user);
            EventBus.getDefault().post(event);
            showUser(user);

            propertyEditView.setVisibility(View.GONE);
            propertyView.setVisibility(View.VISIBLE);

            editButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        }, null);
    }

    private ImageChooserManager imageChooser;
    private String capturePath;

    private void pickImage(int request) {
        // A new chooser is made for each pick and kept in a field so onActivityResult can hand it
        // the result.
        imageChooser = new ImageChooserManager(this, request);
        imageChooser.setImageChooserListener(this);
        try {
            // The returned path is kept for rebuilding the chooser; if choose throws, the
            // exception is printed and capturePath keeps its old value.
            capturePath = imageChooser.choose(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // the chooser is lost when the fragment was recreated while picking
            if (imageChooser == null) {
                // The rebuilt chooser takes the returned request code and the saved capture path,
                // and passes false as a third argument, unlike the two-argument form in pickImage.
                imageChooser = new ImageChooserManager(this, requestCode, false);
                imageChooser.setImageChooserListener(this);
                imageChooser.setFilePath(capturePath);
            }
            // The chooser reports the picked image through the listener set on it, which is this
            // fragment.
            imageChooser.submit(requestCode, data);
        }
    }

    private String avatarPath;

    @Override
    public void onImageChosen(final ChosenImage image, boolean responsibly) {
        // Views and Glide are touched only on the UI thread, so the work is posted there whichever
        // thread calls back.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The thumbnail path is shown at once and is also the file that gets uploaded.
                avatarPath = image.getFileThumbnail();
                Glide.with(UserInfoFragment.this)
                        .load(avatarPath)
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                        .placeholder(R.drawable.default_avatar_l)
                        .into(mIvAvatar);
                uploadAvatar();
            }
        });
    }

    @Override
    public void onError(String reason) {

    }

    private void uploadAvatar() {
        // Uploads the chosen file to UpdatePhotoUrl and parses the raw body as a ResponseWrapper
        // of String.
        final File file = new File(avatarPath);
        sendRequest(RequestBodies.uploadFile(ApiClient.BASE_URL + "/UserInfo/UpdatePhotoUrl", file, MediaType.parse("image/*"), null)
                .flatMap(response -> {
                    try {
                        Reader reader = response.body().charStream();
                        try {
                            return Observable.just((ResponseWrapper<String>) JsonUtil.getInstance().fromJson(reader,
                                    new TypeToken<ResponseWrapper<String>>() {
                                    }.getType()));
                        } finally {
                            // The reader is closed whether or not parsing throws.
                            Util.closeQuietly(reader);
                        }
                    } catch (IOException e) {
                        // A read failure becomes an error on the stream and reaches the failure
                        // callback below.
                        return Observable.error(e);
                    }
                }), (String s) -> {
                    dismissProgress();
                    // The returned string becomes the avatar of a freshly read login user, which
                    // is saved and posted in a UserChangedEvent.
                    DBUser dbUser = LoginHelper.getLoginUser(getActivity());
                    dbUser.setAvatar(s);
                    DatabaseManager.getInstance(getContext()).getUserDao().insertOrReplace(dbUser);
                    UserChangedEvent event = new UserChangedEvent(dbUser);
                    EventBus.getDefault().post(event);
                }, (Throwable throwable) -> {
                    throwable.printStackTrace();
                    dismissProgress();
                    // On failure the thumbnail stays on screen and a tip reports the failed
                    // upload.
                    TipUtils.show(getString(R.string.avatar_upload_failed), getActivity());
                });
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.view_sex_edit:
                showSexPicker();
                break;
            case R.id.view_birthday_edit:
                showBirthdayPicker();
                break;
            case R.id.view_area_edit:
                showAreaPicker();
                break;
            case R.id.view_blood_edit:
                showBloodPicker();
                break;
            case R.id.view_career_edit:
                showJobPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Last area choice, passed back to the picker so it reopens on it; null until the first
     * choice.
     */
    private AreaProvince selectedProvince;
    private AreaCity selectedCity;
    private Area selectedDistrict;

    private void showAreaPicker() {
        new AreaPickerDialog(getContext()).setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(AreaProvince province, AreaCity city, Area area) {
                selectedProvince = province;
                selectedCity = city;
                selectedDistrict = area;
                // Names are joined with no separator, in the order province, city, district.
                areaEdit.setValue(selectedProvince.getName() + selectedCity.getName() + selectedDistrict.getName());
            }
        }).setSelection(selectedProvince, selectedCity, selectedDistrict).show();
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        // The earliest selectable birth date is this moment 116 years ago; for example, a picker
        // opened in year Y starts at year Y minus 116. The latest date is now, which is also where
        // it opens.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 116);
        new TimePickerDialog.Builder(getActivity())
                .setListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        // The picked time is shown as a date through DateFormats.
                        birthdayEdit.setValue(DateFormats.formatDate(millseconds));
                    }
                }).setCyclic(false).setMinMillis(calendar.getTime().getTime()).setMaxMillis(System.currentTimeMillis())
                .setCurrentMillis(System.currentTimeMillis()).setType(Type.YEAR_MONTH_DAY).build().show();
    }

    private void showJobPicker() {
        List<String> jobList = new ArrayList<>();
        // Copies the job array into a list so the click handler can look up the picked index.
        for (String j : jobs) {
            jobList.add(j);
        }
        ListPickerDialog jobDialog = new ListPickerDialog(getActivity(), null, jobList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An index of -1 is ignored; any other index selects that job's name.
                if (which != -1)
                    careerEdit.setValue(jobList.get(which));
            }
        });
        Window window = jobDialog.getWindow();
        // Zero decor padding and MATCH_PARENT width let the sheet span the full width at the
        // bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps the fraction: a 1920 px screen gives 1920*3/5 = 1152
        // px, while 3/5 alone would be 0 in integer math.
        params.height = DisplayUtil.getScreenHeight(getContext()) * 3 / 5;
        window.setAttributes(params);
        jobDialog.show();
    }

    private void showSexPicker() {
        List<String> sexList = new ArrayList<>();
        // List order must match the switch below: index 0 is the man string, index 1 the woman
        // string.
        sexList.add(getString(R.string.user_menu_sex_man));
        sexList.add(getString(R.string.user_menu_sex_woman));
        pickerDialog = new ListPickerDialog(getActivity(), null, sexList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != -1) {
                    switch (which) {
                        case 0:
                            // Picking the first entry stores sex 1 and shows 男; the second stores
                            // 0 and shows 女.
                            sex = 1;
                            sexEdit.setValue("男");
                            break;
                        case 1:
                            sex = 0;
                            sexEdit.setValue("女");
                            break;
                    }
                }
            }
        });
        pickerDialog.show();
    }

    private void showBloodPicker() {
        List<String> bloodList = new ArrayList<>();
        // Indexes 0 to 3 map to the cases below, so the order A, B, AB, O must stay aligned.
        bloodList.add(getString(R.string.user_blood_A));
        bloodList.add(getString(R.string.user_blood_B));
        bloodList.add(getString(R.string.user_blood_AB));
        bloodList.add(getString(R.string.user_blood_O));
        pickerDialog = new ListPickerDialog(getActivity(), null, bloodList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != -1) {
                    switch (which) {
                        case 0:
                            bloodEdit.setValue(getString(R.string.user_blood_A));
                            break;
                        case 1:
                            bloodEdit.setValue(getString(R.string.user_blood_B));
                            break;
                        case 2:
                            bloodEdit.setValue(getString(R.string.user_blood_AB));
                            break;
                        case 3:
                            bloodEdit.setValue(getString(R.string.user_blood_O));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        pickerDialog.show();
    }
}
