/*
 * Collects a visitor invitation: the pass areas, the visitor's name, phone, type, purpose,
 * company, a time range, an optional photo and up to ten followers, and opens a preview once every
 * check passes. Area choices come back through a LocationsSelectedEvent and the shared static
 * LocationCache, which is cleared when the view is created, after each save and in onDestroy.
 * Contact, country code and photo screens return through onActivityResult, keyed by request code
 * and by an item index (-1 for the main visitor, otherwise a follower row). When a
 * VisitorSavedEvent with a non-zero type arrives, the shown values become a share message, the
 * form resets and a share panel opens. visitorMode (0 or 1) decides whether photos are required,
 * whether the end time is capped at a week and how tall follower rows are.
 */
package com.dorsario.lock.service.visitor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.dialog.ListPickerDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.pickerview.TimePickerDialog;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.pickerview.listener.OnDateSetListener;
import com.dorsario.lock.R;
import com.dorsario.lock.databinding.VisitorItemBinding;
import com.dorsario.lock.databinding.VisitorOaFragmentBinding;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.common.ViewHolder;
import com.dorsario.lock.service.view.ScrollViewExt;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;
import com.dorsario.lock.service.visitor.data.LocationCache;
import com.dorsario.lock.service.visitor.event.LocationsSelectedEvent;
import com.dorsario.lock.service.visitor.event.VisitorSavedEvent;
import com.dorsario.lock.service.visitor.util.DictUtil;
import com.dorsario.lock.share.ShareHelper;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the click handler for the layout, because onViewCreated passes this fragment to
 * binding.setHandler.
 */
public class VisitorOAFragment extends BaseVisitorFragment implements View.OnClickListener {

    /**
     * Created in onCreateView, so it must not be used before the view exists; its root is also
     * kept in view for the keyboard-hiding code.
     */
    private VisitorOaFragmentBinding binding;
    private View                     view;

    /**
     * These request codes tell onActivityResult which child screen returned: contact picker,
     * country code list or photo upload.
     */
    private final int REQUEST_CONTACT      = 100;
    private final int REQUEST_COUNTRY_CODE = 101;
    private final int REQUEST_FACE         = 102;

    /**
     * After a follower is added, focus moves here once the scroll view reaches its end.
     */
    private EditText             invisibleInput;
    /**
     * Created lazily on the first follower add, so the code checks it for null before use.
     */
    private BindingListAdapter   followerAdapter;
    /**
     * Filled by loadDict; visitorTypeList and visitTypeList map codes to display labels, and the
     * pickers show the labels.
     */
    private DictBean             dict;

    /**
     * Copied into each new bean, so it must be set before the view is created for the first bean
     * to carry it.
     */
    private String               projectId;
    private String               projectName;

    /**
     * The bean the layout is bound to; after a save it is replaced, and binding.setVisitor must be
     * called again so the views follow the new object.
     */
    private VisitorOABean        visitor;
    /**
     * Written when a save event arrives, before the form is cleared, and read later by
     * shareInvitation when a share button is tapped.
     */
    private String               pendingShareNotify;
    /**
     * Set by resetTimeRange and by the two time pickers; isValidTimeRange compares these Date
     * objects, not the formatted bean strings.
     */
    private Date                 startDate, endDate;
    /**
     * 24 * 60 * 60 * 1000 * 7 = 604,800,000 ms, which still fits in int arithmetic before it is
     * widened to long.
     */
    private final long           WEEK_MILLIS   = 24 * 60 * 60 * 1000 * 7;
    /**
     * Kept in step with the follower list by the add and delete handlers; at 10 the add button
     * refuses new rows.
     */
    private int                  followerCount = 0;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Used to open the area list, and written into ProjecName after a save and before the preview.
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    //随行人员下标
    private int faceItemIndex = -1;

    /**
     * 添加按钮的最后点击时间
     */
    private long lastAddClickTime = 0l;
    /**
     * A second tap on the add button within 500 ms of the last accepted tap is ignored, so one
     * double tap can't create two followers.
     */
    public final long CLICK_INTERVAL = 500l;


