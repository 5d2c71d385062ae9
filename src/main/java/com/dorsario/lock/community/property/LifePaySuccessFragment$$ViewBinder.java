/*
 * Binds the pay-success screen's views to its fields and click handler. `bind` finds the amount
 * text and the detail button by id, casts them into the target's fields, and gives the feedback
 * view a debounced listener that calls `feed`. `unbind` nulls just those two fields.
 */
package com.dorsario.lock.community.property;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.lock.R;

public class LifePaySuccessFragment$$ViewBinder<T extends LifePaySuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountView'");
    target.mAmountView = finder.castView(view, R.id.tv_amount, "field 'mAmountView'");
    view = finder.findRequiredView(source, R.id.btn_detail, "field 'mBtnDetail'");
    target.mBtnDetail = finder.castView(view, R.id.btn_detail, "field 'mBtnDetail'");
    // The feedback view is used only to attach the listener. Because it is not stored in a field,
    // `unbind` leaves it alone.
    view = finder.findRequiredView(source, R.id.tv_feed, "method 'feed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feed();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mAmountView = null;
    target.mBtnDetail = null;
  }
}
