/*
 * Shows a fast-unlock guide dialog with a help link, an NFC button and a wallet button, and posts
 * `VideoEvent(true)` every time its dialog is built. The NFC button shows the enabled state, or on
 * tap waits 500 ms, asks to make `CardEmulateService` the default payment service, and opens NFC
 * settings with request code 100. The change-default prompt uses request code 101 and reports
 * `ChangeRequestedCallback`. When the service is already the default, it reports
 * `AlreadyDefaultCallback`. Returning from settings refreshes the button, and `onDestroyView`
 * cancels pending delayed steps.
 */
package com.dorsario.lock.guide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.handler.DelayedHandler;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.nfclibrary.CardEmulateService;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;
import com.dorsario.lock.video.VideoEvent;
import com.dorsario.lock.webkit.WebViewFragment;

public class KeyGuideFastDialog extends DialogFragment implements DelayedHandler.DelayedMessageCallback {

    /**
     * Runs only posted runnables; `handleMessage` stays empty.
     */
    private DelayedHandler handler = new DelayedHandler(this);
    private NfcAdapter nfcAdapter;
    private TextView nfcButton;
    private TextView walletButton;
    private TextView helpView;
    private ImageView closeButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.AppTheme_Transparent);
        dialog.setContentView(R.layout.key_guide_fast_dialog);
        closeButton = (ImageView) dialog.findViewById(R.id.iv_delete);
        helpView = (TextView) dialog.findViewById(R.id.tv_help);
        // Opens the help page with request code 102 only while attached to an activity, since
        // `getActivity()` is null otherwise.
        helpView.setOnClickListener(v -> {
            if(getActivity() != null) {
                WebViewFragment.open(ApiClient.BASE_URL + "/projects/20160804yindao/aFlashAndroid.html",
                        "闪过开锁", getActivity(), 102);
            }
        });

        nfcButton = (TextView) dialog.findViewById(R.id.tv_button_nfc);
        walletButton = (TextView) dialog.findViewById(R.id.tv_button_wallet);
        // Posted on every dialog creation, including recreation after a configuration change.
        EventBus.getDefault().post(new VideoEvent(true));
        dialog.findViewById(R.id.iv_delete).setOnClickListener(v -> dismissAllowingStateLoss());
        init();
        return dialog;
    }

    private void init() {
        // Null on devices without NFC, in which case `updateNfcStatus` leaves the button
        // untouched.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
        updateNfcStatus();
    }

    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.M)
    private void updateNfcStatus() {
        if(nfcAdapter != null) {
            boolean isEnabled = nfcAdapter.isEnabled();
            if(isEnabled) {
                // Marks the enabled state with a cleared background, gray text and the gray NFC
                // icon. No click listener is added in this branch.
                nfcButton.setBackgroundColor(0);
                nfcButton.setText("已开启NFC");
                nfcButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_guide));
                nfcButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_opened_gray_nfc, 0,0,0);
            } else {
                // The outer 500 ms step opens NFC settings right away. `requestNfcDefault`
                // schedules its prompt a further 500 ms later, so the prompt lands on top of
                // settings.
                nfcButton.setOnClickListener(v -> {
                    handler.postDelayed(() -> {
                        requestNfcDefault(getContext());
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivityForResult(intent, 100);
                    }, 500);
                });
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void requestNfcDefault(Context context) {
        // Reports nothing when the device lacks host card emulation.
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
            CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
            ComponentName componentName = new ComponentName(context, CardEmulateService.class.getName());
            if(!cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT)) {
                handler.postDelayed(() -> {
                    try {
                        Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
                        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, componentName);

                        // The result for 101 reaches `onActivityResult` but falls to the default
                        // case. The report below is sent whether or not the user accepts.
                        startActivityForResult(intent, 101);
                        NfcStatsReporter.report("checkNfc", ChangeRequestedCallback.instance);
                    } catch(Exception e){
                    }
                }, 500);
            } else {
                // Reported immediately, without the 500 ms delay used for the change request.
                NfcStatsReporter.report("checkNfc", AlreadyDefaultCallback.instance);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 100 refreshes the button. Codes 101 and 102 leave the dialog unchanged.
        switch (requestCode) {
            case 100:
                updateNfcStatus();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A delayed NFC step still waiting must not run on the closed dialog.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
