/*
 * Looks up the face photo view and its caption once at construction; setClickListener hands one
 * listener to every view listed in CLICK_IDS, so that listener has to tell the views apart by id.
 */
package com.dorsario.lock.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * fragment_visitor_face 的绑定：人脸照片、上传按钮的文字，clickListener 接到可点的控件上
 */
public class VisitorFaceBinding extends ViewDataBinding {

    private static final int[] CLICK_IDS = {R.id.img_face, R.id.tv_visitor_submit,
            R.id.visitor_face_select, R.id.visitor_face_text};

    public final ImageView imgFace;
    public final TextView visitorFaceText;

    private View.OnClickListener clickListener;

    public VisitorFaceBinding(View root) {
        super(root);
        imgFace = (ImageView) root.findViewById(R.id.img_face);
        visitorFaceText = (TextView) root.findViewById(R.id.visitor_face_text);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        for (int id : CLICK_IDS) {
            View v = getRoot().findViewById(id);
            // Ids not present in the inflated layout are skipped instead of failing.
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
