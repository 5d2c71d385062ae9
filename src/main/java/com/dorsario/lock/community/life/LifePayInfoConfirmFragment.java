/*
 * Shows a fetched utility bill for confirmation and turns it into a payment order. start puts the
 * bill in the arguments under "life.pay.bill". onViewCreated reads it, finds the views and calls
 * bindBillInfo, which fills the fields, adds one row per ext entry, shows or hides the amount
 * input by amountLimit and attaches the amount watcher. Tapping confirm checks the amount and
 * calls submitPayment, which creates the order and passes the bill, now with its productId, to
 * GoPayFragment. The title-bar menu opens the order history or the help page, and an
 * OrderRefreshEvent closes the activity.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.dialog.ListPickerDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;
import com.dorsario.lock.community.event.OrderRefreshEvent;
import com.dorsario.lock.community.bean.LifePayBillBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LifePayInfoConfirmFragment extends BaseFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    private HaloButton confirmButton;
    private ListPickerDialog menuDialog;
    private View rightTipView;
    private ImageButton rightButton;
    private CommonListItemView billNumberView;
    private CommonListItemView organizationView;
    private TextView formalNameView;
    private CommonListItemView billMonthView;
    private CommonListItemView addressView;
    private CommonListItemView nameView;
    private EditText balanceEdit;
    private TextView paymentMoneyView;
    private TextView defaultMoneyView;
    private LifePayBillBean bill;

    private LinearLayout extLayout;
    private LinearLayout confirmFieldLayout;
    /**
     * Maps bill type 1, 2 or 3 to an icon and label; filled in onViewCreated.
     */
    private SparseArray<Pair<Integer, String>> payTypeMap = new SparseArray<>();
    /**
     * Amount chosen on confirm: the typed text, or the hint holding the due amount when nothing is
     * typed.
     */
    private String amountText;
    public static void start(Context context, LifePayBillBean bill){
        Bundle bundle = new Bundle();
        bundle.putParcelable("life.pay.bill",bill);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,context.getString(R.string.my_lifepay),bundle,LifePayInfoConfirmFragment.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The window resizes for the soft keyboard instead of keeping its full height.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_comm_life_pay_info_edit, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Any OrderRefreshEvent finishes the hosting activity.
        subscribeEvent(OrderRefreshEvent.class , (event) -> getActivity().finish());
        rightTipView = View.inflate(getActivity(), R.layout.title_bar_right_img_tip, null);
        rightButton = (ImageButton) rightTipView.findViewById(R.id.right_title_bar);
        rightButton.setImageResource(R.drawable.life_pay_not);
        // This fragment is the click listener for the right view, so onClick handles
        // R.id.right_title_bar.
        getTitleBar().addRightView(rightTipView, this);

        // Every later step reads the bill's fields without a null check, so the argument must be
        // set, as start does.
        bill = getArguments().getParcelable("life.pay.bill");

        payTypeMap.put(1,new Pair<>(R.drawable.pay_water,getString(R.string.life_water)));
        payTypeMap.put(2,new Pair<>(R.drawable.pay_electricity,getString(R.string.life_electric)));
        payTypeMap.put(3,new Pair<>(R.drawable.pay_gas,getString(R.string.life_gas)));

        confirmButton = (HaloButton) view.findViewById(R.id.btn_ok);
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(this);

        paymentMoneyView = (TextView)view.findViewById(R.id.payment_money);
        defaultMoneyView = (TextView)view.findViewById(R.id.default_money);
        billNumberView = (CommonListItemView)view.findViewById(R.id.cli_bill_number);
        organizationView = (CommonListItemView)view.findViewById(R.id.cli_organization);
        formalNameView = (TextView)view.findViewById(R.id.cli_formalName);
        billMonthView = (CommonListItemView)view.findViewById(R.id.cli_billMonth);
        addressView = (CommonListItemView)view.findViewById(R.id.customer_address);
        extLayout = (LinearLayout)view.findViewById(R.id.layout_ext);
        billNumberView.setEnabled(false);
        organizationView.setEnabled(false);
        formalNameView.setEnabled(false);
        billMonthView.setEnabled(false);
        confirmFieldLayout = (LinearLayout) view.findViewById(R.id.ll_confirm_field);

        // payTypeMap has entries only for types 1 to 3. Any other bill.type gives null, and
        // showPayType then leaves the label unset.
        showPayType((TextView) view.findViewById(R.id.tv_pay_type), payTypeMap.get(bill.type));

        balanceEdit = (EditText) view.findViewById(R.id.tv_balance);
        nameView = (CommonListItemView) view.findViewById(R.id.cli_name);

        bindBillInfo();
    }

    private void bindBillInfo() {
        // The penalty row shows only when penalty is positive; for example, 3.5 is shown as
        // "3.50".
        if (bill.penalty > 0){
            defaultMoneyView.setVisibility(View.VISIBLE);
            defaultMoneyView.setText(String.format(getString(R.string.default_money),String.format("%.02f",bill.penalty)));
        }else
            defaultMoneyView.setVisibility(View.GONE);
        // Locale.US keeps a dot as the decimal separator, which onClick relies on when it parses
        // this text back with Double.valueOf.
        paymentMoneyView.setText(String.format(Locale.US,"%.02f",bill.payAmount));
        billNumberView.setRightText(bill.billKey);
        if (TextUtils.isEmpty(bill.customerName))nameView.setVisibility(View.GONE);
        else nameView.setRightText(bill.customerName);
        if (TextUtils.isEmpty(bill.address))addressView.setVisibility(View.GONE);
        else addressView.setRightText(bill.address);
        organizationView.setRightText(bill.companyName);
        formalNameView.setText(bill.formalName);
        if (!TextUtils.isEmpty(bill.billMonth)) billMonthView.setRightText(bill.billMonth);
        else {
            billMonthView.setVisibility(View.GONE);
        }
        // The due amount also serves as the hint, which onClick falls back to when the field is
        // empty.
        balanceEdit.setHint(String.format(Locale.US,"%.02f",bill.payAmount));
        // Each ext entry adds one key and value row to extLayout.
        if (bill.ext.size() > 0){
            for (int i = 0;i < bill.ext.size();++i){
                CommonListItemView itemView = (CommonListItemView) LayoutInflater.from(getActivity()).inflate(R.layout.lifepay_info_confirm_item,extLayout,false);
                itemView.setText(bill.ext.get(i).key);
                itemView.setRightText(bill.ext.get(i).value);
                extLayout.addView(itemView);
            }
        }
        // ">=" shows the amount input so the user may pay more than is due. "=" hides it and the
        // due amount is paid as is. Any other value leaves the layout as inflated.
        if (TextUtils.equals(bill.amountLimit,">=")){
            confirmFieldLayout.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(bill.amountLimit,"=")){
            confirmFieldLayout.setVisibility(View.GONE);
        }
        bindAmountWatcher();
    }

    // keeps the typed amount to two decimals and strips leading zeros
    private void bindAmountWatcher(){
        balanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than two digits after the dot are cut off, with the cursor moved to the
                // end: "12.345" becomes "12.34". Each setText fires this watcher again on the new
                // text, which then passes this check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
                        balanceEdit.setText(s);
                        balanceEdit.setSelection(s.length());
                    }
                }
                // substring(0) is the whole string, so only a lone "." matches. It becomes "0."
                // with the cursor after the dot.
                if (".".equals(s.toString().trim().substring(0))) {
                    s = "0" + s;
                    balanceEdit.setText(s);
                    balanceEdit.setSelection(2);
                }
                // A leading zero not followed by a dot collapses the text to "0". Typing "05"
                // leaves "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!".".equals(s.toString().substring(1, 2))) {
                        balanceEdit.setText(s.subSequence(0, 1));
                        balanceEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void showPayType(TextView view,Pair<Integer,String> pair){
        if (pair == null) return;
        Drawable img = getResources().getDrawable(pair.first);

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size first.
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        view.setCompoundDrawables(img, null, null, null);
        view.setText(pair.second);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.right_title_bar:
                List<String> menus = new ArrayList<>();
                menus.add(getString(R.string.life_pay_recorder));
                menus.add(getString(R.string.my_setting_help));
                menuDialog = new ListPickerDialog(getActivity(), null, menus, this);
                menuDialog.show();
                break;
            case R.id.btn_ok:
                // Typed text wins; an empty field falls back to the hint, which holds the due
                // amount.
                if(!TextUtils.isEmpty(balanceEdit.getText().toString())) amountText = balanceEdit.getText().toString();
                else if (!TextUtils.isEmpty(balanceEdit.getHint().toString())) amountText = balanceEdit.getHint().toString();
                if (TextUtils.equals(bill.amountLimit,">=")){  // amount at least the due amount
                    // Checks run in order (empty, below due, above 10000, zero), and the first
                    // failure shows a tip and stops. With 50.00 due, typing 30 stops at the second
                    // check, while typing 80 passes and replaces bill.payAmount.
                    if (TextUtils.isEmpty(amountText)) {TipUtils.show("充值金额不得为空",getContext());break;}
                    else if (Double.valueOf(amountText) < Double.valueOf(paymentMoneyView.getText().toString())){TipUtils.show("充值金额不得小于应缴金额",getContext());break;}
                    else if (Double.valueOf(amountText) > 10000){TipUtils.show("充值金额不得大于10000元人民币",getContext());break;}
                    else if (Double.valueOf(amountText) == 0){TipUtils.show("充值金额不能为0.00",getContext());break;}
                    else {
                        bill.payAmount = Double.valueOf(amountText);
                        submitPayment();
                    }
                } else if(TextUtils.equals(bill.amountLimit , "=")){ // amount fixed
                    // The bill's own payAmount is sent unchanged.
                    submitPayment();
                }
                break;
        }
    }

    private void submitPayment(){
        showWaitingProgress();
        // Amount and type are sent as strings. On success the server's ProductId is stored on the
        // bill before it is handed to GoPayFragment.
        sendRequest(ApiClient.getInstance().getApi().createPayOrder(bill.billKey, bill.payAmount+"", bill.companyId, bill.type+"", bill.seqNum), kv ->{
            dismissProgress();
            bill.productId = kv.get("ProductId");
            GoPayFragment.start(getContext(), bill);
        },e -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        // which is the index into the menus list built in onClick: 0 is the pay record and 1 is
        // help.
        switch (which) {
            case 0:
                LifeOrderHistoryFragment.start(getContext());
                break;
            case 1:
                WebViewFragment.launch(ApiClient.baseUrl.concat("/lifePaymentHelp/help.html"), getString(R.string.life_help_center), getContext());
                break;
        }
    }
}
