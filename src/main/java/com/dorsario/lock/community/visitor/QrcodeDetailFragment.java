/*
 * Shows one visitor credential with visitor name, address, end time, code and status, and lets the
 * inviter revoke it while it is still valid. The credential and the inviter flag arrive as
 * arguments. showState draws the status and the revoke button from the credential's state and is
 * drawn again after a successful revoke. A revoke posts a CredentialEvent so lists can replace the
 * row.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.community.visitor.bean.CredentialEvent;
import com.dorsario.lock.network.service.ApiClient;

/**
 * 一张访客凭证的详情：访客、地址、有效期、凭证码和状态。邀请人（isInviter）看仍有效的凭证时可以收回，
 * 收回后发出 CredentialEvent，列表换上新的状态
 */
public class QrcodeDetailFragment extends BaseFragment {

    /**
     * Read from the arguments in onViewCreated and changed in place when revoked, so the posted
     * event carries the updated state.
     */
    private CredentialBean credential;

    /**
     * An empty or null title falls back to the pass string; the credential must be Serializable
     * because it goes into the bundle with putSerializable.
     */
    public static void launch(Context context, String title, CredentialBean credential, boolean isInviter) {
        Bundle args = new Bundle();
        args.putSerializable("extra_credentail_data", credential);
        args.putBoolean("extra_is_inviter", isInviter);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                TextUtils.isEmpty(title) ? context.getString(R.string.pass) : title, args, QrcodeDetailFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be present, as the fields below are read without a null check.
        credential = (CredentialBean) getArguments().getSerializable("extra_credentail_data");
        ((TextView) view.findViewById(R.id.nameTv)).setText(getString(R.string.visitor_name_label) + credential.visitorName);
        ((TextView) view.findViewById(R.id.keyInfoTv)).setText(getString(R.string.key_info_label) + credential.address_2);
        ((TextView) view.findViewById(R.id.endTimeTv)).setText(getString(R.string.valid_period_to)
                + DateFormats.formatTime(credential.endTime * 1000));
        ((TextView) view.findViewById(R.id.credentialTv)).setText(credential.credential);
        // The button is wired every time, but showState decides whether it is visible.
        View recover = view.findViewById(R.id.actionTv);
        recover.setOnClickListener(v -> recover(view));
        showState(view);
    }

    private void showState(View view) {
        // With a normal state the label is blank; an overdue credential shows the overdue text and
        // every other non-normal state shows the recovered text.
        boolean normal = credential.getCredentialState() == CredentialBean.CredentialState.NORMAL;
        CredentialBean.CredentialState state = credential.getCredentialState();
        ((TextView) view.findViewById(R.id.stateTv)).setText(normal ? ""
                : getString(state == CredentialBean.CredentialState.OVERDUE ? R.string.key_error_overdue_ : R.string.already_recovered));
        // The revoke button shows only when the credential is normal and the viewer is the
        // inviter; receivers never see it.
        view.findViewById(R.id.actionTv).setVisibility(normal && getArguments().getBoolean("extra_is_inviter") ? View.VISIBLE : View.GONE);
    }

    private void recover(View view) {
        // The request identifies the credential by its shareId.
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getCredentialService().recoverCredential(credential.shareId),
                response -> {
                    dismissProgress();
                    // Sets the state locally to 3 instead of refetching; showState then recomputes
                    // the label and the button from this new value.
                    credential.state = 3;
                    showState(view);
                    // The event is posted after the local update, so subscribers receive the
                    // credential with the new state.
                    EventBus.getInstance().post(new CredentialEvent(credential));
                    TipUtils.showToast(getString(R.string.recover_successfully), getContext());
                },
                error -> {
                    // On failure the credential stays unchanged and only a toast is shown.
                    dismissProgress();
                    TipUtils.showToast(getString(R.string.recover_failure), getContext());
                });
    }
}