    //0-临时密码 1-需上传照片
    private int visitorMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToParent false; the fragment manager attaches the returned root
        // view.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_oa, container, false);
        view = binding.getRoot();
        isRegistedDefaultEventBus = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh bean is made each time the view is created and bound before anything reads from
        // it; resetTimeRange below writes into it, so this order matters.
        visitor = new VisitorOABean();
        visitor.setProjectId(projectId);
        binding.setHandler(this);
        binding.setVisitor(visitor);

        subscribeEvent(LocationsSelectedEvent.class, locationsSelectedEvent -> {
            // The selected areas are read from the shared LocationCache. The label joins their
            // names with "、" and drops the trailing separator; it is cleared when no location
            // is selected.
            visitor.Locations = LocationCache.locationList;
            StringBuffer sb = new StringBuffer();
            for (LocationBean bean : visitor.Locations) {
                sb.append(bean.Name).append("、");
            }
            if (!TextUtils.isEmpty(sb.toString()) && sb.toString().length() > 1) {
                binding.visitorAreaText.setText(sb.toString().substring(0, sb.toString().length() - 1));
            } else {
                binding.visitorAreaText.setText("");
            }
        });

        // toDict is false, so this only prefetches the dictionary and opens no picker; a later tap
        // on type or purpose can then show its list at once.
        loadDict(false, true);
        resetTimeRange();

        subscribeEvent(VisitorSavedEvent.class, event -> {
            // A zero type is ignored here, so only a non-zero type resets the form and opens the
            // share panel.
            if (event.type != 0) {
                // Built from the time and area labels before they are cleared below, so the
                // message names the range and areas the user actually saved.
                pendingShareNotify = "【" + visitor.ProjecName + "】" + "访客邀请提示：" +
                        LoginHelper.getPhone(getContext()) + "邀请您来访，您可在【" + binding.visitorStartTimeText.getText().toString() + "-" + binding.visitorEndTimeText.getText().toString() + "】通行【" + binding.visitorAreaText.getText() + "】";
                // The replacement bean gets ProjecName here, which the first bean made in
                // onViewCreated does not.
                visitor = new VisitorOABean();
                visitor.setProjectId(projectId);
                visitor.ProjecName = projectName;
                binding.setVisitor(visitor);
                binding.visitorTypeText.setText("");
                binding.visitorReasonText.setText("");
                binding.visitorAreaText.setText("");
                binding.imgFace.setImageResource(0);

                // Clears the shared selection so the next visit to the area list starts with
                // nothing picked.
                LocationCache.locationList.clear();
                LocationCache.selectedLocations.clear();
                LocationCache.currentLocationName = null;

                // Gives the adapter the new bean's follower list, so rows from the saved visitor
                // stop showing.
                if (visitor.getFollowerArr() != null && followerAdapter != null) {
                    followerAdapter.setData(visitor.getFollowerArr());
                }
                resetTimeRange();
                followerCount = 0;
                binding.followerLayout.setVisibility(View.GONE);
                binding.followerCountText.setText("");

                // WeChat and QQ both share pendingShareNotify; closing the panel posts a fresh
                // VisitorSavedEvent through the default bus.
                SharePanelDialog.create2(getContext()).setListener(new SharePanelDialog.ShareActionListener() {
                    @Override
                    public void onWechatClicked(){
                        //微信
                        shareInvitation(ShareManager.ShareType.WX_MINIPROGRAM);
                    }

                    @Override
                    public void onQqClicked(){
                        //QQ
                        shareInvitation(ShareManager.ShareType.QQ_FRIEND);

                    }

                    @Override
                    public void onCloseClicked(){
                        EventBus.getDefault().post(new VisitorSavedEvent());
                    }
                }).show();
            }
        });


        // Clears selections left in the static cache by an earlier screen, so the area label
        // starts empty for this form.
        LocationCache.locationList.clear();
        LocationCache.selectedLocations.clear();
        LocationCache.currentLocationName = null;

        invisibleInput = (EditText) view.findViewById(R.id.et_invisible);

