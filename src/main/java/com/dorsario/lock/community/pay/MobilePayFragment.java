/*
 * Screen for topping up a mobile number: the user types or picks a number, taps a preset amount,
 * confirms it, and pays from the account balance or through a third-party channel. onTextChanged
 * reformats typing into a spaced 3-4-4 layout. A complete valid number goes to fillContact, which
 * shows the carrier area from a per-fragment cache or from a lookup request. Tapping an amount
 * calls showRechargeConfirm, which fetches a product id and opens PayDetailDialog; the order
 * itself is only created when a StartPayEvent reaches onRechargeRequested. Third-party payments
 * come back through onActivityResult with request code 100 and end on a success, failure or
 * history screen.
 */
package com.dorsario.lock.community.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.format.NetworkUtils;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.base.OnBackPressedListener;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.KeyboardUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.util.CursorUtils;
import com.dorsario.lock.common.PhoneUtils;
import com.dorsario.lock.community.life.LifePayHomeFragment;
import com.dorsario.lock.community.pay.bean.PhoneValueBean;
import com.dorsario.lock.community.property.LifePayFailureFragment;
import com.dorsario.lock.community.property.LifePaySuccessFragment;
import com.dorsario.lock.login.AccountHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.PayService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.event.WalletChangedEvent;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

