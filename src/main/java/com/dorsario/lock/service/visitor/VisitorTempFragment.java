/*
 * Fragment form for sharing access with a visitor: it collects a phone number, name, optional ID
 * card number and a start and end time, and onClick then picks one of four submission paths. A
 * single terminus key with no house gets either an online key authorization through the lock
 * service or an offline password built from the local lock database. For any other case, shareType
 * picks a server invite for the house or a one-time password from the care service. initData reads
 * the arguments, seeds the dates and key-name label and attaches the watcher that enables the
 * share button; validateShareInput fills the phone, name, code and shareKeys fields that the
 * submit methods then read. A successful invite or one-time password opens SharePanelDialog so the
 * result can be forwarded.
 */
package com.dorsario.lock.service.visitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.BkgTask;
import com.dorsario.baselib.task.RxSchedulers;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.format.Logger;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.pickerview.TimePickerDialog;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.lock.AppCache;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.databinding.VisitorTempBinding;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.community.visitor.bean.CreateVisitorBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.util.JsonUtil;
import com.dorsario.lock.util.NavigationHelper;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.KeySharePasswordSuccessFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.utils.KeyNameUtil;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.view.ScrollViewExt;
import com.dorsario.lock.service.visitor.event.TipEvent;
import com.dorsario.lock.share.ShareHelper;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as TextWatcher for the phone, name and ID card fields, so every edit re-evaluates whether
 * the share button is enabled.
 */
public class VisitorTempFragment extends BaseVisitorFragment implements TextWatcher, View.OnClickListener {

    private KeyBean keyBean;

    /**
     * Both dates are seeded by initData to now and now plus one day, and are replaced only by the
     * two time pickers.
     */
    private Date startDate = null;
    private Date endDate = null;
    /**
     * Latest end time a picker may offer: one minute before the instant DateFormats.getYearDate
     * returns for the current year.
     */
    private long maxEndTime;

    /**
     * 0 shares an electronic key or invite, 1 shares a password; set by the two toggle buttons in
     * onClick.
     */
    private int shareType = 0;

    private VisitorTempBinding binding;

    private View view;

    private String villageId;
    private VillageBean village;

    private VillageBean house;

    /**
     * onActivityResult compares against the literals 100 and 101, which equal these two codes.
     */
    private final int requestContact = 100;
    private final int requestCountryCode = 101;

    private String phone;
    private String name;
    private String code;

    private boolean canSubmit = false;
    private boolean isOncePassword = false;
    /**
     * Phone-to-name map sent as JSON in the users parameter; validateShareInput clears it and puts
     * exactly one entry each time it succeeds.
     */
    private HashMap<String, String> shareKeys = new HashMap<>();

    private boolean viewCreated = false;