        // Any scroll hides the soft keyboard: it is first shown forced and then hidden using the
        // root view's window token.
        binding.scrollView.setScrollViewListener(
                new ScrollViewExt.ScrollViewListener() {
                    @Override
                    public void onScrollChanged() {
                        //dismiss keyboard only.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                });

        // On the IME action of the last main field, when there are no follower rows, the keyboard
        // is hidden and the action is consumed by returning true; with rows present, returning
        // false leaves the action to default handling.
        binding.lastFormInput.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (followerAdapter == null || followerAdapter.getCount() == 0) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
            return false;
        });

    }


    /**
     * Fetches the config pair for "1" and stores it in dict. toDict says whether to open a picker
     * once the response arrives, and toVisitorType picks which. For example, tapping visitor type
     * before the data is loaded calls loadDict(true, true): the response then opens the visitor
     * type picker, or shows a tip if visitorTypeList is null.
     */
    private void loadDict(boolean toDict, final boolean toVisitorType) {
        sendRequest(ApiClient.getInstance().getVisitorApi().getConfigPair("1"), responce -> {
            dict = responce;
            if (toDict) {
                if (toVisitorType) {
                    if (dict == null || dict.visitorTypeList == null) {
                        TipUtils.show("数据异常", getContext());
                    } else {
                        showVisitorTypePicker();
                    }
                } else {
                    if (dict == null || dict.visitTypeList == null) {
                        TipUtils.show("数据异常", getContext());
                    } else {
                        showVisitTypePicker();
                    }
                }
            }
        });
    }

