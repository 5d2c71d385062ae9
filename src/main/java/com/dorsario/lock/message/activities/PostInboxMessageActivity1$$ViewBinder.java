/*
 * Connects the views of a PostInboxMessageActivity1 to its fields and handler methods. bind looks
 * up each id in source through the ButterKnife finder and casts the view to the field's type. It
 * stores the view on target and attaches touch or click listeners that call back into target. bind
 * must run before the activity reads any of these fields, and after unbind they are null again.
 */
package com.dorsario.lock.message.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.component.tab.IndicatorLayout;
import com.dorsario.lock.R;
import com.dorsario.lock.message.widget.SimpleHorizontalListview;

public class PostInboxMessageActivity1$$ViewBinder<T extends PostInboxMessageActivity1> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent from source, so every
   * id listed here must exist in the layout; the description strings appear only in that error
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_start_record, "field 'mStartRecordView' and method 'onTouch'");
    target.mStartRecordView = finder.castView(view, R.id.iv_start_record, "field 'mStartRecordView'");
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // No listener is attached here; the view is only stored on target.
    view = finder.findRequiredView(source, R.id.iv_record_wave, "field 'mWaveView'");
    target.mWaveView = finder.castView(view, R.id.iv_record_wave, "field 'mWaveView'");
    view = finder.findRequiredView(source, R.id.iv_play_pause, "field 'mPlayPauseView' and method 'playOrPause'");
    target.mPlayPauseView = finder.castView(view, R.id.iv_play_pause, "field 'mPlayPauseView'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playOrPause();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_del_record, "field 'mDelView' and method 'delRecord'");
    target.mDelView = finder.castView(view, R.id.iv_del_record, "field 'mDelView'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_send_record, "field 'mSendView' and method 'sendMessage'");
    target.mSendView = finder.castView(view, R.id.iv_send_record, "field 'mSendView'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_record_status, "field 'mRecordStatusView'");
    target.mRecordStatusView = finder.castView(view, R.id.tv_record_status, "field 'mRecordStatusView'");
    view = finder.findRequiredView(source, R.id.tv_hint_message, "field 'mHintMessage'");
    target.mHintMessage = finder.castView(view, R.id.tv_hint_message, "field 'mHintMessage'");
    view = finder.findRequiredView(source, R.id.sv_message_key_contact, "field 'mKeyContactView'");
    target.mKeyContactView = finder.castView(view, R.id.sv_message_key_contact, "field 'mKeyContactView'");
    // Stored without castView because the field is a plain View; mAudioActionView below is handled
    // the same way.
    view = finder.findRequiredView(source, R.id.ll_record_duration, "field 'mRecordDurationView'");
    target.mRecordDurationView = view;
    view = finder.findRequiredView(source, R.id.iv_left_audio, "field 'mLeftAudioView'");
    target.mLeftAudioView = finder.castView(view, R.id.iv_left_audio, "field 'mLeftAudioView'");
    view = finder.findRequiredView(source, R.id.iv_right_audio, "field 'mRightAudioView'");
    target.mRightAudioView = finder.castView(view, R.id.iv_right_audio, "field 'mRightAudioView'");
    view = finder.findRequiredView(source, R.id.tv_record_duration, "field 'mDurationView'");
    target.mDurationView = finder.castView(view, R.id.tv_record_duration, "field 'mDurationView'");
    view = finder.findRequiredView(source, R.id.tab_indicator, "field 'mIndicatorLayout'");
    target.mIndicatorLayout = finder.castView(view, R.id.tab_indicator, "field 'mIndicatorLayout'");
    view = finder.findRequiredView(source, R.id.et_message_text, "field 'mMessageTextView'");
    target.mMessageTextView = finder.castView(view, R.id.et_message_text, "field 'mMessageTextView'");
    view = finder.findRequiredView(source, R.id.rl_audio_action, "field 'mAudioActionView'");
    target.mAudioActionView = view;
    view = finder.findRequiredView(source, R.id.csiv_receiver_edit, "field 'mPhoneEdit'");
    target.mPhoneEdit = finder.castView(view, R.id.csiv_receiver_edit, "field 'mPhoneEdit'");
    view = finder.findRequiredView(source, R.id.shlv_key_list, "field 'mKeyListView'");
    target.mKeyListView = finder.castView(view, R.id.shlv_key_list, "field 'mKeyListView'");
    view = finder.findRequiredView(source, R.id.shlv_contact_list, "field 'mContactListView'");
    target.mContactListView = finder.castView(view, R.id.shlv_contact_list, "field 'mContactListView'");
    view = finder.findRequiredView(source, R.id.select_phone_img, "field 'mSelectedImageView' and method 'chooseContact'");
    target.mSelectedImageView = finder.castView(view, R.id.select_phone_img, "field 'mSelectedImageView'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseContact();
      }
    });
    // This view gets a click handler but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tv_quit, "method 'quit'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quit();
      }
    });
  }

  /**
   * Nulls the 19 fields that bind sets so the views can be released; the listeners attached in
   * bind stay on the views and still reference target.
   */
  @Override public void unbind(T target) {
    target.mStartRecordView = null;
    target.mWaveView = null;
    target.mPlayPauseView = null;
    target.mDelView = null;
    target.mSendView = null;
    target.mRecordStatusView = null;
    target.mHintMessage = null;
    target.mKeyContactView = null;
    target.mRecordDurationView = null;
    target.mLeftAudioView = null;
    target.mRightAudioView = null;
    target.mDurationView = null;
    target.mIndicatorLayout = null;
    target.mMessageTextView = null;
    target.mAudioActionView = null;
    target.mPhoneEdit = null;
    target.mKeyListView = null;
    target.mContactListView = null;
    target.mSelectedImageView = null;
  }
}
