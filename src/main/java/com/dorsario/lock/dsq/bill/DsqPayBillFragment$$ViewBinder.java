/*
 * Connects DsqPayBillFragment's annotated fields and handlers to the views of an inflated layout
 * through ButterKnife. bind looks up each required view in source, casts it where the field type
 * is narrower than View, and stores it on the target. It then attaches listeners: debounced click
 * listeners on the three channel rows and the pay button, and a checked-change listener on the
 * protocol checkbox. unbind clears the stored view fields so the fragment keeps no references to
 * views that are gone.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.lock.R;

public class DsqPayBillFragment$$ViewBinder<T extends com.dorsario.lock.dsq.bill.DsqPayBillFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so removing any of these ids from the layout breaks binding at runtime.
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mOrderAmountView'");
    target.mOrderAmountView = finder.castView(view, R.id.tv_amount, "field 'mOrderAmountView'");
    view = finder.findRequiredView(source, R.id.tv_bill_count, "field 'mBillCountView'");
    target.mBillCountView = finder.castView(view, R.id.tv_bill_count, "field 'mBillCountView'");
    view = finder.findRequiredView(source, R.id.tv_order_no, "field 'mOrderNoView'");
    target.mOrderNoView = finder.castView(view, R.id.tv_order_no, "field 'mOrderNoView'");
    view = finder.findRequiredView(source, R.id.tv_count_down, "field 'mCountDownView'");
    target.mCountDownView = finder.castView(view, R.id.tv_count_down, "field 'mCountDownView'");
    view = finder.findRequiredView(source, R.id.rl_pay_type_alipay, "field 'mAliPayChannelView' and method 'selectPayType'");
    // Channel rows are stored as plain View with no cast, so any view type works for these ids;
    // all three rows share selectPayType, which receives the row that was clicked.
    target.mAliPayChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.selectPayType(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_pay_type_weixin, "field 'mWeixinChannelView' and method 'selectPayType'");
    target.mWeixinChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.selectPayType(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_pay_type_uppay, "field 'mUpayyChannelView' and method 'selectPayType'");
    target.mUpayyChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.selectPayType(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_property_pay, "field 'mPayBtn' and method 'pay'");
    target.mPayBtn = finder.castView(view, R.id.btn_property_pay, "field 'mPayBtn'");
    // DebouncingOnClickListener drops rapid repeat clicks, which limits double taps from firing
    // pay() and its charge request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.pay();
      }
    });
    // The checkbox is only cast here and never stored, so unbind has nothing to clear for it; its
    // listener forwards just the new checked state.
    view = finder.findRequiredView(source, R.id.cb_user_protocol, "method 'onProtocolChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onProtocolChanged(isChecked);
        }
      });
  }

  /**
   * Listeners stay attached to the views; only the fragment's own references are dropped.
   */
  @Override public void unbind(T target) {
    target.mOrderAmountView = null;
    target.mBillCountView = null;
    target.mOrderNoView = null;
    target.mCountDownView = null;
    target.mAliPayChannelView = null;
    target.mWeixinChannelView = null;
    target.mUpayyChannelView = null;
    target.mPayBtn = null;
  }
}