    /**
     * The key, village and house are all optional parcelables; which ones are null decides the
     * submit path in onClick.
     */
    public static final VisitorTempFragment newInstance(KeyBean keyBean, VillageBean villageBean, VillageBean houseBean) {
        VisitorTempFragment fragment = new VisitorTempFragment();
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("extra.keys", keyBean);
        bundle.putParcelable("extra.villages", villageBean);
        bundle.putParcelable("extra.houses", houseBean);
        // Putting the id under the same key replaces the parcelable stored above it, so initData
        // reads the village as an id string and loads it through loadVillage.
        if (villageBean != null) {
            bundle.putString("extra.villages", villageBean.id);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because the scroll listener later uses its window token
        // to hide the keyboard.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_temp, container, false);
        view = binding.getRoot();
        autoLoad = false;
        return view;
    }

    @Override
    public void onViewCreated(View view2, Bundle savedInstanceState) {
        super.onViewCreated(view2, savedInstanceState);

        // The click listener is bound before initData runs, and initData relies on the arguments
        // set by newInstance.
        binding.setClickListener(this);
        initData();
        viewCreated = true;
        autoLoad = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_iv_add_contact:   // 联系人按钮
                PhoneBookFragment.startForResult(this, requestContact);
                break;
            case R.id.tv_country_code:   // 区号按钮
                CountryCodeFragment.startForResult(this, requestCountryCode);
                break;
            case R.id.layout_temp_key:      // 点击切换到临时钥匙
            case R.id.btn_temp_key:
                binding.btnTempKey.setChecked(true);
                binding.btnTempUkey.setChecked(false);
                shareType = 0;
                break;
            case R.id.layout_temp_ukey:      //点击切换到密码。
            case R.id.btn_temp_ukey:
                binding.btnTempKey.setChecked(false);
                binding.btnTempUkey.setChecked(true);
                binding.btnTempUkey.requestFocus();
                shareType = 1;
                break;
            case R.id.visitor_start_time:
                chooseStartTime();
                break;
            case R.id.visitor_end_time:
                chooseEndTime();
                break;
            case R.id.visitor_contact:
                PhoneBookFragment.startForResult(this, requestContact);
                break;
            // Checks run in this order: ID card format, then the terminus-key path, then the
            // key-or-password choice for a house.
            case R.id.visitor_share:        // 提交按钮
                // 判断格式是否正确
                String idCard = binding.etIdCard.getText().toString();
                // The ID card number is optional, but if anything is typed it must pass
                // isValidIdCard.
                if(!TextUtils.isEmpty(idCard)){
                    if(!KeyNameUtil.isValidIdCard(idCard)){
                        TipUtils.show(getString(R.string.id_card_number_incorrect), getActivity());
                        return;
                    }
                }

                // A lone terminus key with no house skips the analytics and the house checks
                // entirely and always returns from here.
                if (house == null && keyBean != null && keyBean.isTerminusKey) {
                    // 本机的锁库里没有这把锁时分享不了（同 generateCheckCodes 的 -2）
                    if (KeyDatabase.getInstance(getActivity()).queryById(keyBean.mac) == null) {
                        TipUtils.show(getString(R.string.lock_does_not_exist), getContext());
                        return;
                    }
                    // 生成电子钥匙
                    if (shareType == 0) {
                        shareKeyOnline();
                    } else {
                        sharePasswordByLock();
                    }
                    return;
                }

                if (shareType == 0) {
                    if (village != null && village.type == 0) {
                        Analytics.onEvent(getActivity(), "Click_Share_The_Key", "分享钥匙（小区门禁）");
                    } else if (village != null && village.type == 4) {
                        Analytics.onEvent(getActivity(), "Click_Share_The_Key", "分享钥匙 (办公门禁)");
                    }

                    // 该小区身份证必填
                    if(village != null && "8d3f0ec1db144d03a6b171c5d93313f6".equals(village.id)){
                        if(TextUtils.isEmpty(idCard)){
                            TipUtils.show(getString(R.string.key_share_id_card_number_required), getActivity());
                            return;
                        }
                    }
                    submitVisitor();
                } else {  // 一次性密码
                    // A password for a house, as opposed to a lone terminus key, is always a
                    // one-time password issued by the server.
                    shareOncePassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        keyBean = getArguments().getParcelable("extra.keys");
        villageId = getArguments().getString("extra.villages");
        house = getArguments().getParcelable("extra.houses");
        // One minute is subtracted so the latest selectable end is a whole minute before that
        // boundary.
        maxEndTime = DateFormats.getYearDate(Calendar.getInstance().get(Calendar.YEAR)).getTime() - 60 * 1000;
        binding.btnTempKey.requestFocus();
        // Example: opened at 10:00, the start shows 10:00 today and the end shows 10:00 tomorrow.
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        binding.tvStartTime.setText(DateFormats.formatDateTime(calendar.getTimeInMillis()));
        calendar.add(Calendar.DATE, 1);
        endDate = calendar.getTime();
        binding.tvEndTime.setText(DateFormats.formatDateTime(calendar.getTimeInMillis()));
        if (!TextUtils.isEmpty(villageId)) {
            loadVillage();
        }

        StringBuffer keyNames = new StringBuffer("");
        // With a house, the names of all its keys are joined, and the separate one-time password
        // block is shown if any one key is a one-time password key.
        if (house != null) {
            List<KeyBean> keyBeans = house.keyBeanList;
            for (KeyBean key : keyBeans) {
                if (!TextUtils.isEmpty(key.name)) {
                    keyNames.append(key.name).append("、");
                }
                if (key.isOncePassword()) {
                    isOncePassword = true;
                }
            }
        } else if (house == null && keyBean != null){

            // 只有一次性密码只能分享一次性密码
            if(keyBean.type == 0){
                isOncePassword = true;
            }else {
                isOncePassword = false;
            }

            keyNames.append(keyBean.name).append("、");
        }
        // 一次性密码钥匙单独显示
        if (isOncePassword) {
            binding.layoutOncePassword.setVisibility(View.VISIBLE);
        } else {
            binding.layoutOncePassword.setVisibility(View.GONE);
        }
        String keyString = keyNames.toString();
        // Only the final separator is removed, so names A and B shown as A、B、 become A、B.
        if(keyString.endsWith("、")){
            keyString = keyString.substring(0, keyString.length()-"、".length());
        }
        binding.tvKeyNames.setText(keyString);
        // All three fields share afterTextChanged, so any edit recomputes the share button state
        // from all of them.
        binding.etPhone.addTextChangedListener(this);
        binding.etName.addTextChangedListener(this);
        binding.etIdCard.addTextChangedListener(this);
        //该小区身份证必填
        if (villageId != null && "8d3f0ec1db144d03a6b171c5d93313f6".equals(villageId)) {
            binding.tvIdCardHint.setText(getString(R.string.id_card_number_required));
        } else {
            binding.tvIdCardHint.setText(getString(R.string.id_card_number_optional));
        }
        // Posts the key's expiry or usage limit as a TipEvent as soon as the form is filled.
        refreshEndTimeTip();

        // When the scroll view reaches an edge, the keyboard is toggled shown and then hidden, and
        // the name and phone fields lose focus; the ID card field keeps its focus.
        binding.scrollView.setScrollViewListener(new ScrollViewExt.ScrollViewListener() {
            @Override
            public void onScrollEdgeReached() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                binding.etName.clearFocus();
                binding.etPhone.clearFocus();
            }
        });

    }

    /**
     * The latest start is maxEndTime minus 24 hours plus one minute, that is, 23 h 59 min before
     * the latest end. Picking exactly that start pins the end to maxEndTime. Otherwise, if the
     * current end is before the new start, the end moves to start plus 24 hours. Example: start
     * moved to day 5 at 10:00 while the end is day 3 gives an end of day 6 at 10:00.
     */
    private void chooseStartTime() {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(getActivity())
                .setCallback((picker, millSeconds) -> {
                    startDate = new Date(millSeconds);
                    binding.tvStartTime.setText(DateFormats.formatDateTime(startDate.getTime()));
                    if (startDate.getTime() == (maxEndTime-24*3600000+60000)) {
                        endDate = new Date(maxEndTime);
                        binding.tvEndTime.setText(DateFormats.formatDateTime(endDate.getTime()));
                    }else if (endDate.getTime() < startDate.getTime()) {
                        endDate = new Date(startDate.getTime() + 24 * 3600000);
                        binding.tvEndTime.setText(DateFormats.formatDateTime(endDate.getTime()));
                    }
                }).setCyclic(false).setMinMillis(System.currentTimeMillis())
                .setCurrentMillis(null == startDate ? System.currentTimeMillis() : startDate.getTime())
                .setMaxMillis(maxEndTime -24*3600000+60000)
                .setType(Type.ALL);
        builder.build().show();
    }

    /**
     * The picker's lower bound is the current start, so a chosen end is never before the start;
     * the callback does no further check.
     */
    private void chooseEndTime() {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(getActivity())
                .setCallback((picker, millSeconds) -> {
                    endDate = new Date(millSeconds);
                    binding.tvEndTime.setText(DateFormats.formatDateTime(endDate.getTime()));
                }).setCyclic(false).setMinMillis(null == startDate ? System.currentTimeMillis() : startDate.getTime())
                .setCurrentMillis(null == endDate ? startDate.getTime() + 24 * 3600000 : endDate.getTime())
                .setMaxMillis(maxEndTime)
                .setType(Type.ALL);
        builder.build().show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The button is enabled only when the trimmed phone is non-empty and all digits, and the name
     * is non-empty; the ID card is also required for one village. Example: 138 0000 contains a
     * space, fails the digit pattern and disables sharing. canSubmit copies the result.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Pattern pattern = Pattern.compile("[0-9]*");
        String contactPhone = binding.etPhone.getText().toString().trim();
        String name = binding.etName.getText().toString().trim();
        String idCard = binding.etIdCard.getText().toString().trim();
        Matcher matcher = pattern.matcher(contactPhone);
        if("8d3f0ec1db144d03a6b171c5d93313f6".equals(villageId)){
            binding.btnShare.setEnabled(TextUtils.isEmpty(contactPhone) || !matcher.matches() || TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)? false : true);
        }else {
            binding.btnShare.setEnabled(TextUtils.isEmpty(contactPhone) || !matcher.matches() || TextUtils.isEmpty(name)? false : true);
        }
        canSubmit = binding.btnShare.isEnabled();
    }

