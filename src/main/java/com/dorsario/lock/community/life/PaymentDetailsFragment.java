/*
 * Shows the details of one payment order passed in as a parcelable argument, and lets the user
 * resume payment, cancel an unpaid order or call customer service. start() packs the order into
 * the arguments, onViewCreated reads it back, initViews binds the views and bindData fills them.
 * Continuing payment asks the server for a charge and hands it to the Ping++ PaymentActivity.
 * onActivityResult then routes the result to the success or failure pages, checking non-success
 * results with the server first. Leaving through finish() closes this activity and posts
 * FinishPageEvent, which pages subscribed to it, including other instances of this one, also close
 * on.
 */
package com.dorsario.lock.community.life;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.permission.PermissionHelper;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.event.FinishPageEvent;
import com.dorsario.lock.community.event.OrderCancelEvent;
import com.dorsario.lock.community.pay.TelOrderHistoryFragment;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.property.LifePayFailureFragment;
import com.dorsario.lock.community.property.LifePaySuccessFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.event.UserRefreshEvent;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

/**
 * 生活缴费详情页面
 */
public class PaymentDetailsFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**标题*/
    private AppTitleBar titleBar;
    /**缴费单位名称*/
    private TextView oddNumbersText;
    /**支付金额*/
    private TextView amountText;
    /**支付状态*/
    private TextView stateText;
    /**支付渠道名称*/
    private TextView payChannelText;
    /**支付渠道图标*/
    private ImageView payChannelIcon;
    /**折叠箭头图标*/
    private ImageView arrowImage;
    /**创建时间面板*/
    private RelativeLayout createTimeLayout;
    /**优惠折扣面板*/
    private CommonListItemView couponItem;
    /**余额抵用面板*/
    private CommonListItemView balanceItem;
    /**额外面板*/
    private LinearLayout extraLayout;
    /**创建时间内容*/
    private TextView timeText;
    /**继续支付按键*/
    private HaloButton continueButton;
    /**取消订单按键*/
    private TextView cancelText;
    /**遇到问题*/
    private TextView doubtText;
    /**订单电话*/
    private TextView phoneText;
    /**订单编号*/
    private CommonListItemView orderNumberItem;
    /**流水编号*/
    private CommonListItemView serialNumberItem;
    /**折叠创建时间布局*/
    private LinearLayout timeLayout;
    /**分割线*/
    private View dividerView;
    /**创建时间面板是否展开*/
    boolean expanded = false;
    /**话费充值单号布局*/
    private LinearLayout phoneLayout;
    /**充值手机号*/
    private CommonListItemView phoneNumberItem;
    /**充值金额*/
    private CommonListItemView phoneAmountItem;
    /**充值对象*/
    private CommonListItemView phoneObjectItem;
    /**缴费信息*/
    private OrderDetailBean orderDetail;

    /**
     * Opens this fragment inside a TitleBarFragmentActivity titled with the order-details string.
     * The bean travels under the "orderdetailbean" key, and onViewCreated must read it back with
     * the same key.
     */
    public static void start(Context context, OrderDetailBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("orderdetailbean", bean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.pay_order_details), args, PaymentDetailsFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paymentdetails, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = getTitleBar();
        // The cancel button lives in the title bar and starts hidden; bindData shows it only for
        // Status 0 orders. Its clicks reach onClick under the right_title_bar id.
        cancelText = titleBar.addRightTextButton(getString(R.string.my_query_cancel), this);
        cancelText.setVisibility(View.GONE);
        // Read before initViews because bindData dereferences orderDetail throughout; a missing
        // argument would fail there.
        orderDetail = getArguments().getParcelable("orderdetailbean");
        // Any FinishPageEvent closes the hosting activity, including the one this page's own
        // finish() posts, so stacked payment pages close together.
        subscribeEvent(FinishPageEvent.class, list -> getActivity().finish());
        initViews(view);
    }

    public void initViews(View view) {
        timeLayout = (LinearLayout) view.findViewById(R.id.layout_time);
        dividerView = view.findViewById(R.id.company_divider);
        oddNumbersText = (TextView) view.findViewById(R.id.odd_numbers);
        amountText = (TextView) view.findViewById(R.id.payment_money);
        stateText = (TextView) view.findViewById(R.id.payment_state);
        payChannelText = (TextView) view.findViewById(R.id.tv_zhif);
        payChannelIcon = (ImageView) view.findViewById(R.id.iv_zhif);
        arrowImage = (ImageView) view.findViewById(R.id.arrow_img);
        createTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_create_time);
        couponItem = (CommonListItemView) view.findViewById(R.id.tv_default_company);
        balanceItem = (CommonListItemView) view.findViewById(R.id.tv_balance_amount);
        extraLayout = (LinearLayout) view.findViewById(R.id.layout_ext);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        continueButton = (HaloButton) view.findViewById(R.id.btn_continue);

        doubtText = (TextView) view.findViewById(R.id.order_doubt);
        phoneText = (TextView) view.findViewById(R.id.order_phone);
        orderNumberItem = (CommonListItemView) view.findViewById(R.id.order_number);
        serialNumberItem = (CommonListItemView) view.findViewById(R.id.serial_number);

        phoneLayout = (LinearLayout) view.findViewById(R.id.layout_phone);
        phoneNumberItem = (CommonListItemView) view.findViewById(R.id.phone_number);
        phoneAmountItem = (CommonListItemView) view.findViewById(R.id.phone_amount);
        phoneObjectItem = (CommonListItemView) view.findViewById(R.id.phone_object);

        createTimeLayout.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        doubtText.setOnClickListener(this);
        // bindData runs once, after every view field is assigned, since it writes to all of them.
        bindData();
    }

    private void bindData() {
        // The icon gets explicit bounds from its intrinsic size because setCompoundDrawables draws
        // a drawable only within the bounds it has been given.
        Drawable drawable = getResources().getDrawable(orderDetail.getIconId());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        oddNumbersText.setCompoundDrawables(drawable, null, null, null);
        oddNumbersText.setText(orderDetail.companyName);
        // Amounts are formatted to two decimals, for example an Amount of 12.5 shows as "-
        // ¥12.50".
        amountText.setText("- ¥" + String.format("%.02f", orderDetail.Amount));
        stateText.setText(orderDetail.getPayStatusName());
        stateText.setTextColor(orderDetail.getStateColor());
        payChannelIcon.setImageResource(orderDetail.getResourceIdByZhiFu());
        payChannelText.setText(getChannelName(orderDetail.ThirdChannel));
        orderNumberItem.setRightText(orderDetail.OrderNo);
        serialNumberItem.setRightText(orderDetail.BillNo);
        // The coupon and balance rows are hidden when their amount is exactly zero; otherwise they
        // show the deduction in the same two-decimal format.
        if (orderDetail.CouponAmount == 0) {
            couponItem.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            couponItem.setRightText("已使用 - ¥" + String.format("%.02f", orderDetail.CouponAmount));
            dividerView.setVisibility(View.VISIBLE);
        }
        if (orderDetail.BalanceAmount == 0) {
            balanceItem.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            balanceItem.setRightText("已使用 - ¥" + String.format("%.02f", orderDetail.BalanceAmount));
            dividerView.setVisibility(View.VISIBLE);
        }
        // Status 0 reveals the cancel and continue actions and hides the help link; other statuses
        // keep the layout defaults.
        if (orderDetail.Status == 0) {
            cancelText.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            doubtText.setVisibility(View.GONE);
        }
        // For type 4 orders the phone text appears only when Status is 3 or 4.
        if (orderDetail.type == 4 && (orderDetail.Status == 3 || orderDetail.Status == 4)) {
            phoneText.setVisibility(View.VISIBLE);
        }
        timeText.setText(orderDetail.CreateTime);
        // Type 4 orders fill the phone-recharge block: the number comes from BillKey, plus the
        // amount and companyName as the target. Other types instead get one inflated row per ext
        // key/value pair, appended to extraLayout.
        if (orderDetail.type == 4) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneNumberItem.setRightText(orderDetail.BillKey);
            phoneAmountItem.setRightText("¥" + String.format("%.02f", orderDetail.Amount));
            phoneObjectItem.setRightText(orderDetail.companyName);
        } else {
            phoneLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.VISIBLE);
            // The size check only skips the loop; an empty ext list leaves extraLayout visible but
            // empty.
            if (orderDetail.ext.size() > 0) {
                for (int i = 0; i < orderDetail.ext.size(); i++) {
                    // Each row is inflated against extraLayout with attachToRoot false, so it
                    // takes that parent's layout params, and is then added explicitly.
                    CommonListItemView itemView = (CommonListItemView) LayoutInflater.from(getActivity()).inflate(R.layout.payment_details_item, extraLayout, false);
                    itemView.setText(orderDetail.ext.get(i).key);
                    itemView.setRightText(orderDetail.ext.get(i).value);
                    extraLayout.addView(itemView);
                }
            }
        }
    }

    /**
     * Maps ThirdChannel 1, 2 and 3 to the zhifubao, wechat_pay and union_pay strings. Any other
     * value, including 0, shows "余额支付".
     */
    private String getChannelName(int ThirdChannel) {
        getString(R.string.zhifubao);
        return ThirdChannel == 1 ? getString(R.string.zhifubao) : ThirdChannel == 2 ? getString(R.string.wechat_pay) : ThirdChannel == 3 ? getString(R.string.union_pay) : "余额支付";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_title_bar://取消
                showCancelDialog(getActivity());
                break;
            // Tapping the creation-time row toggles expanded, showing or hiding timeLayout and
            // flipping the arrow. The flag starts false, so the first tap expands the row.
            case R.id.rl_create_time:
                if (expanded) {
                    expanded = false;
                    timeLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_bottom);
                } else {
                    expanded = true;
                    timeLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_top);
                }
                break;
            case R.id.btn_continue://继续
                pay();
                break;
            case R.id.order_doubt://遇到问题
                showServiceCallDialog(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 去支付
     */
    private void pay() {
        // The success lambda dismisses this progress before it launches payment; the error path
        // passes straight to defaultRetrofitErrorHandle.
        showWaitingProgress();
        // Requests a charge for this order number, with the stored channel sent as a string;
        // channel 2, for example, is sent as "2".
        sendRequest(ApiClient.getInstance().getOrderService().createCharge(orderDetail.OrderNo, orderDetail.ThirdChannel + ""),
                createOrderBean -> {
                    dismissProgress();
                    String charge = createOrderBean.get("Charge");
                    Intent intent = new Intent(getContext(), PaymentActivity.class);
                    // The "Charge" entry of the response map is passed under PaymentActivity's
                    // charge extra key. The result comes back to onActivityResult with
                    // Pingpp.REQUEST_CODE_PAYMENT.
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
                }, this::defaultRetrofitErrorHandle);
    }

    /**
     * 取消订单
     */
    private void showCancelDialog(Activity activity) {
        // The dialog cannot be cancelled, so the user must choose a button. Only OK triggers
        // cancelOrder; the negative button just closes the dialog.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.hideTitle();
        dialog.setMessage("确定取消订单?");
        dialog.setPositiveButton(R.string.ok, v -> cancelOrder(orderDetail.OrderNo));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    private void cancelOrder(String OrderNo) {
        Observable call = ApiClient.getInstance().getOrderService().cancelOrder(OrderNo);
        showWaitingProgress();
        // On success, OrderCancelEvent and UserRefreshEvent tell other screens about the change.
        // The page then closes only its own activity, without posting FinishPageEvent.
        sendRequest(call, result -> {
            dismissProgress();
            TipUtils.show(getString(R.string.security_number_cancel_success), getContext());
            EventBus.getDefault().post(new OrderCancelEvent());
            EventBus.getDefault().post(new UserRefreshEvent());
            getActivity().finish();
        }, error -> {
            dismissProgress();
            defaultRetrofitErrorHandle(error);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request code with RESULT_OK is handled; any other combination leaves
        // the page as it is.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // A "success" result goes straight to onPaySuccess. Any other result is first
                // checked against the server, so an order the server reports as paid still reaches
                // the success page.
                if ("success".equals(result)) {
                    onPaySuccess();
                } else {
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getOrderService().checkOrder(orderDetail.OrderNo),
                            bean -> {
                                dismissProgress();
                                // Server status 3 counts as paid. Every other status, and a failed
                                // check, fall back to handlePayFailure with the original client
                                // result.
                                switch (bean.status) {
                                    case 3://成功
                                        onPaySuccess();
                                        break;
                                    default://默认
                                        handlePayFailure(result);
                                        break;
                                }
                            },
                            listsub -> {
                                dismissProgress();
                                handlePayFailure(result);
                            });
                }
            }
        }
    }

    /**
     * 支付失败的状态处理
     */
    private void handlePayFailure(String result) {
        // For "cancel" the code logs an analytics event and opens the order history for the
        // order's type: the phone-recharge history for type 4, the life-order history otherwise.
        // For "invalid" it names the payment app that is not installed, then opens the same
        // history. Any other result opens the failure page with the order's amounts.
        if (TextUtils.equals("cancel", result)) {
            // type is compared here as a string, which gives the same outcome as the integer check
            // type == 4 used elsewhere.
            if (TextUtils.equals("" + orderDetail.type, "4")) {
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "取消支付");
                TelOrderHistoryFragment.start(getContext());
            } else {
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Life_Order", "取消支付");
                LifeOrderHistoryFragment.start(getContext());
            }
            finish();
        } else if (TextUtils.equals("invalid", result)) {
            // Starts as 支付宝, so a channel outside 1 to 3 still names it in the tip.
            String moduleName = "支付宝";
            if (TextUtils.equals("1", "" + orderDetail.ThirdChannel)) {
                moduleName = "支付宝";
            } else if (TextUtils.equals("2", "" + orderDetail.ThirdChannel)) {
                moduleName = "微信";
            } else if (TextUtils.equals("3", "" + orderDetail.ThirdChannel)) {
                moduleName = "银联";
            }
            TipUtils.show("您还未安装" + moduleName, getContext());
            if (orderDetail.type == 4) {
                TelOrderHistoryFragment.start(getContext());
            } else {
                LifeOrderHistoryFragment.start(getContext());
            }
            finish();
        } else {
            LifePayFailureFragment.startWithBalance(getContext(), "" + orderDetail.ThirdChannel, orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount, orderDetail.type, orderDetail.invoiceNotice);
            finish();
        }
    }

    /**
     * 支付成功的状态处理
     */
    private void onPaySuccess() {
        // The analytics event fires only for type 4, before the payment result is queried.
        showWaitingProgress(null);
        if (orderDetail.type == 4) {
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "充值成功");
        }

        // The client has already reported success, so both callbacks show the success tip and open
        // the success page. Only the success path passes the coupon from the response; the error
        // path passes null.
        sendRequest(ApiClient.getInstance().getOrderService().queryPayResult(orderDetail.OrderNo),
                o -> {
                    TipUtils.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                    if (TextUtils.isEmpty(orderDetail.CouponId)) {
                        LifePaySuccessFragment.start(getContext(), "" + orderDetail.ThirdChannel, orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount, orderDetail.CouponAmount, o.coupon, orderDetail.type, orderDetail.invoiceNotice);
                    } else {
                        LifePaySuccessFragment.start(getContext(), "" + orderDetail.ThirdChannel, orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount, orderDetail.CouponAmount, o.coupon, orderDetail.type, orderDetail.invoiceNotice);
                    }
                    finish();
                },
                error -> {
                    TipUtils.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                    LifePaySuccessFragment.start(getContext(), "" + orderDetail.ThirdChannel, orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount, orderDetail.CouponAmount, null, orderDetail.type, orderDetail.invoiceNotice);
                    finish();
                });
    }

    /**
     * Also posting FinishPageEvent closes the other open pages subscribed to it, not just this
     * activity.
     */
    private void finish() {
        getActivity().finish();
        EventBus.getDefault().post(new FinishPageEvent());
    }

    /**
     * 遇到问题
     */
    private void showServiceCallDialog(Activity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.hideTitle();
        dialog.setMessage("将拨通示例客服电话");
        dialog.setPositiveButton(R.string.ok, v -> {
            // With CALL_PHONE granted the call starts at once. Otherwise permission is requested
            // with code 104, and the call is placed later in onPermissionsGranted.
            if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + getString(R.string.setting_about_telephone_details)));
                startActivity(intent);
            } else {
                PermissionHelper.requestPermissions(this, 104, Manifest.permission.CALL_PHONE);
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Builds the same CALL intent as the dialog path. requestCode is not checked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + getString(R.string.setting_about_telephone_details)));
        startActivity(intent);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial only explains that the permission is needed; the request is not retried.
        MessageDialog.showMessage(getActivity(), false, "请开启拨打电话相关的权限，否则无法使用相关功能");
    }
}