//手机充值
public class MobilePayFragment extends BaseFragment implements TextWatcher, OnBackPressedListener {
    private EditText phoneEdit; //手机号码
    private TextView nameText; //姓名
    private TextView areaText; //所在城市
    private PayService payService;
    /**
     * Kept so fillContact can cancel a lookup that is still running before it starts one for a
     * different number; otherwise a late reply could overwrite the area shown for the new number.
     */
    private Subscription attributionSubscription;  //查询号码运营商地址
    private String orderNo;
    /**
     * Keyed by the number without spaces; the pair holds the name text at lookup time and the area
     * string, and only the area (second) is read back.
     */
    private Map<CharSequence, Pair<CharSequence, CharSequence> > attributionCache = new HashMap<>();
    private LinearLayout dataLayout, noDataLayout;
    /**
     * Amount paid through the third-party channel, set per order in onRechargeRequested; the
     * success screen shows payAmount + balanceAmount as the total.
     */
    private double payAmount;
    private double balanceAmount; //余额
    /**
     * Channel code as a string, "1", "2" or "3" in the checks below; trackPayChannel parses it
     * with Integer.parseInt, so it must be numeric.
     */
    private String mChannel;//支付渠道

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.item_wallet_whole_type), null, MobilePayFragment.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comm_mobile_pay, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens over
        // the number field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        payService = ApiClient.getInstance().getPayService();
        getTitleBar().addTextButton("充值记录", v -> {TelOrderHistoryFragment.start(getContext()); });
        // Request code 2 is the one onActivityResult reads as a picked ContactBean.
        view.findViewById(R.id.iv_contact).setOnClickListener(v->PhoneBookFragment.startForResult(this, 2));
        view.findViewById(R.id.btn_help).setOnClickListener(v-> WebViewFragment.launch(
                ApiClient.baseUrl.concat("/lifePaymentHelp/help.html"),
                getString(R.string.life_help_center),
                getContext()));
        phoneEdit = (EditText) view.findViewById(R.id.tv_phone_number);
        nameText = (TextView) view.findViewById(R.id.tv_phone_name);
        areaText = (TextView) view.findViewById(R.id.tv_phone_area);
        noDataLayout = (LinearLayout) view.findViewById(R.id.fl_not_data);
        dataLayout = (LinearLayout) view.findViewById(R.id.fl_data);
        phoneEdit.addTextChangedListener(this);
        // Retry button on the no-data layout, shown when there is no network or the amount request
        // fails.
        view.findViewById(R.id.btn_weibo_reload).setOnClickListener(v -> {
            loadPayValues(view);
        });
        //生活缴费入口
        view.findViewById(R.id.mobilepay_life).setOnClickListener(v->{
            LifePayHomeFragment.start(getContext());
            Analytics.onEvent(TerminusApplication.getInstance(),"Click_Living_expenses_entrance","生活缴费导量入口");
        });
        // With no network the amount grid is not requested at all, and only the reload button can
        // load it later.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            loadPayValues(view);
        }
        // Whitespace is stripped because fillContact inserts its own spaces at fixed indexes; the
        // bound number must have at least 7 characters for those inserts.
        fillContact(new ContactBean(getString(R.string.account_binding_number), AccountHelper.getBoundPhone(getContext()).replaceAll("\\s", "")));
        // StartPayEvent is the only trigger for creating an order; tapping an amount only opens
        // the confirmation dialog.
        subscribeEvent(StartPayEvent.class, event -> onRechargeRequested(event));
    }

    /**
     * The root view is passed through so showPayValues can find the amount grid; success and
     * failure also swap the data and no-data layouts.
     */
    private void loadPayValues(View view) {
        Observable<ResponseWrapper<PhoneValueBean>> request = payService.getPhonePayValues("");
        showWaitingProgress();
        sendRequest(request, phoneValueBean -> {
                dismissProgress();
                noDataLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                showPayValues(view, phoneValueBean.payValues);
            },
            throwable -> {
                dismissProgress();
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            });
    }

    /**
     * The grid is a column of rows of three items: value i goes to row i / 3, column i % 3, so the
     * fifth value (i = 4) lands in row 1, column 1. The container needs enough rows for every
     * value, and unused items keep their layout visibility.
     */
    private void showPayValues(View view, List<Integer> values) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        for (int i = 0; i < values.size(); ++i) {
            ViewGroup row = (ViewGroup) container.getChildAt(i / 3);
            LinearLayout rowItem = (LinearLayout) row.getChildAt(i % 3);
            rowItem.setVisibility(View.VISIBLE);
            ((TextView) rowItem.getChildAt(0)).setText(String.valueOf(values.get(i)) + getString(R.string.yuan));
            // The tag carries the amount so the shared click lambda can read it back; a parse
            // failure is only printed and opens no dialog.
            rowItem.setTag(values.get(i));
            rowItem.setOnClickListener(v -> {
                try {
                    showRechargeConfirm(Integer.parseInt(v.getTag().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard and returns false, so the press is not reported as handled.
        KeyboardUtils.hideSoftInput(getActivity());
        return false;
    }

    /**
     * Shows a chosen number as "xxx xxxx xxxx" with the given name and loads its area. The phone
     * must be unspaced with at least 7 characters, or the insert at index 8 throws; for example
     * 13800138000 becomes "138 0013 8000".
     */
    private void fillContact(ContactBean contactBean) {
        String newPhone = new StringBuilder(contactBean.phone)
                .insert(3, ' ')
                .insert(8, ' ')
                .toString();
        // The watcher is detached so onTextChanged does not run on this programmatic text and
        // clear the name just set below.
        phoneEdit.removeTextChangedListener(this);
        phoneEdit.setText(newPhone);
        phoneEdit.setSelection(newPhone.length());
        phoneEdit.addTextChangedListener(this);
        nameText.setText(contactBean.name);
        areaText.setText("");
        if (attributionSubscription != null && !attributionSubscription.isUnsubscribed()) {
            attributionSubscription.unsubscribe();
        }
        // The cache is keyed by the unspaced number, so a repeated pick reuses the stored area
        // with no request.
        Pair<CharSequence, CharSequence> pair = attributionCache.get(contactBean.phone);
        if (pair != null) {
            // With no name the bare area is shown; with a name it sits in parentheses, and the
            // cache-miss branch below formats it the same way.
            if (TextUtils.isEmpty(contactBean.name)) {
                areaText.setText(pair.second);
            } else {
                areaText.setText("(" + pair.second + ")");
            }
        } else {
            attributionSubscription = sendRequest(payService.queryPhoneAttribution(contactBean.phone), attributionBean -> {
                if (TextUtils.isEmpty(contactBean.name)) {
                    areaText.setText(attributionBean.city + attributionBean.operator);
                } else {
                    areaText.setText("(" + attributionBean.city + attributionBean.operator + ")");
                }
                // Store the unformatted area, so a later cache hit can format it for its own name.
                attributionCache.put(contactBean.phone, Pair.<CharSequence, CharSequence>create(nameText.getText(), attributionBean.city + attributionBean.operator));
            }, throwable1 -> {
            });
        }
    }

    /** 设置快捷支付选项是否可操作*/
    private void setPayButtonsEnabled(boolean enabled) {
        getView().findViewById(R.id.ll_one).setEnabled(enabled);
        getView().findViewById(R.id.ll_two).setEnabled(enabled);
        getView().findViewById(R.id.ll_three).setEnabled(enabled);
        getView().findViewById(R.id.ll_four).setEnabled(enabled);
        getView().findViewById(R.id.ll_five).setEnabled(enabled);
        getView().findViewById(R.id.ll_six).setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reads a contact URI, 2 is the phone book pick from PhoneBookFragment, and
        // 100 is the PaymentActivity result started in onRechargeRequested.
        switch (requestCode) {
            case 1:
                // Read the selected contact
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactUri = data.getData();
                    Cursor cursor = getContext().getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    if (cursor != null) {
                        // This branch only checks the first number from the contact and warns when
                        // it does not parse; it does not fill the field.
                        if (cursor.moveToFirst() && PhoneUtils.parsePhone(cursor.getString(0)) == null) {
                            TipUtils.showToast(getString(R.string.login_phone_number_not_right), getContext());
                        }
                        CursorUtils.release(cursor);
                        cursor.close();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    ContactBean contactBean = data.getParcelableExtra("extra.contact");
                    // parsePhone returns null for an invalid number, which the next check turns
                    // into a toast.
                    contactBean.phone = PhoneUtils.parsePhone(contactBean.phone);
                    if (contactBean.phone != null) {
                        fillContact(contactBean);
                        setPayButtonsEnabled(PhoneUtils.parsePhone(phoneEdit.getText().toString()) != null);
                    } else {
                        TipUtils.showToast(getString(R.string.login_phone_number_not_right), getContext());
                    }
                }
                break;
            case 100:
                // Code 100 is read whatever resultCode is. Only "success" is taken at face value;
                // any other result is checked with the server first.
                String res = data.getExtras().getString("pay_result");
                data.getExtras().getString("error_msg"); // 错误信息
                data.getExtras().getString("extra_msg"); // 附加信息
                if ("success".equals(res)) {
                    showRechargeSuccess();
                } else {
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getPayService().checkPayStatus(orderNo), result -> {
                        dismissProgress();
                        // Server status 3 counts as paid even when the client reported otherwise;
                        // any other status, or a failed check, falls back to the client's result
                        // string.
                        switch (result.status) {
                            case 3:
                                showRechargeSuccess();
                                break;
                            default:
                                handlePayResult(res);
                                break;
                        }
                    }, throwable -> {
                        dismissProgress();
                        handlePayResult(res);
                    });
                }
                break;
        }
    }

    /**
     * Maps the client result: "cancel" refreshes wallet listeners and opens the history, "invalid"
     * reports the channel app as not installed, and anything else opens the failure screen for
     * this order.
     */
    private void handlePayResult(String res) {
        if (TextUtils.equals("cancel", res)) {
            EventBus.getInstance().post(new WalletChangedEvent());
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge","取消支付");
            TelOrderHistoryFragment.start(getContext());
        } else if (TextUtils.equals("invalid", res)) {
            // An unknown channel code keeps this first name, so the toast still names a channel.
            String channelName = "支付宝";
            if (TextUtils.equals("1", mChannel)) {
                channelName = "支付宝";
            } else if (TextUtils.equals("2", mChannel)) {
                channelName = "微信";
            } else if (TextUtils.equals("3", mChannel)) {
                channelName = "银联";
            }
            TipUtils.showToast("您还未安装" + channelName, getContext());
            TelOrderHistoryFragment.start(getContext());
        } else {
            LifePayFailureFragment.startWithBalance(getContext(), mChannel, orderNo, payAmount, balanceAmount, 4, "");
        }
    }

    /** 充值成功处理*/
    private void showRechargeSuccess() {
        // The payment is already counted as done; getPayResult only fetches the coupon, so on
        // failure the success screen still opens with a null coupon. The total shown is payAmount
        // + balanceAmount, for example 20 + 10 gives 30.
        showWaitingProgress();
        Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge","充值成功");
        sendRequest(ApiClient.getInstance().getPayService().getPayResult(orderNo), checkOrderBean -> {
            EventBus.getInstance().post(new WalletChangedEvent());
            TipUtils.showToast(getString(R.string.pay_succ), getContext());
            dismissProgress();
            LifePaySuccessFragment.start(getContext(), mChannel, orderNo, payAmount + balanceAmount, balanceAmount, 0.0, checkOrderBean.coupon, 4, "");
        }, throwable -> {
            TipUtils.showToast(getString(R.string.pay_succ), getContext());
            dismissProgress();
            LifePaySuccessFragment.start(getContext(), mChannel, orderNo, payAmount + balanceAmount, balanceAmount, 0.0, null, 4, "");
        });
    }

    /**
     * Stores amounts and channel for the later result screens, then creates the order. Balance
     * payments (currencyType 1) finish in-app, while other types create an order, request a Charge
     * and hand it to PaymentActivity, whose result arrives as request code 100.
     */
    private void onRechargeRequested(StartPayEvent event) {
        PhoneUtils.parsePhone(phoneEdit.getText().toString());
        payAmount = event.payAmount;
        //下单
        mChannel = event.channel;
        balanceAmount = event.balancePayAmount;

        showWaitingProgress();
        if (event.currencyType == 1) {
            // 余额支付
            sendRequest(payService.createBalanceOrder(3, event.productId + "", String.format("%.02f", event.balancePayAmount), ""), resultBean -> {
                        orderNo = resultBean.orderNo;
                        // A created balance order is treated as paid, so this step only fetches
                        // the result for the coupon before the success screen.
                        sendRequest(ApiClient.getInstance().getPayService().getPayResult(orderNo), checkOrderBean -> {
                            EventBus.getInstance().post(new WalletChangedEvent());
                            TipUtils.showToast(getString(R.string.pay_succ), getContext());
                            dismissProgress();
                            LifePaySuccessFragment.start(getContext(), mChannel, orderNo, payAmount + balanceAmount, balanceAmount, 0.0, checkOrderBean.coupon, 4, "");
                        }, throwable -> {
                            TipUtils.showToast(getString(R.string.pay_succ), getContext());
                            dismissProgress();
                            LifePaySuccessFragment.start(getContext(), mChannel, orderNo, payAmount + balanceAmount, balanceAmount, 0.0, null, 4, "");
                        });
                    }, throwable -> {
                        dismissProgress();
                        TipUtils.showError(throwable, getContext());
                    }
            );
        } else {
            // 第三方渠道支付
            sendRequest(payService.createOrder(3, event.productId + "", String.format("%.02f", event.balancePayAmount), "", "-1"), dataMap -> {
                        orderNo = dataMap.get("OrderNo");
                        String chan = event.channel + "";
                        sendRequest(ApiClient.getInstance().getPayService().createCharge(orderNo, chan), dataMap1 -> {
                                    dismissProgress();
                                    String jsonSt = dataMap1.get("Charge");
                                    Intent mIntent = new Intent(getContext(), PaymentActivity.class);
                                    mIntent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonSt);
                                    startActivityForResult(mIntent, 100);
                                }
                                , throwable -> {
                                    dismissProgress();
                                    LifePayFailureFragment.startWithBalance(getContext(), mChannel, orderNo, event.orderAmount, balanceAmount, 4, "");
                                });
                    },
                    throwable -> {
                        dismissProgress();
                        TipUtils.showError(throwable, getContext());
                    });
        }
        // These events are logged when the requests are issued, before any of them completes.
        Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge","点击去支付");
        if (balanceAmount != 0.0) {
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge","云杉余额");
        }
        trackPayChannel(Integer.parseInt(mChannel));
    }

    /**
     * Rejects an unparseable number before any request, then asks the server for the product
     * matching this number and amount; its ProductId goes into the confirmation dialog.
     */
    private void showRechargeConfirm(double payment) {
        String phone = PhoneUtils.parsePhone(phoneEdit.getText().toString());
        if (TextUtils.isEmpty(phone)) {
            TipUtils.showToast(getString(R.string.login_phone_number_not_right), getContext());
            return;
        }
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPayService().queryProduct(phone, String.format("%.02f", payment), "", "4", ""), dataMap -> {
                    dismissProgress();
                    new PayDetailDialog(getContext(), phone, payment, dataMap.get("ProductId")).show();
                },
                throwable -> {
                    dismissProgress();
                    TipUtils.showError(throwable, getContext());
                });
    }

    /** 记录使用哪种支付方式充值*/
    private void trackPayChannel(int channel) {
        // Codes other than 1, 2 and 3 log nothing.
        switch (channel) {  //支付宝： 1    微信： 2    银联： 3
            case 1:
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "支付宝");
                break;
            case 2:
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "微信");
                break;
            case 3:
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "银联");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Keeps the field as "xxx xxxx xxxx" while typing. It works out a caret position, pos, from
     * the edit; when pos is set it re-spaces the digits, writes them back, resets name, area and
     * pay buttons, and looks up a complete number. pos stays -1 when there is nothing to reformat.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int pos = -1;
        // Deletion or replacement: the caret goes to the edit point, or one step left when a space
        // sits just before it, so it does not stay stuck behind the space.
        if (before > 0) {
            // The nested setText call below replaces the text from index 0, so start is 0 there
            // and pos stays -1, which ends the recursion.
            if (start > 0) {
                pos = start;
                if (s.charAt(start - 1) == ' ') {
                    pos = start - 1;
                }
            }
        } else if (count > 0 && before != count) {
            String str = s.subSequence(start, start + count).toString();
            if (!str.matches("\\d{" + count +"}"))
                str = str.replaceAll("\\D", "");
            // Length of the text once the inserted part is swapped for its digits, minus the
            // 13-character limit. Pasting "01" into the 12-character "138 0013 800" gives 14 - 2 +
            // 2 - 13 = 1, so one digit is dropped and only "0" goes in.
            int excess = s.length() - count + str.length() - 13;
            if (excess > 0) {
                str = str.substring(0, Math.max(0, str.length() - excess));
            }
            s = s.subSequence(0, start) + str + s.subSequence(start + count, s.length());
            pos = start + str.length();
            // Caret 4 or 9 sits just after a digit that formatting moves past a space: typing the
            // fourth digit of "138" gives pos 4, and in "138 0" the caret belongs at 5.
            if (pos == 4 || pos == 9)
                pos++;
        }
        if (pos > -1) {
            String phone = s.toString().replaceAll("\\s", "");
            // Spaces go in after the 3rd digit and, past 7 digits, after the 7th, at index 8 once
            // the first space is in.
            if (phone.length() > 7) {
                phone = new StringBuilder(phone)
                        .insert(3, ' ')
                        .insert(8, ' ')
                        .toString();
            } else if (phone.length() > 3) {
                phone = new StringBuilder(phone)
                        .insert(3, ' ')
                        .toString();
            }
            phoneEdit.setText(phone);
            phoneEdit.setSelection(pos);
            nameText.setText("");
            areaText.setText("");
            setPayButtonsEnabled(PhoneUtils.parsePhone(phone.toString()) != null);
            // 13 characters means 11 digits plus two spaces; only then does the number go to
            // fillContact with no name.
            if (phone.length() == 13 && PhoneUtils.parsePhone(phone.toString()) != null) {
                KeyboardUtils.hideSoftInput(getActivity());
                fillContact(new ContactBean("", phone.toString().replaceAll("\\s", "")));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
