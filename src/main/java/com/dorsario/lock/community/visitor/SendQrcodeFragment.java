/*
 * Shows the outcome of sending a visitor pass and lets the user share it. launch packs the QR info
 * and the credential into the argument bundle and opens this fragment inside a title-bar host
 * activity. onViewCreated binds the views, the close button and the three share labels.
 * onActivityCreated then reads the arguments back and shows success when a credential is present,
 * posting SendSucceededEvent, or failure when it is null. onClick builds one web-page share model
 * from those arguments and hands it to ShareHelper on the channel of the tapped label, so sharing
 * relies on the fields that onActivityCreated has already filled.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.share.ShareHelper;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelFactory;

public class SendQrcodeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView sendStatusImg;
    private TextView sendStatusTv;
    private TextView wxTv;
    private TextView msgTv;
    private TextView qqTv;
    private Animation loadingAnimation;
    private ImageView loadingImg;
    private QrcodeInfoBean qrcodeInfo;
    private CredentialBean credential;

    /**
     * Both beans go in as Serializable under fixed keys that onActivityCreated reads back. A null
     * credentialBean is stored as it is and later produces the failure state.
     */
    public static void launch(Context context, QrcodeInfoBean mQrcodeInfo, CredentialBean credentialBean) {
        Bundle args = new Bundle();
        args.putSerializable("extra_credentail_data", credentialBean);
        args.putSerializable("extra_data", mQrcodeInfo);
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context,
                context.getString(R.string.pass),
                args,
                SendQrcodeFragment.class
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.send_qrcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setRightText(getString(R.string.weibo_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Loads the spinner animation and forces a linear 600 ms cycle so that its speed stays
        // constant.
        loadingAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.one_key_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(600);
        sendStatusImg = (ImageView) view.findViewById(R.id.sendStatusImg);
        loadingImg = (ImageView) view.findViewById(R.id.loadingImg);
        sendStatusTv = (TextView) view.findViewById(R.id.sendStatusTv);
        qqTv = (TextView) view.findViewById(R.id.qqTv);
        msgTv = (TextView) view.findViewById(R.id.msgTv);
        wxTv = (TextView) view.findViewById(R.id.wxTv);
        // All three share labels send their taps to this fragment's onClick, which tells them
        // apart by view id.
        wxTv.setOnClickListener(this);
        msgTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);
        loadingImg.setColorFilter(getResources().getColor(R.color.common_color));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        qrcodeInfo = (QrcodeInfoBean) getArguments().getSerializable("extra_data");
        credential = (CredentialBean) getArguments().getSerializable("extra_credentail_data");
        // A credential in the arguments counts as a successful send. In both branches the spinner
        // is stopped and hidden before the result icon and text are set.
        if (credential != null) {
            loadingImg.clearAnimation();
            loadingImg.setVisibility(View.INVISIBLE);
            sendStatusImg.setImageResource(R.drawable.visitor_check_succ);
            sendStatusTv.setText(getString(R.string.visitor_send_succ));
            // Success is announced on the global event bus only in this branch; the failure branch
            // posts nothing.
            EventBus.getInstance().post(new SendSucceededEvent());
        } else {
            loadingImg.clearAnimation();
            loadingImg.setVisibility(View.INVISIBLE);
            sendStatusImg.setImageResource(R.drawable.visitor_check_fail);
            sendStatusTv.setText(getString(R.string.visitor_send_fail));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a credential there is no share URL, so in the failure state taps on the share
        // labels do nothing.
        if (credential != null) {
            // The text joins the app name, the key name from qrcodeInfo and a fixed content
            // string, so qrcodeInfo must be non-null whenever a credential is.
            String message = "" + getString(R.string.terminus_app_name) + "" + qrcodeInfo.keyName + getString(R.string.visit_content_1);
            String url = credential.shareUrl;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.visitor_share_icon);
            // A single WEB_PAGE model that points at the credential's shareUrl and carries a
            // bundled thumbnail serves all three channels.
            OriginalShareModel sm = ShareModelFactory.createShareModel(ShareManager.Type.WEB_PAGE, getString(R.string.you_have_a_pass), message, url, thumb, getContext());
            // The id picks the channel: wxTv goes to WX, msgTv to SMS and qqTv to QQ_FRIEND. Any
            // other id falls through without sharing.
            switch (v.getId()) {
                case R.id.wxTv:
                    ShareHelper.getInstance(getContext()).share(getActivity(), sm, ShareManager.ShareType.WX);
                    break;
                case R.id.msgTv:
                    ShareHelper.getInstance(getContext()).share(getActivity(), sm, ShareManager.ShareType.SMS);
                    break;
                case R.id.qqTv:
                    ShareHelper.getInstance(getContext()).share(getActivity(), sm, ShareManager.ShareType.QQ_FRIEND);
                    break;
            }
        }
    }
}
