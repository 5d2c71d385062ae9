/*
 * Shows one follower's name and phone in a list row; binding goes one way only, so text typed into
 * these views is not written back to the follower.
 */
package com.dorsario.lock.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.service.visitor.bean.FollowerArr;

/**
 * item_visitor_follow 的绑定：随行人员一行，显示姓名和手机号
 */
public class VisitorFollowBinding extends ViewDataBinding {

    public final TextView followName;
    public final TextView followPhone;

    private FollowerArr follower;

    public VisitorFollowBinding(View root) {
        super(root);
        followName = (TextView) root.findViewById(R.id.follow_name);
        followPhone = (TextView) root.findViewById(R.id.follow_phone);
    }

    public void setFollower(FollowerArr follower) {
        this.follower = follower;
        // A null follower clears both fields, so a reused row does not keep the previous person's
        // text.
        followName.setText(follower == null ? null : follower.getName());
        followPhone.setText(follower == null ? null : follower.getPhone());
    }

    public FollowerArr getFollower() {
        return follower;
    }
}
