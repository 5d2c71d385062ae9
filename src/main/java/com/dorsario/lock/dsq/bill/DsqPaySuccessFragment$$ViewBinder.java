/*
 * Connects DsqPaySuccessFragment to its layout through ButterKnife: bind stores the amount text,
 * the channel label and the channel icon on the target, and attaches debounced click listeners
 * that call feed and detail. unbind clears only those three stored views, because the two
 * clickable views are never kept in fields.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.lock.R;

public class DsqPaySuccessFragment$$ViewBinder<T extends com.dorsario.lock.dsq.bill.DsqPaySuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountView'");
    target.mAmountView = finder.castView(view, R.id.tv_amount, "field 'mAmountView'");
    view = finder.findRequiredView(source, R.id.zhif, "field 'tv_zhif'");
    target.tv_zhif = finder.castView(view, R.id.zhif, "field 'tv_zhif'");
    view = finder.findRequiredView(source, R.id.iv_pay_icon, "field 'img_zhif'");
    target.img_zhif = finder.castView(view, R.id.iv_pay_icon, "field 'img_zhif'");
    // tv_feed and btn_detail are looked up only to attach listeners, yet findRequiredView still
    // fails if either id is missing.
    view = finder.findRequiredView(source, R.id.tv_feed, "method 'feed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.feed();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_detail, "method 'detail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.detail();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mAmountView = null;
    target.tv_zhif = null;
    target.img_zhif = null;
  }
}