    /**
     * In the background, the village is looked up in AppCache and then in LockDatabase if the
     * cache has none. The result is applied in onVillageLoaded; a failure leaves the screen.
     */
    private void loadVillage() {
        executeBkgTask(RxTask.create(new BkgTask() {
            @Override
            public Object call() {
                return queryVillage();
            }

            public VillageBean queryVillage() {
                VillageBean villageBean = AppCache.getInstance().getVillage(villageId);
                if (null != villageBean) {
                    Logger.error("getVillageInfo", "call: " + villageBean.toString());
                } else {
                    villageBean = LockDatabase.getInstance().findVillage(villageId, false);
                }
                return villageBean;
            }
        }), new Action1() {
            @Override
            public void call(Object o) {
                onVillageLoaded((VillageBean) o);
            }

            public void onVillageLoaded(VillageBean villageBean) {
                dismissProgress();
                village = villageBean;
                // A village that cannot be found leaves the form through the activity's back
                // handling.
                if (null == village) {
                    getActivity().onBackPressed();
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onVillageLoadFailed((Throwable) o);
            }

            public void onVillageLoadFailed(Throwable throwable) {
                dismissProgress();
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Code 100 fills phone and name from the picked contact, but only on RESULT_OK. Code 101 needs
     * only non-null extras and prefixes the chosen code with +. Setting the text fires
     * afterTextChanged, so the share button state is recomputed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    ContactBean contact = data.getParcelableExtra("extra.contact");
                    binding.etPhone.setText(contact.phone);
                    binding.etName.setText(contact.name);
                }
            } else if (requestCode == 101) {
                if (data.getExtras() != null) {
                    CountryCodeBean countryCodeBean = data.getParcelableExtra("country.bean");
                    binding.tvCountryCode.setText("+" + countryCodeBean.countryCode);
                }
            }
        }
    }

    /**
     * Sends the online key grant. The time window is sent in seconds. The country code comes from
     * the saved preference, not from the on-screen code field. The key type is sent as a string.
     * Success returns to the home screen.
     */
    private void shareKeyOnline() {
        // The waiting progress is shown only after the login and input checks have passed.
        if (!LoginHelper.isLoggedIn(getContext())) {
            startActivity(new Intent(getActivity(), LoginUi.class));
        } else if (validateShareInput()) {
            long startTime = startDate.getTime() / 1000;
            long endTime = endDate.getTime() / 1000;

            String users = JsonUtil.getInstance().toJson(shareKeys);
            String ownerId = LoginHelper.getUserId(getContext());
            String ownerPhone = LoginHelper.getPhone(getContext());
            // This runs after validation but before the progress is shown, so a bad time window
            // shows only a tip.
            if (endTime <= startTime) {
                TipUtils.show(getString(R.string.share_error_end_time), getContext());
                return;
            }
            String pid = Utils.buildSyncPayload(getActivity(), keyBean.mac);
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getLockService().authorizeLock(keyBean.id, ownerId, ownerPhone, users, keyBean.name, AppPreferences.getCountryCodeBean(getContext()).countryCode, startTime, endTime, pid, "" + keyBean.type), s -> onShareKeySuccess(s));
        }
    }

