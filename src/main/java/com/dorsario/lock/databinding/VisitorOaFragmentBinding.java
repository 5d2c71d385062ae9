/*
 * Binds the visitor registration form: the constructor finds each view and adds watchers that copy
 * the name, phone and company inputs into the linked visitor, setVisitor fills those inputs and
 * then links the visitor, and setHandler attaches one click listener to every view in CLICK_IDS.
 * The other fields, such as the time, area, type and reason texts, the key switches and the
 * follower list, are only looked up here and get no watchers, so nothing in this class copies
 * their values. Several of them are also click targets in CLICK_IDS, so one view can both show a
 * value and take a click.
 */
package com.dorsario.lock.databinding;

import android.databinding.ViewDataBinding;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.service.view.ScrollViewExt;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;

/**
 * fragment_visitor_oa 的绑定：访客登记页。姓名、手机号、工作单位三个输入双向绑定到 visitor，
 * handler 接到可点的控件上
 */
public class VisitorOaFragmentBinding extends ViewDataBinding {

    /**
     * One listener serves all of these views, so its onClick has to branch on the id of the
     * clicked view.
     */
    private static final int[] CLICK_IDS = {R.id.layout_temp_ukey, R.id.btn_temp_ukey,
            R.id.layout_temp_key, R.id.btn_temp_key, R.id.visitor_traffic_allow, R.id.tv_visitor_area,
            R.id.visitor_type_text, R.id.visitor_type_allow, R.id.visitor_reason_text,
            R.id.visitor_reason_allow, R.id.tv_country_code, R.id.visitor_start_time_text,
            R.id.visitor_end_time_text, R.id.share_iv_add_contact, R.id.tv_face_upload, R.id.img_face,
            R.id.tv_visitor_preview, R.id.visitor_plus};

    public final TextView visitorAreaText;
    public final TextView visitorTypeText;
    public final TextView visitorReasonText;
    public final ImageView imgFace;
    public final TextView followerCountText;
    public final ScrollViewExt scrollView;
    public final TextView nameInput;
    public final TextView phoneInput;
    // 工作单位，表单的最后一个输入
    public final TextView lastFormInput;
    /**
     * Both key switches are also in CLICK_IDS, through btn_temp_key and btn_temp_ukey, so their
     * clicks reach the same handler.
     */
    public final CompoundButton btnTempKey;
    public final CompoundButton btnTempUkey;
    public final View faceUploadLayout;
    public final ListView followerListView;
    public final View followerLayout;
    public final TextView visitorStartTimeText;
    public final TextView visitorEndTimeText;
    public final TextView countryCodeText;

    /**
     * Kept only so getHandler can return it; each view holds its own reference, so a change needs
     * another setHandler call.
     */
    private View.OnClickListener handler;
    private VisitorOABean visitor;

    public VisitorOaFragmentBinding(View root) {
        super(root);
        visitorAreaText = (TextView) root.findViewById(R.id.tv_visitor_area);
        visitorTypeText = (TextView) root.findViewById(R.id.visitor_type_text);
        visitorReasonText = (TextView) root.findViewById(R.id.visitor_reason_text);
        imgFace = (ImageView) root.findViewById(R.id.img_face);
        followerCountText = (TextView) root.findViewById(R.id.follower_count_text);
        scrollView = (ScrollViewExt) root.findViewById(R.id.scroll_view);
        nameInput = (TextView) root.findViewById(R.id.name_input);
        phoneInput = (TextView) root.findViewById(R.id.phone_input);
        lastFormInput = (TextView) root.findViewById(R.id.last_form_input);
        btnTempKey = (CompoundButton) root.findViewById(R.id.btn_temp_key);
        btnTempUkey = (CompoundButton) root.findViewById(R.id.btn_temp_ukey);
        faceUploadLayout = root.findViewById(R.id.face_upload_layout);
        followerListView = (ListView) root.findViewById(R.id.follower_list_view);
        followerLayout = root.findViewById(R.id.follower_layout);
        visitorStartTimeText = (TextView) root.findViewById(R.id.visitor_start_time_text);
        visitorEndTimeText = (TextView) root.findViewById(R.id.visitor_end_time_text);
        countryCodeText = (TextView) root.findViewById(R.id.tv_country_code);
        nameInput.addTextChangedListener(new VisitorItemBinding.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // visitor is null while setVisitor fills the inputs, so those values are not
                // copied into any visitor.
                if (visitor != null) {
                    visitor.setName(s.toString());
                }
            }
        });
        phoneInput.addTextChangedListener(new VisitorItemBinding.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (visitor != null) {
                    visitor.setPhone(s.toString());
                }
            }
        });
        lastFormInput.addTextChangedListener(new VisitorItemBinding.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The last form input is stored as the visitor's company.
                if (visitor != null) {
                    visitor.setCompany(s.toString());
                }
            }
        });
    }

    public void setHandler(View.OnClickListener handler) {
        this.handler = handler;
        for (int id : CLICK_IDS) {
            View v = getRoot().findViewById(id);
            // Ids absent from this layout are skipped instead of failing.
            if (v != null) {
                v.setOnClickListener(handler);
            }
        }
    }

    public View.OnClickListener getHandler() {
        return handler;
    }

    public void setVisitor(VisitorOABean visitor) {
        // 先解开旧的 visitor，填字时不写回
        this.visitor = null;
        nameInput.setText(visitor == null ? null : visitor.getName());
        phoneInput.setText(visitor == null ? null : visitor.getPhone());
        // A null visitor clears all three inputs and leaves the form unlinked, so typing changes
        // nothing.
        lastFormInput.setText(visitor == null ? null : visitor.getCompany());
        this.visitor = visitor;
    }
}
