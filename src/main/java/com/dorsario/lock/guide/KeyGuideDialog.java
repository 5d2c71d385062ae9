/*
 * Shows a dialog with a non-scrolling list of key-opening guide texts and, when the stored
 * password keys include any that support NFC opening and NFC is marked supported, an NFC panel.
 * The panel's button either shows that NFC is already on or, when tapped, waits 500 ms, asks for
 * `CardEmulateService` to become the default payment service, and opens NFC settings with request
 * code 100. On return from settings, `onActivityResult` refreshes the button. `showOn` swaps out
 * any earlier copy of the dialog, and `onDestroyView` drops pending delayed steps.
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
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.baselib.handler.DelayedHandler;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.nfclibrary.CardEmulateService;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;
import com.dorsario.baselib.format.Logger;

import java.util.ArrayList;
import java.util.List;

public class KeyGuideDialog extends DialogFragment implements DelayedHandler.DelayedMessageCallback {

    /**
     * Rows of the guide list; the list is empty until `setGuideTexts` supplies them.
     */
    private List<String> guideTexts;
    /**
     * Used only to post delayed runnables; `handleMessage` is empty.
     */
    private DelayedHandler handler = new DelayedHandler(this);
    /**
     * Password keys whose `isSupportNfcOpen()` is true, rebuilt on every `initViews` call.
     */
    private List<KeyBean> nfcSupportedKeys;
    /**
     * `getDefaultAdapter` returns null on devices without NFC, and every NFC step checks for that
     * first.
     */
    private NfcAdapter nfcAdapter;
    private TextView nfcButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.AppTheme_Transparent);
        dialog.setContentView(R.layout.key_guide_dialog);
        //钥匙开锁说明
        TextView guideText = (TextView) dialog.findViewById(R.id.tv_guide_message);
        // `dismissAllowingStateLoss` closes the dialog even after the activity has saved its
        // state, where a plain dismiss would throw.
        dialog.findViewById(R.id.iv_delete).setOnClickListener(v -> dismissAllowingStateLoss());
        // Lets the guide message scroll within its own bounds.
        guideText.setMovementMethod(ScrollingMovementMethod.getInstance());
        initViews(dialog);
        return dialog;
    }

    @SuppressLint("NewApi")
    private void initViews(Dialog dialog){
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.lv_key_guide);
        GuideAdapter guideAdapter = new GuideAdapter();
        // Turns off the list's own vertical scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(guideAdapter);

        nfcButton = (TextView) dialog.findViewById(R.id.tv_button_nfc);
        LinearLayout ll_nfc = (LinearLayout) dialog.findViewById(R.id.ll_nfc);
        boolean supported = AppPreferences.isSupportNfc(getContext());
        nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
        ArrayList<KeyBean> keyBeans = LockDatabase.getInstance().listPasswordKeys();
        nfcSupportedKeys = new ArrayList<>();
        for(KeyBean keyBean : keyBeans) {
            if(keyBean.isSupportNfcOpen()) {
                nfcSupportedKeys.add(keyBean);
            }
        }

        // The NFC panel is hidden in two cases: no key needs NFC, or NFC is not marked supported.
        // Only when keys exist and support is on does the button get its state.
        if(nfcSupportedKeys.size() == 0) {
            //无需nfc开锁，隐藏NFC开启窗口
            ll_nfc.setVisibility(View.GONE);
        } else if(!supported){
            ll_nfc.setVisibility(View.GONE);
        } else {
            updateNfcStatus();
        }
    }

    @TargetApi(17)
    private void updateNfcStatus() {
        // With no adapter the button keeps its layout look and gets no click listener.
        if(nfcAdapter != null) {
            boolean isEnabled = nfcAdapter.isEnabled();
            if(isEnabled) {
                nfcButton.setBackgroundColor(0);
                nfcButton.setText("已开启NFC");
                nfcButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_opened_nfc,0,0,0);
            } else {
                // The 500 ms delay runs before the tap's work starts. Inside it,
                // `requestNfcDefault` posts its own 500 ms step, so NFC settings opens first and
                // the change-default prompt follows about 500 ms later on top of it.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("KeyGuideDialog", "走到这了" + requestCode);
        // Only the NFC settings return (100) refreshes the button. Any other request code changes
        // nothing.
        switch (requestCode) {
            case 100:
                updateNfcStatus();
                break;

            default:
                break;
        }
    }

    /**
     * Requires host card emulation. If `CardEmulateService` is not yet the default payment
     * service, it starts the change-default prompt after 500 ms and reports
     * `ChangeDefaultCallback`. If starting the prompt throws, nothing is reported. If the service
     * is already the default, nothing is reported. If there is no HCE, it reports `NoHceCallback`.
     */
    @TargetApi(19)
    private void requestNfcDefault(Context context) {
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
            CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
            ComponentName componentName = new ComponentName(context, CardEmulateService.class.getName());
            if(!cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT)) {
                handler.postDelayed(() -> {
                    try {
                        Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
                        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, componentName);
                        startActivity(intent);
                        NfcStatsReporter.report("checkNfc", ChangeDefaultCallback.instance);
                    } catch(Exception e){
                    }
                }, 500);
            }
        } else {
            NfcStatsReporter.report("checkNfc", NoHceCallback.instance);
        }
    }

    /**
     * Left empty because the handler here only runs posted runnables.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Returns this so it can be chained with `showOn`.
     */
    public KeyGuideDialog setGuideTexts(List<String> guideTexts) {
        this.guideTexts = guideTexts;
        return this;
    }

    /**
     * Uses the class name as the tag and removes any fragment already under that tag in the same
     * transaction that shows this one. Showing twice therefore leaves one dialog, not two stacked
     * copies.
     */
    public KeyGuideDialog showOn(AppCompatActivity activity) {
        String fragmentTag = this.getClass().getName();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if(fragment != null){
            fragmentTransaction.remove(fragment);
        }
        this.show(fragmentTransaction, fragmentTag);
        return this;
    }

    /**
     * Creates one row per guide text, with `getItemCount` returning 0 while `guideTexts` is null.
     */
    class GuideAdapter extends RecyclerView.Adapter<GuideKeyViewHolder> {

        @Override
        public GuideKeyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateItem(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(GuideKeyViewHolder guideKeyViewHolder, int i) {
            bindGuideItem(guideKeyViewHolder, i);
        }

        public GuideKeyViewHolder inflateItem(ViewGroup parent, int viewType) {
            // Inflates with a null parent, so the root's layout params from the item XML are not
            // applied.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_guide_layout, null);
            return new GuideKeyViewHolder(view);
        }

        public void bindGuideItem(GuideKeyViewHolder viewHolder, int position) {
            // Only the first three rows show text. For example, five texts give text rows at
            // positions 0–2, and positions 3 and 4 hide the key layout and show the dot text
            // instead, so `guideTexts.get(3)` and `get(4)` are never displayed.
            if(position < 3) {
                viewHolder.villageKeyText.setText(guideTexts.get(position));
            } else {
                viewHolder.keyLayout.setVisibility(View.GONE);
                viewHolder.pointText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return guideTexts == null ? 0 : guideTexts.size();
        }
    }

    /**
     * Holds the three views one guide row switches between.
     */
    class GuideKeyViewHolder extends RecyclerView.ViewHolder {
        //含有数字的钥匙文本，如院子钥匙等等
        TextView villageKeyText;
        LinearLayout keyLayout;
        //钥匙下方点点表示
        TextView pointText;

        public GuideKeyViewHolder(View itemView) {
            super(itemView);
            villageKeyText = (TextView) itemView.findViewById(R.id.tv_village_key);
            keyLayout = (LinearLayout) itemView.findViewById(R.id.ll_key);
            pointText = (TextView) itemView.findViewById(R.id.tv_point);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A delayed NFC step still waiting must not run on the closed dialog.
        handler.removeCallbacksAndMessages(null);
        // Assumes `initViews` already ran through `onCreateDialog`, since it is the only place
        // this list is created.
        nfcSupportedKeys.clear();
    }
}
