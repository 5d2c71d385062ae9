/*
 * Binds one follower row in the registration form: the constructor finds the views and adds text
 * watchers that copy the name and phone inputs into the current follower, and setFollower fills
 * the inputs from a new follower before linking it. The face photo, delete, upload and contact
 * views are only looked up; this class attaches no listeners to them.
 */
package com.dorsario.lock.databinding;

import android.databinding.ViewDataBinding;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.service.visitor.bean.FollowerArr;

/**
 * fragment_visitor_item 的绑定：登记页里的一个随行人员。姓名（firstInput）和手机号（lastInput）
 * 双向绑定到 follower：显示它的值，输入写回它
 */
public class VisitorItemBinding extends ViewDataBinding {

    public final View itemDivider;
    public final ImageView imgFace;
    public final View itemContainer;
    public final View faceUploadLayout;
    public final TextView titleText;
    public final View deleteButton;
    public final View faceUploadButton;
    public final View addContactButton;
    public final TextView firstInput;
    public final TextView lastInput;

    private FollowerArr follower;

    public VisitorItemBinding(View root) {
        super(root);
        itemDivider = root.findViewById(R.id.item_divider);
        imgFace = (ImageView) root.findViewById(R.id.img_face);
        itemContainer = root.findViewById(R.id.item_container);
        faceUploadLayout = root.findViewById(R.id.face_upload_layout);
        titleText = (TextView) root.findViewById(R.id.title_text);
        deleteButton = root.findViewById(R.id.delete_button);
        faceUploadButton = root.findViewById(R.id.face_upload_button);
        addContactButton = root.findViewById(R.id.add_contact_button);
        firstInput = (TextView) root.findViewById(R.id.first_input);
        lastInput = (TextView) root.findViewById(R.id.last_input);
        firstInput.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Null while no follower is linked or while setFollower fills the inputs, so those
                // edits are not copied.
                if (follower != null) {
                    follower.setName(s.toString());
                }
            }
        });
        lastInput.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (follower != null) {
                    follower.setPhone(s.toString());
                }
            }
        });
    }

    public void setFollower(FollowerArr follower) {
        // 先解开旧的 follower，填字时不写回
        this.follower = null;
        // Without the null above, this setText would fire the watcher and write the new name into
        // the previous follower; switching from A to B would give A the name of B.
        firstInput.setText(follower == null ? null : follower.getName());
        lastInput.setText(follower == null ? null : follower.getPhone());
        this.follower = follower;
    }

    public FollowerArr getFollower() {
        return follower;
    }

    /**
     * Empty before and on change callbacks, so subclasses only write afterTextChanged; the visitor
     * form binding reuses it.
     */
    static abstract class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