    private void onShareKeySuccess(String retObj) {
        dismissProgress();
        NavigationHelper.backToHome(getActivity());
    }

    /**
     * Reached only after onClick confirmed the lock is in the local database, so response is
     * non-null here. Locks matching the extra flag use the admin password from LockManager. Others
     * get strings[0] from generateCheckCodes. Either success opens the password screen and
     * finishes this activity.
     */
    private void sharePasswordByLock(){
        PairLockResponse response = KeyDatabase.getInstance(getActivity()).queryById(keyBean.mac);
        if (response.isExtraFlagMatch()) {
            final String password = LockManager.getInstance(getActivity()).getAdminPassword(response.getMacAddress());

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.make_temp_password_error), Toast.LENGTH_LONG).show();
            } else {
                KeySharePasswordSuccessFragment.start(getContext(), password);
                getActivity().finish();
            }
        } else {
            String[] strings = new String[2];
            int ret = Utils.generateCheckCodes(getActivity(), keyBean.mac, strings);
            if (ret == 0) {
                KeySharePasswordSuccessFragment.start(getContext(),strings[0]);
                getActivity().finish();
            } else {
                // Codes -1 to -4 each map to a message; any other non-zero code shows the same
                // message as -1.
                if (ret == -1) {
                    TipUtils.show(getString(R.string.parameter_error), getContext());
                } else if (ret == -2) {
                    TipUtils.show(getString(R.string.lock_does_not_exist), getContext());
                } else if (ret == -3) {
                    TipUtils.show(getString(R.string.password_must_be_modified_to_authorize), getContext());
                } else if (ret == -4) {
                    TipUtils.show(getString(R.string.please_open_the_door_and_try_again), getContext());
                } else {
                    TipUtils.show(getString(R.string.parameter_error), getContext());
                }
            }
        }
    }

    /**
     * Normalizes the country code so 86 and +86 both become +86. It rejects an empty phone, the
     * owner's own phone and an empty name; the empty name case shows no tip. The stored key is +86
     * 13800000000 normally, but only the bare phone for a lone terminus key.
     */
    private boolean validateShareInput() {
        String ownerPhone = LoginHelper.getPhone(getContext());
        shareKeys.clear();
        phone = binding.etPhone.getText().toString().trim();
        name = binding.etName.getText().toString().trim();
        code = binding.tvCountryCode.getText().toString().trim();
        code = code.replace("+", "");
        code = "+" + code;
        if (TextUtils.isEmpty(phone)) {
            TipUtils.show(getString(R.string.house_share_error_hint_contact), getContext());
            return false;
        } else if (phone.equals(ownerPhone)) {
            TipUtils.show(getString(R.string.house_share_error_hint_myself), getContext());
            return false;
        } else if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            String realPhone;
            realPhone = code + " " + phone;
            if (house == null && keyBean != null && keyBean.isTerminusKey) {
                realPhone = phone;
            }
            shareKeys.put(realPhone, name);
        }
        return true;
    }

    /**
     * An invite needs a house, so a missing house stops here after validation.
     */
    private void submitVisitor() {
        if (!LoginHelper.isLoggedIn(getContext())) {
            startActivity(new Intent(getContext(), LoginUi.class));
        } else if (validateShareInput()) {
            if (house == null) {
                TipUtils.show(getString(R.string.parameter_error), getContext());
                return;
            }
            String users = JsonUtil.getInstance().toJson(shareKeys);
            String ownerId = LoginHelper.getUserId(getContext());
            String ownerPhone = LoginHelper.getPhone(getContext());
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            if (endTime <= startTime) {
                TipUtils.show(getString(R.string.share_error_end_time), getContext());
                return;
            }
            // The invite takes the time window in milliseconds formatted by formatServerTime and
            // the country code without its +. Name, phone and ID card are read again from the
            // views, the ID card untrimmed. The request runs on the io scheduler and the result is
            // delivered on the main thread.
            ApiClient.getInstance().getLockService().createAuthKeyInvite(binding.etName.getText().toString().trim(), binding.etPhone.getText().toString().trim(), binding.tvCountryCode.getText().toString().trim().replace("+", ""), DateFormats.formatServerTime(startTime),
                    DateFormats.formatServerTime(endTime), house.id, "", binding.etIdCard.getText().toString())
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccess()) {
                            onVisitorCreated(response.message);
                        } else {
                            dismissProgress();
                            showMessageDialog(getActivity(), response.message);
                        }
                    }, this::defaultRetrofitErrorHandle);
        }
    }

    /**
     *  显示一个人密码分享
     */
    protected void shareOncePassword() {
        // A single key opened without its house (or village) has no house to share a password for.
        if (village == null || house == null) {
            TipUtils.show(getString(R.string.parameter_error), getContext());
            return;
        }
        QrcodeInfoBean infoBean = new QrcodeInfoBean();
        CreateVisitorBean.KeyInfo keyInfo = new CreateVisitorBean().new KeyInfo();
        keyInfo.address2 = village.name + " " + house.address;
        keyInfo.villageId = village.id;
        keyInfo.buildId = house.buildingId;
        keyInfo.floorId = house.floorId;
        keyInfo.houseId = house.id;
        infoBean.villageInfo = keyInfo;

        if(!validateShareInput()){
            return;
        }
        // 一次性密码
        sendRequest(ApiClient.getInstance().getCareService().sharePassword(name, phone, code, house.id),
                data -> {
                    dismissProgress();
                    final String password = data.get("Password");
                    // EndTime arrives as seconds in the response map and is multiplied by 1000 for
                    // formatDateTime.
                    final String endTime = DateFormats.formatDateTime(Long.parseLong(data.get("EndTime")) * 1000);
                    final String shareMessage = getString(R.string.once_password_share, password,
                            infoBean.villageInfo.address2 , endTime);

                    SharePanelDialog.create2(getContext())
                            .setListener(new SharePanelDialog.ShareActionListener() {
                                @Override
                                public void onWechatClicked() {
                                    shareToPlatform(ShareManager.ShareType.WX_MINIPROGRAM, shareMessage);
                                }

                                @Override
                                public void onQqClicked() {
                                    shareToPlatform(ShareManager.ShareType.QQ_FRIEND, shareMessage);
                                }

                                @Override
                                public void onCloseClicked() {
                                }
                            })
                            .show();
                }, error -> {
                    dismissProgress();
                    TipUtils.showError(error, getContext());
                });
        // The analytics event is recorded when the request is sent, before and regardless of its
        // outcome.
        Analytics.onEvent(getContext(), "Click_Visitor_invitation", "一次性密码点击申请");
    }

    /**
     * Every share is sent as a web page with the visitor title, the given message, a fixed
     * download link and the launcher icon as thumbnail.
     */
    private void shareToPlatform(ShareManager.ShareType shareType, String message) {
        String title = getActivity().getString(R.string.tsl_visitor);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String url = "http://webapp.example/go/download_app";

        OriginalShareModel model = ShareModelFactory.createShareModel(ShareManager.Type.WEB_PAGE, title, message, url, bitmap, getActivity());
        ShareHelper.getInstance(getContext()).share(getActivity(), model, shareType);
    }

    /**
     * Clearing the fields fires afterTextChanged, which disables the share button again. The
     * shared message is only the visitor title; the server response data is not included.
     */
    private void onVisitorCreated(Object data) {
        dismissProgress();
        binding.etPhone.setText("");
        binding.etName.setText("");
        binding.etIdCard.setText("");
        String message = getActivity().getString(R.string.tsl_visitor);
        SharePanelDialog.create2(getContext())
                .setListener(new SharePanelDialog.ShareActionListener() {
                    @Override
                    public void onWechatClicked() {
                       shareToPlatform(ShareManager.ShareType.WX_MINIPROGRAM, message);
                    }

                    @Override
                    public void onQqClicked() {
                        shareToPlatform(ShareManager.ShareType.QQ_FRIEND, message);
                    }

                    @Override
                    public void onCloseClicked() {

                }
            })
                .show();
    }

    // 显示提示信息
    public static void showMessageDialog(Activity activity, String message) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setCancelable(false);
        messageDialog.setMessage(message);
        messageDialog.setTitle("提示");
        messageDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();

            }
        });
        messageDialog.setNegativeVisible(false);
        messageDialog.show();
    }

    /**
     * 钥匙到期时间提醒
     */

    private void postTipEvent(String txt){
        TipEvent event = new TipEvent(txt, 0);
        EventBus.getDefault().post(event);
    }

    @Override
    public void refreshEndTimeTip() {
        if (null == house) {
            if(keyBean.endTime <= 0){
                postTipEvent(getString(R.string.receive_menu_key_end_time) +": 永久");
            }else {
                postTipEvent(getString(R.string.receive_menu_key_end_time) +": " + DateFormats.formatDateTime(keyBean.endTime * 1000));
            }

        } else {
            KeyBean keyBean = house.keyBeanList.get(0);
            if ("0".equals(house.HouseAuthType)) {
                postTipEvent(getString(R.string.receive_menu_key_end_time) +"："+
                        getString(R.string.share_record_tab_forever));
            } else if ( house.CheckOutTime <= 0 && keyBean.IsLimitOpen >0){
                postTipEvent(getString(R.string.receive_menu_key_times) + "："+
                        keyBean.IsLimitOpen + "次");
            }else {
                postTipEvent(getString(R.string.receive_menu_key_end_time) +": "
                        + DateFormats.formatDateTime(house.CheckOutTime * 1000) + "截止");
            }
        }
    }
}
