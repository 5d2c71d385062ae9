/*
 * Edits one care contact passed in as a parcelable: its nickname, a single relationship tag and an
 * optional daily alert window with an on/off switch. It then saves or deletes the contact through
 * the care service. initViews fills the form from the bean and chooses which of two time rows to
 * show. Tag clicks, time pickers and the switch then update the shared fields startTime, endTime,
 * status, pickedTimeMillis and tagViews. save reads that state, validates it, may ask whether to
 * drop a half-set window, and send posts it. A successful save or delete finishes the host
 * activity and posts a CareListRefreshEvent.
 */
package com.dorsario.lock.community.care;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.util.StringHelper;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.pickerview.TimePickerDialog;
import com.dorsario.component.pickerview.listener.OnTimeSetListener;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.HaloButton;
import com.dorsario.component.views.SwitchButton;
import com.dorsario.lock.R;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.care.event.CareListRefreshEvent;
import com.dorsario.lock.network.service.ApiClient;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CareEditorFragment extends BaseFragment implements TextWatcher {

    /**
     * Opens the editor in a titled host activity. The bean travels under "extra.list", the key
     * onViewCreated reads back, so the two must change together.
     */
    public static void launch(Context context, CareListBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("extra.list", bean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                "编辑", args, CareEditorFragment.class));
    }

    @Bind(R.id.cl_enter_edit)
    ClearableEditText clearableEditText;
    @Bind(R.id.btn_send_edit)
    HaloButton mBtn;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_parent)
    TextView mTvParent;
    @Bind(R.id.tv_wife)
    TextView mTvWife;
    @Bind(R.id.tv_child)
    TextView mTvChild;
    @Bind(R.id.tv_other)
    TextView mTvOther;
    @Bind(R.id.tv_start_switch_time)
    TextView mTvStartSwitchTime;
    @Bind(R.id.tv_end_switch_time)
    TextView mTvEndSwitchTime;
    @Bind(R.id.switch_care_button)
    SwitchButton mSwitchButton;
    @Bind(R.id.ll_choose_time)
    LinearLayout llChooseTime;
    @Bind(R.id.ll_switch_time)
    LinearLayout llSwitchTime;
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;

    /**
     * Millisecond value from the last start-time pick. It is 0 when no start was picked since the
     * screen opened or since the switch was last turned off, and chooseEndTime uses that to block
     * picking an end first.
     */
    long pickedTimeMillis = 0;
    /**
     * Times sent to the server, where empty means unset. save or the give-up dialog replace empty
     * values with "00:00:00" before sending.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Alert switch state sent to the server: 1 for on, 0 for off.
     */
    int status = 1;
    /**
     * Holds the selected tag view and its code. highlightTag adds one entry and selectTag clears
     * before adding, so the map has at most one entry, which save reads as the tag.
     */
    private Map<View, String> tagViews = new HashMap<>();
    /**
     * Nickname limit counted in GB2312 bytes, not characters.
     */
    int maxLength = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care_edit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private CareListBean careBean;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // careBean must be read before initViews, which dereferences it at once.
        careBean = (CareListBean) getArguments().getParcelable("extra.list");
        clearableEditText.addTextChangedListener(this);

        initViews(view);
    }

    private void initViews(View view) {
        // Both times equal to "00:00:00" marks "no alert window". If only one of them is zero, the
        // else branch treats the window as set.
        if ("00:00:00".equals(careBean.endTime) && "00:00:00".equals(careBean.startTime)) {  //没有设置时间
            // Switch enabled but no window: shows the switch row with the zero times.
            if ("1".equals(careBean.status)) {               //没有设置时间但开关开启
                mTvStartSwitchTime.setText(careBean.startTime);
                mTvEndSwitchTime.setText(careBean.endTime);
                llChooseTime.setVisibility(View.GONE);
                llSwitchTime.setVisibility(View.VISIBLE);
                mSwitchButton.setChecked(true);
            } else {              //完全没有设置
                mTvStartTime.setText("开始时间");
                mTvEndTime.setText("结束时间");
                llChooseTime.setVisibility(View.VISIBLE);
                llSwitchTime.setVisibility(View.GONE);
                mSwitchButton.setChecked(false);
            }
        } else {         //已经设置时间
            mTvStartSwitchTime.setText(careBean.startTime);
            mTvEndSwitchTime.setText(careBean.endTime);
            startTime = careBean.startTime;
            endTime = careBean.endTime;
            mTvStartTime.setText(careBean.startTime);
            mTvEndTime.setText(careBean.endTime);
            llChooseTime.setVisibility(View.GONE);
            llSwitchTime.setVisibility(View.VISIBLE);
            mSwitchButton.setChecked(true);
        }
        // Registered after the initial setChecked calls, so filling the form does not run the
        // reset branch below.
        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {                //开启预警时间
                llChooseTime.setVisibility(View.GONE);
                llSwitchTime.setVisibility(View.VISIBLE);
                status = 1;
            } else {
                careBean.endTime = "";
                careBean.startTime = "";
                mTvStartTime.setText("开始时间");
                mTvEndTime.setText("结束时间");
                llChooseTime.setVisibility(View.VISIBLE);
                llSwitchTime.setVisibility(View.GONE);
                mTvStartTime.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_nine));
                mTvEndTime.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_nine));
                status = 0;
                startTime = "";
                endTime = "";
                pickedTimeMillis = 0;
            }
        });

        clearableEditText.setText(careBean.nickName);
        tvPhone.setText(StringHelper.formatPhone(careBean.cPhone));
        highlightTag();

        // The title-bar delete button asks for confirmation before anything is sent.
        getTitleBar().addRightImageButton(R.drawable.ic_care_delete, v -> showDeleteDialog());
    }

    private void showDeleteDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("删除将不能再查看TA的通行记录");
        dialog.setNegativeButton(R.string.cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.delete, v -> {


            // Deletion is keyed by the contact's phone number. On success the activity closes and
            // the list is told to refresh; on failure the server message is shown.
            sendRequest(ApiClient.getInstance().getCareService().deleteCustodian(careBean.cPhone), response -> {

                TipUtils.show("删除成功", getContext());
                Analytics.trackEvent(getContext(), "View_Care_List", "删除");

                getActivity().finish();
                EventBus.getInstance().post(new CareListRefreshEvent());
            }, error -> {
                TipUtils.show(error.getMessage(), getContext());
            });
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }



    /**
     * Selects the view matching the bean's tag code (1, 2, 3 or 0), gives it white text and
     * records it in tagViews. Any other code selects nothing.
     */
    private void highlightTag() {
        if ("1".equals(careBean.tag)) {
            mTvParent.setSelected(true);
            mTvParent.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViews.put(mTvParent, "1");
        } else if ("2".equals(careBean.tag)) {
            mTvWife.setSelected(true);
            mTvWife.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViews.put(mTvWife, "2");
        } else if ("3".equals(careBean.tag)) {
            mTvChild.setSelected(true);
            mTvChild.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViews.put(mTvChild, "3");
        } else if ("0".equals(careBean.tag)) {
            mTvOther.setSelected(true);
            mTvOther.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViews.put(mTvOther, "0");
        }
    }

    @OnClick(R.id.btn_send_edit)
    void save() {
        // The nickname is trimmed first, so a name made only of spaces is rejected.
        if (getNickname().length() == 0) {
            TipUtils.show("称呼不能为空", getContext());
            return;
        }
        // The single entry in tagViews supplies the tag code.
        Set<View> keys = tagViews.keySet();
        String tag = tagViews.get(keys.iterator().next());
        // The window state is read from the choose-row labels. If both still show their
        // placeholders there is no window, so empty times default to "00:00:00" and status to 0.
        if ("开始时间".equals(mTvStartTime.getText().toString()) && "结束时间".equals(mTvEndTime.getText().toString())) {         //未设置预警时间
            if (startTime.length() == 0) {
                startTime = "00:00:00";
            }
            if (endTime.length() == 0) {
                endTime = "00:00:00";
            }
            status = 0;
        } else if (!"开始时间".equals(mTvStartTime.getText().toString()) && !"结束时间".equals(mTvEndTime.getText().toString())) {       //预警时间已设置

        } else {           //预警时间设置不完整
            // Exactly one label replaced means a half-set window, so the user is asked to drop it
            // or continue and nothing is sent yet. If both labels were replaced, the code falls
            // through and sends startTime, endTime and status as they stand.
            showGiveUpDialog(tag);
            return;
        }

        send(tag);
    }

    private void showGiveUpDialog(String tag) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("预警时间设置未完成，是否放弃");
        // "Give up" sends the contact with the window cleared to "00:00:00" and status 0.
        // "Continue" only dismisses, so the user can finish picking.
        dialog.setNegativeButton(R.string.give_up_set, v -> {
            startTime = "00:00:00";
            endTime = "00:00:00";
            status = 0;
            send(tag);
        });
        dialog.setPositiveButton(R.string.continue_to_set, v -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void send(String tag) {
        // Sends the phone, tag code, trimmed nickname, status and both times in one request. On
        // success it finishes the activity and then posts the refresh event; on failure it shows
        // the server message.
        sendRequest(ApiClient.getInstance().getCareService().saveCustodian(careBean.cPhone, tag, getNickname(), status, startTime, endTime),
                response -> {
            Analytics.trackEvent(getContext(), "View_Care_List", "添加");
            getActivity().finish();
            EventBus.getInstance().post(new CareListRefreshEvent());
        }, error -> {
            TipUtils.show(error.getMessage(), getContext());
        });
    }

    @OnClick(R.id.tv_parent)
    void clickParent() {
        selectTag(mTvParent, "1");
    }

    @OnClick(R.id.tv_wife)
    void clickWife() {
        selectTag(mTvWife, "2");
    }

    @OnClick(R.id.tv_child)
    void clickChild() {
        selectTag(mTvChild, "3");
    }

    @OnClick(R.id.tv_other)
    void clickOther() {
        selectTag(mTvOther, "0");
    }

    private void selectTag(TextView view, String tag) {
        // Clicking the tag that is already selected only reapplies the selected look.
        if (tagViews.containsValue(tag)) {

            view.setSelected(true);
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            // Otherwise the one previous view is deselected and reset to purple text. The map is
            // then replaced with the new view and code, keeping at most one selection.
            if (!tagViews.isEmpty()) {
                Set<View> set = tagViews.keySet();
                (set.iterator().next()).setSelected(false);
                if((set.iterator().next()) instanceof TextView)
                    ((TextView)(set.iterator().next())).setTextColor(ContextCompat.getColor(getContext(), R.color.sesame_btn_purple));
            }
            tagViews.clear();
            tagViews.put(view, tag);
            view.setSelected(true);
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

    }

    /**
     * Picks the visible row and the status after a time pick. Both times set shows the switch row,
     * turns the switch on and sets status 1. Only the end set does the same without touching the
     * switch. Otherwise, for example after picking only a start, the choose row stays and status
     * is 0.
     */
    private void updateTimeLayout() {
        if (startTime.length() != 0 && endTime.length() != 0) {   //设置完成
            llChooseTime.setVisibility(View.GONE);
            llSwitchTime.setVisibility(View.VISIBLE);
            mSwitchButton.setChecked(true);
            status = 1;
        } else if (endTime.length() != 0) {         //开始时间没有设置
            llChooseTime.setVisibility(View.GONE);
            llSwitchTime.setVisibility(View.VISIBLE);
            status = 1;
        } else {
            llChooseTime.setVisibility(View.VISIBLE);
            llSwitchTime.setVisibility(View.GONE);
            status = 0;
        }
    }

    @OnClick({R.id.tv_start_switch_time, R.id.tv_start_time})
    void chooseStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        // The picker is limited to hours and minutes and opens at the previous start pick, or at
        // the current time when none was made.
        new TimePickerDialog.Builder(getActivity())
                .setOnTimeSetListener(new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerView, long millseconds) {
                        pickedTimeMillis = millseconds;

                        // Appending ":00" gives the three-part form compared with "00:00:00"
                        // elsewhere, while the labels show the picker's text without it.
                        startTime = DateFormats.formatHourMinute(millseconds) + ":00";
                        mTvStartTime.setText(DateFormats.formatHourMinute(millseconds));
                        mTvStartTime.setTextColor(ContextCompat.getColor(getContext(), R.color.common_dark));
                        mTvStartSwitchTime.setText(DateFormats.formatHourMinute(millseconds));

                        updateTimeLayout();

                    }
                })
                .setCyclic(true)
                .setCurrentMillis(pickedTimeMillis == 0 ? System.currentTimeMillis(): pickedTimeMillis)
                .setType(Type.HOURS_MINS)
                .build()
                .show();
    }

    @OnClick({R.id.tv_end_switch_time, R.id.tv_end_time})
    void chooseEndTime() {
        // An end time may only be picked after a start pick, unless the switch row is showing, as
        // it is when an existing window was loaded.
        if(pickedTimeMillis == 0 && llSwitchTime.getVisibility() == View.GONE){
            TipUtils.show("请先选择开始开始时间", getContext());
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        // The end picker opens one minute (60 * 1000 ms) after the start pick and is capped at
        // 86400000 ms, 24 hours, past it. With a start of 08:00 it opens at 08:01.
        new TimePickerDialog.Builder(getActivity())
                .setOnTimeSetListener(new OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePickerDialog timePickerView, long millseconds) {
                        endTime = DateFormats.formatHourMinute(millseconds) + ":00";
                        mTvEndTime.setText(DateFormats.formatHourMinute(millseconds));
                        mTvEndTime.setTextColor(ContextCompat.getColor(getContext(), R.color.common_dark));
                        mTvEndSwitchTime.setText(DateFormats.formatHourMinute(millseconds));
                        updateTimeLayout();
                    }
                })
                .setCyclic(true)
                .setMaxMillis(pickedTimeMillis + 86400000)
                .setCurrentMillis((pickedTimeMillis == 0 ? System.currentTimeMillis() : pickedTimeMillis) + 60 * 1000)
                .setType(Type.HOURS_MINS)
                .build()
                .show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Trims the nickname when it exceeds maxLength GB2312 bytes, where a Chinese character
            // counts 2 and ASCII 1. For example, 16 Chinese characters are 32 bytes, which is over
            // 30, so the text is cut.
            Editable editable = clearableEditText.getText();
            //当输入字符时，如果字符超过规定长度则显示规定长度的字符
            if (clearableEditText.getText().toString().getBytes("gb2312").length > maxLength) {
                int index = Selection.getSelectionEnd(editable);
                String textStr = editable.toString();
                byte[] textBytes = textStr.getBytes("gb2312");
                // subBytes keeps bytes 0 to maxLength. The last character of the result is then
                // dropped unless StringHelper classes it as a bracket.
                String subStr = StringHelper.bytesToString(StringHelper.subBytes(textBytes, 0, maxLength));
                String finalChar = String.valueOf(subStr.charAt(subStr.length() - 1));
                boolean leftBraketFlag = StringHelper.isLeftBracket(finalChar);
                boolean rightBraketFlag = StringHelper.isRightBracket(finalChar);
                //截断后末尾既不是左括号也不是右括号时，去掉最后一个字符
                if(!leftBraketFlag && !rightBraketFlag) {
                    subStr = subStr.substring(0, subStr.length() - 1); //去除最后的字符
                    // setText calls onTextChanged again, and that nested call trims only while the
                    // text is still over the limit.
                    clearableEditText.setText(subStr);
                } else {
                    clearableEditText.setText(subStr);
                }
                // The cursor goes back where it was, clamped to the length of the shorter text.
                editable = clearableEditText.getText();
                int selectedIndex = index > editable.length() ? editable.length() : index;
                Selection.setSelection(editable, selectedIndex);
            }
        } catch (UnsupportedEncodingException e) {
            // If GB2312 is unsupported, the text is left untrimmed.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private String getNickname(){
        // Trimmed so that surrounding spaces are neither validated nor sent.
        return clearableEditText.getText().toString().trim();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the view fields. tagViews is cleared as well because its key is a view from
        // the destroyed layout, and highlightTag refills it when the view is created again.
        ButterKnife.unbind(this);
        tagViews.clear();
    }
}
