/*
 * Wires the fragment's annotated view fields and click handlers to the views of an inflated
 * layout. bind looks up each id in the source through the finder, casts it to the field's declared
 * type and stores it on the target. For clickable ids it also attaches a listener that calls back
 * into the target. unbind nulls the same fourteen fields, so bind must run before any of those
 * fields or handlers are used.
 */
package com.dorsario.lock.community.care;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.HaloButton;
import com.dorsario.component.views.SwitchButton;
import com.dorsario.lock.R;

public class CareEditorFragment$$ViewBinder<T extends CareEditorFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if the id is absent from source, and the quoted field or
   * method name feeds that exception's message. A layout missing any of these ids therefore fails
   * at bind time rather than leaving a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cl_enter_edit, "field 'clearableEditText'");
    target.clearableEditText = finder.castView(view, R.id.cl_enter_edit, "field 'clearableEditText'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_parent, "field 'mTvParent' and method 'clickParent'");
    target.mTvParent = finder.castView(view, R.id.tv_parent, "field 'mTvParent'");
    // The debouncing listener suppresses rapid repeated clicks, so a fast double tap on a tag or
    // on the save button invokes the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickParent();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wife, "field 'mTvWife' and method 'clickWife'");
    target.mTvWife = finder.castView(view, R.id.tv_wife, "field 'mTvWife'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWife();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_child, "field 'mTvChild' and method 'clickChild'");
    target.mTvChild = finder.castView(view, R.id.tv_child, "field 'mTvChild'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChild();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other, "field 'mTvOther' and method 'clickOther'");
    target.mTvOther = finder.castView(view, R.id.tv_other, "field 'mTvOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOther();
      }
    });
    // The switch-row start text and the plain start-time text below both call chooseStartTime. The
    // two end-time texts likewise share chooseEndTime.
    view = finder.findRequiredView(source, R.id.tv_start_switch_time, "field 'mTvStartSwitchTime' and method 'chooseStartTime'");
    target.mTvStartSwitchTime = finder.castView(view, R.id.tv_start_switch_time, "field 'mTvStartSwitchTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseStartTime();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_switch_time, "field 'mTvEndSwitchTime' and method 'chooseEndTime'");
    target.mTvEndSwitchTime = finder.castView(view, R.id.tv_end_switch_time, "field 'mTvEndSwitchTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseEndTime();
      }
    });
    // The switch and the two row layouts get no listener here; the fragment attaches the switch's
    // checked listener itself in initViews.
    view = finder.findRequiredView(source, R.id.switch_care_button, "field 'mSwitchButton'");
    target.mSwitchButton = finder.castView(view, R.id.switch_care_button, "field 'mSwitchButton'");
    view = finder.findRequiredView(source, R.id.ll_choose_time, "field 'llChooseTime'");
    target.llChooseTime = finder.castView(view, R.id.ll_choose_time, "field 'llChooseTime'");
    view = finder.findRequiredView(source, R.id.ll_switch_time, "field 'llSwitchTime'");
    target.llSwitchTime = finder.castView(view, R.id.ll_switch_time, "field 'llSwitchTime'");
    // The save button is the one path into save, which validates the form and may send the
    // request.
    view = finder.findRequiredView(source, R.id.btn_send_edit, "field 'mBtn' and method 'save'");
    target.mBtn = finder.castView(view, R.id.btn_send_edit, "field 'mBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime' and method 'chooseStartTime'");
    target.mTvStartTime = finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseStartTime();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime' and method 'chooseEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseEndTime();
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned. The listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.clearableEditText = null;
    target.tvPhone = null;
    target.mTvParent = null;
    target.mTvWife = null;
    target.mTvChild = null;
    target.mTvOther = null;
    target.mTvStartSwitchTime = null;
    target.mTvEndSwitchTime = null;
    target.mSwitchButton = null;
    target.llChooseTime = null;
    target.llSwitchTime = null;
    target.mBtn = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
  }
}