    /**
     * Sets the default range from now to the same time tomorrow, such as 10:00 today to 10:00
     * tomorrow. It writes the Date fields, the labels and the bean strings together, and returns
     * the calendar moved to the end time.
     */
    private Calendar resetTimeRange(){
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        binding.visitorStartTimeText.setText(DateFormats.formatDateTime(calendar.getTimeInMillis()));
        visitor.StartTime = DateFormats.formatDateTime(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, 1);
        endDate = calendar.getTime();
        binding.visitorEndTimeText.setText(DateFormats.formatDateTime(calendar.getTimeInMillis()));
        visitor.EndTime = DateFormats.formatDateTime(calendar.getTimeInMillis());
        return calendar;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //临时密码、临时用户
            case R.id.layout_temp_ukey:
            case R.id.btn_temp_ukey:
                // Mode 1 needs photos: the upload area is shown, and the adapter is notified so
                // follower rows rebind at 200dp with their upload button.
                visitorMode = 1;
                binding.btnTempKey.setChecked(false);
                binding.btnTempUkey.setChecked(true);
                binding.btnTempUkey.requestFocus();
                binding.faceUploadLayout.setVisibility(View.VISIBLE);
                if(followerAdapter != null) {
                    followerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.layout_temp_key:
            case R.id.btn_temp_key:
                // Mode 0 hides the photo area; rows rebind at 150dp, and the end time becomes
                // limited to one week.
                visitorMode = 0;
                binding.btnTempKey.setChecked(true);
                binding.btnTempUkey.setChecked(false);
                binding.faceUploadLayout.setVisibility(View.GONE);
                if(followerAdapter != null) {
                    followerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.visitor_traffic_allow:
            case R.id.tv_visitor_area:
                // The area screen is opened with the project name; the chosen areas come back
                // through LocationsSelectedEvent, not through onActivityResult.
                new AreaListActivity();
                AreaListActivity.start(getContext(), projectName);
                break;
            case R.id.visitor_type_text:
            case R.id.visitor_type_allow:
                // When the dictionary is missing, it is loaded first and the picker opens from the
                // callback; otherwise the picker opens at once.
                if(dict == null || dict.visitorTypeList == null) {
                    loadDict(true, true);
                } else {
                    showVisitorTypePicker();
                }
                break;
            case R.id.visitor_reason_text:
            case R.id.visitor_reason_allow:
                if(dict == null || dict.visitTypeList == null) {
                    loadDict(true, false);
                } else {
                    showVisitTypePicker();
                }
                break;

            case R.id.tv_country_code:
                CountryCodeFragment.start(this, REQUEST_COUNTRY_CODE);
                break;

            case R.id.visitor_start_time_text:
                showStartTimePicker(binding.visitorStartTimeText);
                break;
            case R.id.visitor_end_time_text:
                showEndTimePicker(binding.visitorEndTimeText);
                break;
            case R.id.share_iv_add_contact:
                // Index -1 marks the main visitor; onActivityResult writes the chosen contact into
                // the main name and phone fields.
                PhoneBookFragment.start(VisitorOAFragment.this, REQUEST_CONTACT, -1);
                break;
            case R.id.tv_face_upload:
                // Index -1 sends the uploaded photo to the main visitor rather than to a follower
                // row.
                VisitorFaceFragment.start(VisitorOAFragment.this, REQUEST_FACE, -1);
                break;
            case R.id.img_face:
                VisitorImagePreview.start(getActivity(), visitor.getPhoto());
                break;
            case R.id.tv_visitor_preview:  // preview
                // Checks run in a fixed order and only the first failure is reported. The area is
                // checked through its label text, and the host's own phone number is rejected as
                // the visitor's phone.
                final String myHost = LoginHelper.getPhone(getContext());
                if(TextUtils.isEmpty(binding.visitorAreaText.getText().toString())) {
                    Toast.makeText(getContext(), "请选择通行区域", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(visitor.getName())) {
                    Toast.makeText(getContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(visitor.getPhone())) {
                    Toast.makeText(getContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (visitor.getPhone().equals(myHost)){
                    TipUtils.show(getString(R.string.house_share_error_hint_myself), getContext());
                } else if(TextUtils.isEmpty(visitor.getVisitorType())) {
                    Toast.makeText(getContext(), "请填写访客类型", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(visitor.getVisitType())) {
                    Toast.makeText(getContext(), "请填写来访目的", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(visitor.getCompany())) {
                    Toast.makeText(getContext(), "请填写工作单位", Toast.LENGTH_SHORT).show();
                } else if (visitorMode == 1 && TextUtils.isEmpty(visitor.getPhoto())) {
                    Toast.makeText(getContext(), "请上传照片", Toast.LENGTH_SHORT).show();
                } else if(visitorMode == 0 && !isValidTimeRange()){
                    Toast.makeText(getContext(), "请重新选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Followers are checked in list order and the first gap returns from onClick
                    // with a 1-based message; for example, a missing phone on the second row
                    // reports follower 2.
                    for(int i = 0; visitor.getFollowerArr() != null && i < visitor.getFollowerArr().size(); i++){
                        final FollowerArr follower = visitor.getFollowerArr().get(i);
                        if(TextUtils.isEmpty(follower.getName())){
                            Toast.makeText(getContext(), "请填写随行人员" + (i + 1) + "姓名", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(TextUtils.isEmpty(follower.getPhone())) {
                            Toast.makeText(getContext(), "请填写随行人员" + (i + 1) + "手机号", Toast.LENGTH_SHORT).show();
                            return;
                        } else if(follower.getPhone().equals(myHost)) {
                            TipUtils.show(getString(R.string.house_share_error_hint_myself), getContext());
                            return;
                        } else if (visitorMode == 1 && TextUtils.isEmpty(follower.getPhoto())) {
                            Toast.makeText(getContext(), "请填写随行人员" + (i + 1) + "的照片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Before the preview, the project id field is overwritten with
                    // LocationCache.currentLocationName, which may be null if no area screen set
                    // it.
                    visitor.setProjectId(LocationCache.currentLocationName);
                    visitor.ProjecName = projectName;
                    VisitorOAPreview.start(getContext(), visitor, visitorMode);
                }
                break;
            //增加随员
            case R.id.visitor_plus:
                // With 10 followers already present, the tap returns before the debounce check, so
                // lastAddClickTime does not move.
                if (followerCount >= 10) {
                    Toast.makeText(getContext(), "最多添加10个随行人员", Toast.LENGTH_LONG).show();
                    return;
                }
                long now = System.currentTimeMillis();
                if (now - lastAddClickTime > CLICK_INTERVAL) {
                    lastAddClickTime = now;
                    followerCount++;
                    final FollowerArr follower = new FollowerArr();
                    // The new row is added to the bean's own list, and the adapter is then given
                    // that same list to show.
                    visitor.getFollowerArr().add(follower);
                    binding.followerCountText.setText(String.valueOf(followerCount));
                    if(followerAdapter == null) {
                        // Made on the first add only; its binder reads fragment fields such as
                        // visitorMode, visitor and followerAdapter each time a row is bound, not
                        // when it is created.
                        followerAdapter = new BindingListAdapter<FollowerArr>(R.layout.fragment_visitor_item, new BindingListAdapter.ItemBinder() {
                            @Override
                            public void bind(ViewHolder holder, final Object v) {
                                this.bindFollower(holder, (FollowerArr) v);
                            }

                            public void bindFollower(final ViewHolder holder, final FollowerArr data) {
                                // The row position hides the divider above the first row and
                                // numbers the title from 1.
                                int position = holder.getPosition();
                                VisitorItemBinding binding = (VisitorItemBinding) DataBindingUtil.getBinding(holder.getRootView());
                                binding.setFollower(data);
                                if(position == 0){
                                    binding.itemDivider.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.itemDivider.setVisibility(View.VISIBLE);
                                }
                                if(!TextUtils.isEmpty(data.getPhoto())) {
                                    Glide.with(getContext()).load(data.getPhoto())
                                            .placeholder(R.drawable.default_avatar)
                                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getContext()))
                                            .into(binding.imgFace);
                                } else {
                                    binding.imgFace.setImageResource(0);
                                }
                                // Rows are 150dp without the upload area in mode 0, and 200dp with
                                // it in mode 1; they are sized again on every bind, so changing
                                // the mode and notifying the adapter resizes them.
                                if(visitorMode == 0) {
                                    ViewGroup.LayoutParams layoutParams = binding.itemContainer.getLayoutParams();
                                    layoutParams.height = DisplayUtil.dp2px(getActivity(), 150);
                                    binding.itemContainer.setLayoutParams(layoutParams);
                                    binding.faceUploadLayout.setVisibility(View.GONE);
                                } else {
                                    ViewGroup.LayoutParams layoutParams = binding.itemContainer.getLayoutParams();
                                    layoutParams.height = DisplayUtil.dp2px(getActivity(), 200);
                                    binding.itemContainer.setLayoutParams(layoutParams);
                                    binding.faceUploadLayout.setVisibility(View.VISIBLE);
                                }
                                binding.titleText.setText("随行人员" + (position + 1));
                                binding.deleteButton.setTag(binding.getRoot());
                                binding.deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Deleting removes the row at the holder's current
                                        // position, lowers the count and sets the adapter again so
                                        // every row rebinds with new titles; the follower block is
                                        // hidden once the count reaches zero.
                                        followerCount--;
                                        VisitorOAFragment.this.binding.followerCountText.setText(String.valueOf(followerCount));
                                        visitor.getFollowerArr().remove(holder.getPosition());
                                        followerAdapter.setData(visitor.getFollowerArr());
                                        VisitorOAFragment.this.binding.followerListView.setSelection(followerCount);
                                        VisitorOAFragment.this.binding.followerListView.setAdapter(followerAdapter);
                                        if (followerCount > 0) {
                                            VisitorOAFragment.this.binding.followerLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            VisitorOAFragment.this.binding.followerLayout.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                binding.faceUploadButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view){
                                        // The row index goes to the photo screen so the result can
                                        // be written back to this follower in onActivityResult.
                                        VisitorFaceFragment.start(VisitorOAFragment.this, REQUEST_FACE, holder.getPosition());
                                    }
                                });
                                binding.addContactButton.setOnClickListener(view -> PhoneBookFragment.start(VisitorOAFragment.this, REQUEST_CONTACT, holder.getPosition()));
                                binding.imgFace.setOnClickListener(view ->
                                        VisitorImagePreview.start(
                                                getActivity(),
                                                visitor.getFollowerArr().get(holder.getPosition()).getPhoto())
                                );
                                binding.firstInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        v.dispatchWindowFocusChanged(hasFocus);
                                    }
                                });
                                // Only the last row's last field hides the keyboard and consumes
                                // the action; earlier rows return false and leave it to default
                                // handling.
                                binding.lastInput.setOnEditorActionListener((textView, i, keyEvent) -> {
                                    if (holder.getPosition() >= followerAdapter.getCount() - 1) {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(VisitorOAFragment.this.view, InputMethodManager.SHOW_FORCED);
                                        imm.hideSoftInputFromWindow(VisitorOAFragment.this.view.getWindowToken(), 0);
                                        return true;
                                    }
                                    return false;
                                });
                            }
                        });
                        followerAdapter.addData(visitor.getFollowerArr());
                        binding.followerListView.setAdapter(followerAdapter);
                    }
                    followerAdapter.setData(visitor.getFollowerArr());
                    binding.followerListView.setAdapter(followerAdapter);
                    followerAdapter.notifyDataSetChanged();
                    if(followerCount > 0){
                        binding.followerLayout.setVisibility(View.VISIBLE);
                    }
                    // The 100 ms delay lets the list lay out the new row before the scroll view
                    // jumps to the bottom and moves focus to the hidden input.
                    binding.scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.scrollView.fullScroll(View.FOCUS_DOWN);
                            invisibleInput.requestFocus();
                        }
                    },100);
                }
                break;

            default:
                break;
        }
    }

    /**
     * For example, a start of Monday 10:00 with an end of next Monday 10:00 is exactly WEEK_MILLIS
     * and passes; one minute later fails, and equal times fail too.
     */
    private boolean isValidTimeRange(){
        // endDate is accepted only if it is later than startDate and at most one week after it.
        if(endDate.getTime() > startDate.getTime() && endDate.getTime() - startDate.getTime() <= WEEK_MILLIS){
            return true;
        }
        return false;
    }

    private long plusWeek(long timeInMillis){
        return timeInMillis + WEEK_MILLIS;
    }

    /**
     * Labels are listed in the map's iteration order; on a pick, the label goes to the text view
     * and the bean, and its code is found by a reverse lookup through DictUtil.
     */
    private void showVisitTypePicker(){
        final List<String> values = new ArrayList<>();
        for (String item : dict.visitTypeList.values()) {
            values.add(item);
        }
        new ListPickerDialog(getContext(), "", values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // List item clicks pass their index; DialogInterface.BUTTON_POSITIVE is a negative
                // constant, so it is left out to keep values.get from being called with it.
                if (i != DialogInterface.BUTTON_POSITIVE) {
                    binding.visitorReasonText.setText(values.get(i));
                    visitor.VisitTypeStr = values.get(i);
                    visitor.VisitType = DictUtil.getKeyByValue(dict.visitTypeList, values.get(i));
                }
            }
        }).show();
    }

    /**
     * Same flow as the purpose picker, but it fills the visitor type label and the VisitorType and
     * VisitorTypeStr fields.
     */
    private void showVisitorTypePicker(){
        final List<String> values = new ArrayList<>();
        for (String item : dict.visitorTypeList.values()) {
            values.add(item);
        }
        new ListPickerDialog(getContext(), "", values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i != DialogInterface.BUTTON_POSITIVE) {
                    binding.visitorTypeText.setText(values.get(i));
                    visitor.VisitorTypeStr = values.get(i);
                    visitor.VisitorType = DictUtil.getKeyByValue(dict.visitorTypeList, values.get(i));
                }
            }
        }).show();
    }


    /**
     * The earliest allowed time is when the picker opens. Changing the start does not move
     * endDate; a range that ends up invalid is caught by isValidTimeRange at preview time in mode
     * 0.
     */
    private void showStartTimePicker(final TextView textView) {
        long now = System.currentTimeMillis();
        TimePickerDialog selectDialog = new TimePickerDialog.Builder(getActivity())
                .setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        startDate = new Date(millseconds);
                        visitor.StartTime = DateFormats.formatDateTime(startDate.getTime());
                        textView.setText(DateFormats.formatDateTime(startDate.getTime()));

                    }
                })
                .setCyclic(false)
                .setMinMillis(now)
                .setCurrentMillis(startDate == null ? System.currentTimeMillis() : startDate.getTime())
                .setType(Type.ALL)
                .build();
        selectDialog.show();
    }

    /**
     * The earliest selectable end is the current start. In mode 0 the latest is start plus one
     * week, so a start of Monday 09:00 caps the end at next Monday 09:00; mode 1 has no upper
     * limit here.
     */
    private void showEndTimePicker(final TextView textView) {
        final long start = startDate.getTime();

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(getActivity())
                .setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        endDate = new Date(millseconds);
                        visitor.EndTime = DateFormats.formatDateTime(endDate.getTime());
                        textView.setText(DateFormats.formatDateTime(endDate.getTime()));

                    }
                })
                .setCyclic(false)
                .setMinMillis(start)
                .setCurrentMillis(endDate == null ? System.currentTimeMillis() : endDate.getTime())
                .setType(Type.ALL);
        if(visitorMode == 0) {//临时密码
            builder.setMaxMillis(plusWeek(start));
        }
        TimePickerDialog selectDialog = builder.build();
        selectDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACT) {
            // Only the contact branch checks the result code; the country code and face branches
            // rely on data being non-null.
            if (resultCode != Activity.RESULT_OK) return;
            ContactBean bean = data.getParcelableExtra("extra.contact");
            faceItemIndex = data.getIntExtra("extra.faceitem", -1);
            // A follower's contact is written into the bean, then the layout is bound again and
            // the adapter refreshed so the row shows the new name and phone.
            if(faceItemIndex != -1) {
                List<FollowerArr> arrayList = visitor.getFollowerArr();
                FollowerArr item = arrayList.get(faceItemIndex);
                if (item != null) {
                    item.setName(bean.name);
                    item.setPhone(bean.phone);
                }
                binding.setVisitor(visitor);
                followerAdapter.setData(arrayList);
            } else {
                binding.phoneInput.setText(bean.phone);
                binding.nameInput.setText(bean.name);
            }
        } else if (requestCode == REQUEST_COUNTRY_CODE && data != null) {
            CountryCodeBean countryCodeBean = data.getParcelableExtra("country.bean");
            // Only the shown label changes; the country code is not stored in the visitor bean
            // here.
            binding.countryCodeText.setText("+" + countryCodeBean.countryCode);
        }

        if (requestCode == REQUEST_FACE && data != null) {
            Bundle arguments = data.getExtras();
            String faceUrl = arguments.getString("extra.faceurl");
            faceItemIndex = data.getIntExtra("extra.faceitem", -1);
            // The main visitor's photo URL goes into the bean and is loaded into the round avatar;
            // a follower's URL only updates that row's item, and the adapter redraws it.
            if(faceItemIndex == -1){
                visitor.setPhoto(faceUrl);
                Glide.with(getContext()).load(faceUrl)
                        .placeholder(R.drawable.default_avatar)
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getContext()))
                        .into(binding.imgFace);
            } else {
                List<FollowerArr> arrayList = visitor.getFollowerArr();
                FollowerArr item = arrayList.get(faceItemIndex);
                if(item != null) {
                    item.setPhoto(faceUrl);
                }
                followerAdapter.setData(arrayList);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationCache.locationList.clear();
        LocationCache.selectedLocations.clear();
        LocationCache.currentLocationName = null;
    }

    private void shareInvitation(ShareManager.ShareType type){
        // The invitation text is built from the labels shown when the save finished, before the
        // form was reset, so the times and areas match what the user saw and not the bean fields.
        String shareNotify = pendingShareNotify;

        // The launcher icon is the thumbnail, and the saved message is used as both the title and
        // the description of the web page share.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        OriginalShareModel ShareModel = ShareModelFactory.createShareModel(ShareManager.Type.WEB_PAGE,
                shareNotify, shareNotify,  "http://webapp.example/go/download_app",
                bitmap, getActivity());
        ShareHelper.getInstance(getContext()).share(getActivity(), ShareModel, type);
    }
}
