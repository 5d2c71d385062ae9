/*
 * Holds the views of the temporary visitor page, looked up once at construction, and
 * setClickListener gives one listener to every view in CLICK_IDS. Nothing is bound two way here:
 * the name, phone and ID card inputs are plain EditText fields with no watchers copying their text
 * anywhere.
 */
package com.dorsario.lock.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.service.view.ScrollViewExt;

/**
 * fragment_visitor_temp 的绑定：临时访客页的各个控件，clickListener 接到可点的控件上
 */
public class VisitorTempBinding extends ViewDataBinding {

    /**
     * Time clicks go to visitor_start_time and visitor_end_time, while the times are shown in
     * tv_start_time and tv_end_time. The submit button visitor_share is listed too, so submitting
     * reaches the same listener.
     */
    private static final int[] CLICK_IDS = {R.id.share_iv_add_contact, R.id.tv_country_code,
            R.id.layout_temp_key, R.id.btn_temp_key, R.id.layout_temp_ukey, R.id.btn_temp_ukey,
            R.id.visitor_start_time, R.id.visitor_end_time, R.id.visitor_contact, R.id.visitor_share};

    public final CompoundButton btnTempKey;
    public final CompoundButton btnTempUkey;
    public final EditText etIdCard;
    public final EditText etPhone;
    public final EditText etName;
    public final TextView tvCountryCode;
    public final TextView tvStartTime;
    public final TextView tvEndTime;
    public final View layoutOncePassword;
    public final TextView tvKeyNames;
    public final TextView tvIdCardHint;
    public final ScrollViewExt scrollView;
    // 提交按钮（visitor_share）
    public final Button btnShare;

    /**
     * Kept only for getClickListener; each view holds its own reference, so changing the listener
     * means calling setClickListener again.
     */
    private View.OnClickListener clickListener;

    public VisitorTempBinding(View root) {
        super(root);
        btnTempKey = (CompoundButton) root.findViewById(R.id.btn_temp_key);
        btnTempUkey = (CompoundButton) root.findViewById(R.id.btn_temp_ukey);
        etIdCard = (EditText) root.findViewById(R.id.et_id_card);
        etPhone = (EditText) root.findViewById(R.id.et_phone);
        etName = (EditText) root.findViewById(R.id.et_name);
        tvCountryCode = (TextView) root.findViewById(R.id.tv_country_code);
        tvStartTime = (TextView) root.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) root.findViewById(R.id.tv_end_time);
        layoutOncePassword = root.findViewById(R.id.layout_once_password);
        tvKeyNames = (TextView) root.findViewById(R.id.tv_key_names);
        tvIdCardHint = (TextView) root.findViewById(R.id.tv_id_card_hint);
        scrollView = (ScrollViewExt) root.findViewById(R.id.scroll_view);
        btnShare = (Button) root.findViewById(R.id.visitor_share);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        for (int id : CLICK_IDS) {
            View v = getRoot().findViewById(id);
            // Views missing from the layout are skipped, so the same listener can be set on a
            // layout that lacks some of them.
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
