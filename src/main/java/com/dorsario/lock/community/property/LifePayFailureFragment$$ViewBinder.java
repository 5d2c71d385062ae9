/*
 * Binds the pay-failure screen's views to its fields and click handler. `bind` finds the amount
 * text and the OK button by id, casts them into the target's fields, and puts a debounced listener
 * on the feedback view that calls `feed`. `unbind` clears only the two fields.
 */
package com.dorsario.lock.community.property;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;

public class LifePayFailureFragment$$ViewBinder<T extends LifePayFailureFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountView'");
    target.mAmountView = finder.castView(view, R.id.tv_amount, "field 'mAmountView'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnDetail'");
    target.mBtnDetail = finder.castView(view, R.id.btn_ok, "field 'mBtnDetail'");
    // The feedback view is not kept in a field. Only its listener holds `target`, so `unbind` has
    // nothing to clear for it.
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
