/*
 * Lets the user hold a button to record a voice message, review it, pick a key and a recipient,
 * and send it as an inbox message. Pressing the record button starts the shared RecordManager. Its
 * callbacks update the countdown and, when recording completes, keep the file path; the wave
 * animation's stop callback then reveals the key/contact panel and the send controls. Keys come
 * from the local database and fill one horizontal list, and choosing a key fetches recommended
 * contacts into a second list; the phone book offers another way to set the recipient. Sending
 * uploads the audio first, then creates the message with the returned file key, saves it locally
 * and closes the screen. A tab indicator switches between the audio controls and a text field,
 * watching panel height changes to follow the soft keyboard.
 */
package com.dorsario.lock.message.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.squareup.okhttp.MediaType;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.baselib.format.Logger;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.AvatarColors;
import com.dorsario.component.util.KeyboardUtils;
import com.dorsario.component.util.StatusBarUtils;
import com.dorsario.component.tab.IndicatorLayout;
import com.dorsario.component.views.AvatarDrawable;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.db.helper.DbMessageHelper;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.ClearEvent;
import com.dorsario.lock.key.event.KeyTaskEvent;
import com.dorsario.lock.key.utils.KeyNameUtil;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.message.MessageBuilder;
import com.dorsario.lock.message.MessageHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.message.record.RecordManager;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.message.widget.CircleSelectedImageView;
import com.dorsario.lock.message.widget.SimpleHorizontalListview;
import com.dorsario.lock.network.RequestBodies;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.UploadBean;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.util.AppLog;
import com.dorsario.lock.util.AudioPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class PostInboxMessageActivity1 extends BaseFragmentActivity implements OnRecordListener, IndicatorLayout.Callback, SimpleHorizontalListview.OnItemSelectedListener {

  /**
   * Bound by ButterKnife.bind in onCreate, so none of these views may be used before that call.
   */
  @Bind(R.id.shlv_key_list) SimpleHorizontalListview mKeyListView;
  @Bind(R.id.shlv_contact_list) SimpleHorizontalListview mContactListView;
  @Bind(R.id.select_phone_img) ImageView mSelectedImageView;
  @Bind(R.id.csiv_receiver_edit) EditText mPhoneEdit;
  @Bind(R.id.tv_hint_message) TextView mHintMessage;
  @Bind(R.id.iv_start_record) ImageView mStartRecordView;
  @Bind(R.id.iv_play_pause) ImageView mPlayPauseView;
  @Bind(R.id.iv_send_record) TextView mSendView;
  @Bind(R.id.iv_del_record) TextView mDelView;
  @Bind(R.id.iv_record_wave) ImageView mWaveView;
  @Bind(R.id.tv_record_duration) TextView mDurationView;
  @Bind(R.id.tv_record_status) TextView mRecordStatusView;
  @Bind(R.id.ll_record_duration) View mRecordDurationView;
  @Bind(R.id.tab_indicator) IndicatorLayout mIndicatorLayout;
  @Bind(R.id.iv_left_audio) ImageView mLeftAudioView;
  @Bind(R.id.iv_right_audio) ImageView mRightAudioView;
  @Bind(R.id.rl_audio_action) View mAudioActionView;
  @Bind(R.id.et_message_text) EditText mMessageTextView;
  @Bind(R.id.sv_message_key_contact) ScrollView mKeyContactView;

  /**
   * Maps a key's type to its list icon. initKeyIcons fills it, and loadKeys gives any type without
   * an entry the generic icon.
   */
  final SparseArray<Integer> keyIconResIds = new SparseArray<>();

  /**
   * Non-null only while the record wave runs; cancelRecordWave uses it to tell whether there is
   * anything to stop.
   */
  private ViewAnimator waveAnimator;
  /**
   * True from startRecording until the first stopRecord, so the recorder and audio focus are
   * released once even when both the 60-second limit and the finger lift call stopRecord.
   */
  private boolean recording;
  /**
   * Path of the last accepted recording, or null when there is none. onDestroy deletes whatever
   * file is still held here, and a successful send clears it first so the file survives.
   */
  private String recordPath;
  /**
   * Elapsed recording time in milliseconds, as last reported by notifySampleResult; it feeds the
   * labels and the sent duration.
   */
  private long recordDuration;
  private RecordManager voiceRecorder;
  private AudioPlayerManager voicePlayer;
  /**
   * The pending recommended-contacts request, cancelled by loadContacts before a new one starts.
   */
  private Subscription keyContactSubscription;
  /**
   * The layout listener added by the latest tab change, kept so the next change can remove it even
   * if it never acted.
   */
  private ViewTreeObserver.OnGlobalLayoutListener keyContactLayoutListener;

  private KeyBean selectedKey;
  private DBUser selectedUser;
  /**
   * True when the recipient came from the recommended list and false after a phone book pick;
   * onItemSelected uses it to drop a recommended recipient when the key changes.
   */
  private boolean contactPicked;
  /**
   * While true, a touch on the audio action area closes the screen. It turns false once a
   * recording stops or the text tab is shown, and true again when the audio tab's keyboard closes.
   */
  private boolean canQuitOnTouch = true;
  /**
   * Set by onRecordCompleted for recordings under one second and read by stopRecord to choose
   * which button to show.
   */
  private boolean recordTooShort = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_post_inbox_msg1);
    StatusBarUtils.setStatusBarColor(this, 0);

    ButterKnife.bind(this);

    // The key/contact panel and the send controls stay hidden until a recording is accepted;
    // showKeyContactPanel and showSendControls reveal them.
    mKeyContactView.setVisibility(View.INVISIBLE);
    mDelView.setVisibility(View.GONE);
    mSendView.setVisibility(View.GONE);

    mIndicatorLayout.setCallBack(this);
    mKeyListView.setOnItemSelectedListener(this);
    mContactListView.setOnItemSelectedListener(this);

    // Both entrance animations wait for the views to be measured before sliding and fading them
    // in.
    ViewAnimator.animate(mHintMessage)
        .waitForHeight()
        .alpha(0, 1)
        .scale(1.2f, 1)
        .dp()
        .translationY(80, 0)
        .decelerate()
        .duration(600)
        .start();

    ViewAnimator.animate(mRecordStatusView)
        .waitForHeight()
        .alpha(0, 1)
        .dp()
        .translationY(20, 0)
        .decelerate()
        .duration(600)
        .start();

    // Icons are mapped before loadKeys builds the list. allowRetry is true so that an empty key
    // list can trigger one refresh and reload.
    initKeyIcons();
    loadKeys(true);

    voicePlayer = AudioPlayerManager.getInstance();
    voiceRecorder = RecordManager.getInstance();
    // The recorder is a shared instance, so this activity registers as its listener here and
    // unregisters in onDestroy.
    voiceRecorder.setRecordListener(this);

    // Returning false when quitting is not allowed lets the touch pass on instead of consuming it.
    findViewById(R.id.rl_audio_action).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (canQuitOnTouch) {
          finish();
          return true;
        } else return false;
      }
    });

    // The phone field stays disabled, and the edit_view overlay answers taps with a hint, until a
    // key is chosen in onItemSelected or chooseContact.
    mPhoneEdit.setEnabled(false);
    findViewById(R.id.edit_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TipUtils.showToast(getString(R.string.please_select_the_key), PostInboxMessageActivity1.this);
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Detaching first stops the shared recorder from calling back into this destroyed activity.
    voiceRecorder.setRecordListener(null);

    // A recording still held here was never sent, so its file is removed.
    if (recordPath != null)
      FileUtils.delete(recordPath);

    ShakeManager.getInstance(getApplicationContext()).stop();

    super.onDestroy();
  }

  @OnTouch(R.id.iv_start_record)
  boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startRecording();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        stopRecord();
        break;
    }
    return true;
  }

  private void startRecording() {
    recording = true;
    recordTooShort = false;

    // Audio focus is taken for the recording and given back in stopRecord.
    voicePlayer.requestFocus();
    voiceRecorder.startRecord();
    showRecordWave();
    startWaveAnimation();
  }

  private void stopRecord() {
    // Uses recordTooShort as last set by onRecordCompleted: the record button comes back normally,
    // and the play button is shown instead when the flag is set.
    if (!recordTooShort) {
      mPlayPauseView.setVisibility(View.INVISIBLE);
      mStartRecordView.setVisibility(View.VISIBLE);
    } else {
      mStartRecordView.setVisibility(View.INVISIBLE);
      mPlayPauseView.setVisibility(View.VISIBLE);
    }

    // The guard stops the recorder only once. canQuitOnTouch turns false so a touch on the audio
    // area no longer closes the screen, whose onDestroy would delete the file.
    if (recording) {
      recording = false;
      canQuitOnTouch = false;
      voiceRecorder.stopRecord();
      voicePlayer.abandonFocus();
    }

    // Ending the wave runs the onStop callback set in showRecordWave, which after 150 ms shows
    // either the send controls or the status hint.
    cancelRecordWave();
    stopWaveAnimation();
  }

  @OnClick(R.id.iv_del_record)
  void delRecord() {
    // Deletion waits for confirmation. On OK the screen returns to its pre-recording look, with
    // delete and send disabled, any playback stopped and the file removed.
    final MessageDialog dialog = new MessageDialog(this);
    dialog.setTitle(getString(R.string.del_record_tip));
    dialog.setPositiveButton(R.string.ok, v -> {
      mStartRecordView.setVisibility(View.VISIBLE);
      mDelView.setEnabled(false);
      mSendView.setEnabled(false);
      mRecordDurationView.setVisibility(View.GONE);
      mRecordStatusView.setVisibility(View.VISIBLE);
      mPlayPauseView.setVisibility(View.INVISIBLE);
      voicePlayer.stop();

      if (recordPath != null) {
        FileUtils.delete(recordPath);
        recordPath = null;
      }
    });
    dialog.setNegativeButton(R.string.cancel, null);
    dialog.show();
  }

  @OnClick(R.id.iv_play_pause)
  void playOrPause() {
    // There is nothing to play if the path was cleared or its file is gone.
    if (!hasRecordFile())
      return;

    // Once playback has started, later taps toggle pause and resume, and the button's selected
    // state is set to the state being entered.
    if (voicePlayer.hasStarted()) {
      boolean isPlaying = voicePlayer.isPlaying();
      mPlayPauseView.setSelected(!isPlaying);

      if (isPlaying) {
        stopWaveAnimation();
        voicePlayer.pause(recordPath);
      } else {
        startWaveAnimation();
        voicePlayer.resume(recordPath);
      }

    } else {
      // The first tap starts playback, and this listener drives the button and the side animation
      // from the player's state codes.
      voicePlayer.play(recordPath, new OnPlayListener() {

        @Override
        public void onRequestStart(String path) {
        }

        @Override
        public void onPlayStateListener(String path, int state) {
          // States 1 and 5 give the playing look and 2, 3 and 6 the idle look. All of them except
          // 3 reset the label to the full duration, rounded to whole seconds as in
          // onRecordCompleted.
          switch (state) {
            case 1:
            case 5:
              mPlayPauseView.setSelected(true);
              startWaveAnimation();
              break;
            case 2:
            case 3:
            case 6:
              mPlayPauseView.setSelected(false);
              stopWaveAnimation();
              if (state != 3)
                mDurationView.setText((recordDuration + 500) / 1000 + "s");
              break;
          }
        }

        @Override
        public void onRequestFinsh(String path, int state) {
        }

        @Override
        public void onPlayErrorListener(String path, int code, String message) {
          TipUtils.showToast(getString(R.string.play_fair), TerminusApplication.getInstance());
        }

        @Override
        public void onProgressListener(String path, int playTime, int duration) {
          Logger.info("PostInboxMessage", "onProgressListener: " + playTime + ", " + duration);
          // Counts down the remaining time, rounded: with recordDuration 4200 and playTime 1500,
          // (4200 + 500 - 1500) / 1000 = 3, shown as 3s. Once the result reaches 0, the last label
          // stays.
          long remained = (recordDuration + 500 - playTime) / 1000;
          if (remained > 0) {
            mDurationView.setText(remained + "s");
          }
        }
      });
    }
  }

  @OnClick(R.id.tv_quit)
  void quit() {
    finish();
  }

  private void showRecordWave() {

    // The ring grows from 0.8 to 4.5 times its size while fading out, repeating every 2 s until
    // cancelRecordWave cancels it.
    waveAnimator = ViewAnimator.animate(mWaveView)
        .scale(0.8f, 4.5f)
        .alpha(1.0f, 0f)
        .decelerate()
        .duration(2000)
        .repeatCount(-1)
        .onStart(() -> {
          mWaveView.setVisibility(View.VISIBLE);
          mStartRecordView.setSelected(true);
        })
        .onStop(() -> {
          mWaveView.setVisibility(View.INVISIBLE);
          mStartRecordView.setSelected(false);
          // The start button, disabled by cancelRecordWave, is enabled again after 150 ms. A held
          // recordPath means the recording was accepted; otherwise the duration label gives way to
          // the status hint.
          mStartRecordView.postDelayed(() -> {
            mStartRecordView.setEnabled(true);
            if (recordPath != null) {
              showKeyContactPanel();
              showSendControls();
            } else {
              mRecordDurationView.setVisibility(View.GONE);
              mRecordStatusView.setVisibility(View.VISIBLE);
            }
          }, 150);
        })
        .start();

    // While recording, the duration countdown replaces the status text.
    mRecordDurationView.setVisibility(View.VISIBLE);
    mRecordStatusView.setVisibility(View.GONE);
  }

  private void startWaveAnimation() {
    // Both side images must hold AnimationDrawables or these casts throw; stopWaveAnimation relies
    // on the same.
    AnimationDrawable leftSmileAnim = (AnimationDrawable) mLeftAudioView.getDrawable();
    AnimationDrawable rightSmileAnim = (AnimationDrawable) mRightAudioView.getDrawable();
    leftSmileAnim.start();
    rightSmileAnim.start();
  }

  private void stopWaveAnimation() {
    AnimationDrawable leftSmileAnim = (AnimationDrawable) mLeftAudioView.getDrawable();
    AnimationDrawable rightSmileAnim = (AnimationDrawable) mRightAudioView.getDrawable();
    leftSmileAnim.stop();
    rightSmileAnim.stop();
  }

  private void showSendControls() {
    // The record button gives way to delete, send and play, whose enabled state is restored here
    // after delRecord disabled them.
    mStartRecordView.setVisibility(View.GONE);
    mDelView.setVisibility(View.VISIBLE);
    mSendView.setVisibility(View.VISIBLE);
    mPlayPauseView.setVisibility(View.VISIBLE);
    mDelView.setEnabled(true);
    mSendView.setEnabled(true);
  }

  private void showKeyContactPanel() {
    // Animates only the first time, so later recordings don't replay it. The panel slides up 200
    // dp and fades in while the hint fades and rises 150 dp, and then the hint is removed from
    // layout.
    if (mKeyContactView.getVisibility() != View.VISIBLE) {
      ViewAnimator.animate(mKeyContactView)
          .dp()
          .translationY(200, 0)
          .alpha(0, 1)
          .andAnimate(mHintMessage)
          .alpha(1, 0)
          .dp()
          .translationY(0, -150)
          .decelerate()
          .duration(300)
          .onStart(() -> mKeyContactView.setVisibility(View.VISIBLE))
          .onStop(() -> mHintMessage.setVisibility(View.GONE))
          .start();
    }
  }

  private void cancelRecordWave() {
    // The start button stays disabled until the wave's stop callback enables it 150 ms later, so a
    // new press can't start during that gap.
    if (waveAnimator != null) {
      mStartRecordView.setEnabled(false);
      waveAnimator.cancel();
      waveAnimator = null;
    }
  }

  private boolean hasRecordFile() {
    return recordPath != null && FileUtils.exists(recordPath);
  }

  @OnClick(R.id.iv_send_record)
  void sendMessage() {
    String keySerial;
    String phoneNumber = mPhoneEdit.getText().toString();
    // Checks run in order: first a key, then a non-empty phone number. Without a key the overlay
    // comes back so the phone field can't be edited.
    if (selectedKey == null) {
      TipUtils.showToast(getString(R.string.choose_key_hint), this);
      findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
      return;
    }
    if (TextUtils.isEmpty(phoneNumber)) {
      TipUtils.showToast(getString(R.string.please_select_the_recipient), this);
      return;
    }
    // A typed number that differs from the chosen user's phone replaces that user with a new one
    // holding only the number.
    if (selectedUser == null || !phoneNumber.equals(selectedUser.getPhone())) {
      selectedUser = new DBUser();
      selectedUser.setPhone(phoneNumber);
    }

    keySerial = MessageHelper.getKeySerial(selectedKey);

    // The audio is uploaded first as audio/amr_nb, and the returned file key then goes to
    // sendVoiceMessage. Without a record file the method ends here with no request.
    if (hasRecordFile()) {
      Observable<ResponseWrapper<UploadBean>> uploadObs = RequestBodies.create(new File(recordPath), MediaType
          .parse("audio/amr_nb"));
      showWaitingProgress();
      sendRequest(uploadObs, uploadBean -> sendVoiceMessage(uploadBean.fileKey, keySerial));
    }
  }

  @OnClick(R.id.select_phone_img)
  void chooseContact() {
    Logger.debug("PostInboxMessage", "提示000");
    // Request code 1 is matched in onActivityResult. Without a key, the phone field stays locked
    // and the overlay returns.
    if (selectedKey != null) {
      PhoneBookFragment.openPhoneBook(this, 1);
      mPhoneEdit.setEnabled(true);
      findViewById(R.id.edit_view).setVisibility(View.GONE);
    } else {
      mPhoneEdit.setEnabled(false);
      findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
      TipUtils.showToast(getString(R.string.please_select_the_key), this);
    }
  }

  private void sendVoiceMessage(String fileKey, String keySerial) {
    // The message carries the key's serial and type, the recipient's id and phone, the saved
    // country code, the upload's file key and the formatted duration.
    String fileDur = MessageBuilder.formatDuration(recordDuration);
    Observable<ResponseWrapper<InboxMsgBean>> obs = ApiClient.getInstance().getLeaveMessageApi().createMessage(keySerial, selectedKey.type, selectedUser
        .getUserId(), selectedUser.getPhone(), AppPreferences.getCountryCodeBean(this).countryCode, null,
        2, fileKey, fileDur, 1);
    sendRequest(obs, inboxMsgBean -> handleSendResult(inboxMsgBean));
  }

  private void handleSendResult(InboxMsgBean inboxMsgBean) {
    // The progress shown in sendMessage is dismissed on both outcomes.
    dismissProgress();
    // A response without a registered user shows a notice and keeps both the screen and the
    // recording, so another recipient can be tried.
    if (inboxMsgBean.user == null || TextUtils.isEmpty(inboxMsgBean.user.getUserId())) {
      MessageDialog dialog = new MessageDialog(this);
      dialog.setTitle(R.string.msg_not_user_hint);
      dialog.setPositiveButton(R.string.i_known, null);
      dialog.show();
      return;
    }

    // The local file is linked into the message before it is saved, when FileUtils can build a URL
    // for it.
    if (recordPath != null) {
      String baseUrl = HttpClient.getBaseUrl(this);
      String fileUrl = FileUtils.getFileUrl(recordPath, baseUrl);
      if (fileUrl != null) {
        inboxMsgBean.setFileUrl(fileUrl);
      }
    }

    // The user from the response replaces the local one, so the saved conversation refers to that
    // user.
    selectedUser = inboxMsgBean.user;
    MessageBuilder.saveMessageAndConversation(inboxMsgBean, selectedUser, this);
    // The saved message now plays from this file, so onDestroy must not delete it.
    recordPath = null;
    TipUtils.showToast(getString(R.string.post_msg_success), this);
    finish();
  }

  @Override
  public void onTabSelected(int preSelected, int index) {
    // The panel height at the moment of the switch is the reference that each layout listener
    // compares against to detect the keyboard.
    final int keyContactHeight = mKeyContactView.getHeight();
    // Only one listener may be active, so a leftover from the previous switch is removed first.
    if (keyContactLayoutListener != null)
      mKeyContactView.getViewTreeObserver().removeOnGlobalLayoutListener(keyContactLayoutListener);
    if (index == 0) {
      // Audio tab: hiding the keyboard is what lets the panel grow back for the listener below.
      KeyboardUtils.hideKeyboard(this, mMessageTextView, true);
      mKeyContactView.getViewTreeObserver().addOnGlobalLayoutListener(keyContactLayoutListener =
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              // The listener fires on every layout until it acts or the tab changes again. It only
              // acts once the
              // panel has grown by more than 200 px compared with its height when the tab changed,
              // which is taken as the keyboard having closed.
              if (keyContactHeight - mKeyContactView.getHeight() < -200) {
                // For example, a 900 px panel growing to 1300 px gives 900 - 1300 = -400, below
                // -200. The text field then shrinks to 20 dp and hides, and the audio controls
                // return.
                mMessageTextView.getLayoutParams().height = DisplayUtil.dpToPx(PostInboxMessageActivity1.this, 20);
                mMessageTextView.requestLayout();
                mMessageTextView.setVisibility(View.GONE);
                mAudioActionView.setVisibility(View.VISIBLE);
                canQuitOnTouch = true;
                mKeyContactView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            }
          }
      );
    } else {
      // Text tab: the field shows, the audio area hides and touches no longer close the screen.
      // The keyboard is opened last, after the listener is in place to see the panel shrink.
      mMessageTextView.setVisibility(View.VISIBLE);
      mAudioActionView.setVisibility(View.GONE);
      canQuitOnTouch = false;
      mKeyContactView.getViewTreeObserver().addOnGlobalLayoutListener(keyContactLayoutListener =
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              // A shrink of more than 200 px is taken as the keyboard opening; for example, 1300
              // px to 800 px gives 500.
              if (keyContactHeight - mKeyContactView.getHeight() > 200) {
                mKeyContactView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The listener is removed first so the resize below can't trigger it again. The
                // text field then takes the panel's new height minus the tab bar.
                mMessageTextView.getLayoutParams().height = mKeyContactView.getHeight() - mIndicatorLayout.getHeight();
                mMessageTextView.requestLayout();
                // Animates a value from 0 to 1000 over 2.3 s and scrolls the panel by the value
                // passed to each update.
                ViewAnimator.animate(mKeyContactView).custom(new AnimationListener.Update() {

                  @Override
                  public void update(View v, float delta) {
                    mKeyContactView.smoothScrollBy(0, (int) delta);
                  }
                }, 0, 1000).duration(2300).start();
              }
            }
          }
      );
      KeyboardUtils.showKeyboard(this, mMessageTextView);
    }
  }

  @Override
  public void onTabReselected(int position) {
  }

  @Override
  public void onItemSelected(ViewGroup parent, View itemView, int position) {
    // Both lists report here, told apart by the parent's id.
    switch (parent.getId()) {
      case R.id.shlv_key_list:

        // A new key makes the previous key's recommended contacts stale.
        mContactListView.clear();

        // A recipient from the recommended list belongs to the old key, so it is dropped, while a
        // phone book pick stays. The phone text is kept, and sendMessage rebuilds a user from it.
        if (contactPicked) {
          mSelectedImageView.setVisibility(View.GONE);
          selectedUser = null;
        }
        // The tag holds the list set in loadKeys, in the same order as the item views, so the
        // position indexes it directly.
        ArrayList<KeyBean> keys = (ArrayList<KeyBean>) mKeyListView.getTag();
        selectedKey = keys.get(position);

        loadContacts(selectedKey);

        if (selectedKey != null) {
          mPhoneEdit.setEnabled(true);
          findViewById(R.id.edit_view).setVisibility(View.GONE);
        } else {
          findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
        }

        break;
      case R.id.shlv_contact_list:
        // Position -1 is ignored; any other index maps into the list that loadContacts stored in
        // the tag.
        if (position != -1) {
          ArrayList<DBUser> values = (ArrayList<DBUser>) mContactListView.getTag();
          selectedUser = values.get(position);
          String contact = selectedUser.getPhone();
          findViewById(R.id.edit_view).setVisibility(View.GONE);
          mPhoneEdit.setText(contact);
          contactPicked = true;

        }
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The outer switch is on the result code. RESULT_OK handles request 1, code 2 does nothing,
    // and any other code, RESULT_CANCELED included, shows the reset dialog.
    switch (resultCode) {
      case RESULT_OK:
        switch (requestCode) {

          case 1:// 选择联系人
            // The picked number becomes a new user with only a phone. contactPicked turns false so
            // a later key change keeps it, and the recommended list loses its selection.
            ContactBean contactBean = data.getParcelableExtra("extra.contact");
            selectedUser = new DBUser();
            selectedUser.setPhone(contactBean.phone);

            String contact = contactBean.phone;
            mPhoneEdit.setText(contact);

            mSelectedImageView.setVisibility(View.VISIBLE);
            contactPicked = false;

            mContactListView.clearSelection();
          default:
            break;
        }
        break;
      case 2:

        break;
      default:
        showResetDialog();
        break;
    }
  }

  private void showResetDialog() {
    MessageDialog dialog = new MessageDialog(this);
    dialog.setTitle(R.string.key_reset_hint_title);
    dialog.setMessage(getString(R.string.settings_application_management_options));
    // The OK button only dismisses the dialog, and setCancelable(false) keeps back presses and
    // outside touches from closing it.
    dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
    dialog.setCancelable(false);
    dialog.show();
  }

  private AvatarDrawable createAvatarDrawable(String name) {
    // An empty or null name falls back to the app's user label. The avatar shows its first
    // character on a palette colour picked from the whole name.
    if (TextUtils.isEmpty(name)) {
      name = getString(R.string.app_name_user);
    }
    return AvatarDrawable.newBuilder()
        .withBackground()
        .setTextColor(Color.WHITE)
        .setTypeface(Typeface.DEFAULT)
        .withBorder()
        .build()
        .draw(name.substring(0, 1),
            AvatarColors.PALETTE.pickColor(name));
  }

  void initKeyIcons() {
    keyIconResIds.put(0, R.drawable.ic_message_key_type_family);
    keyIconResIds.put(6, R.drawable.ic_message_key_type_menjin_v);
    keyIconResIds.put(95, R.drawable.ic_message_key_type_menzha);
    keyIconResIds.put(96, R.drawable.ic_message_key_type_menjin_v);
    keyIconResIds.put(97, R.drawable.ic_message_key_type_menjin);
  }

  void loadKeys(boolean allowRetry) {
    // The database read is wrapped in an Observable, and the result handler builds one
    // CircleSelectedImageView per key.
    executeUITask(
        Observable.fromCallable(() -> {
          // If the list comes back empty and the user is logged in, a ClearEvent is posted and the
          // load runs once more after a successful KeyTaskEvent. allowRetry=false stops it from
          // retrying again. (The keys were cleared here before they were listed, so the list was
          // always empty: that call is taken out.)
          return LockDatabase.getInstance().listNfcKeys();
        }),
        keys -> {
          if (keys != null && keys.size() != 0) {

            mKeyListView.setTag(keys);  //将key存在相应的key列表View的tag属性中，方便后面使用

            List<View> keyItems = new ArrayList<>();
            for (int i = 0; i < keys.size(); i++) {
              CircleSelectedImageView keyImageView = new CircleSelectedImageView(PostInboxMessageActivity1.this);
              AppLog.d("PostInboxMessage", "localKeys.get(i).type" + keys.get(i).type);
              // Types missing from keyIconResIds get the generic icon: type 95 has its own
              // drawable, while a type with no entry falls back.
              Integer resIdObject = keyIconResIds.get(keys.get(i).type);
              int resId = resIdObject != null ? resIdObject : R.drawable.ic_message_key_type_other;
              keyImageView.getImageView().setImageResource(resId);
              keyImageView.getTextView().setText(KeyNameUtil.getKeyName(Doraemon.getContext(), keys.get(i)));
              keyItems.add(keyImageView);
            }

            // Old items are cleared so a reload doesn't append duplicates.
            mKeyListView.clear();
            mKeyListView.addItemViews(keyItems);
          } else if (allowRetry && LoginHelper.isLoggedIn(PostInboxMessageActivity1.this)) {
            EventBus.getDefault().post(new ClearEvent());
            subscribeEvent(KeyTaskEvent.class, event -> {
              // A KeyTaskEvent carrying a throwable leaves the list empty.
              if (event.throwable == null) {
                loadKeys(false);
              }
            });
          }
        },
        Throwable::printStackTrace);
  }

  void loadContacts(KeyBean key) {
    // An unfinished request for the previously chosen key is cancelled so its late answer can't
    // fill the list for the new key.
    if (keyContactSubscription != null && !keyContactSubscription.isUnsubscribed())
      keyContactSubscription.unsubscribe();

    keyContactSubscription = sendRequest(
        ApiClient.getInstance().getLeaveMessageApi().getRecommendUserList(key.id, key.type, null, 20),
        contactsResponse -> {
          // Copied into an ArrayList so onItemSelected can cast the tag back to that type.
          ArrayList<DBUser> contacts = new ArrayList<>(contactsResponse.dataList);

          mContactListView.setTag(contacts);  //将联系人列表存储相应的联系人列表View的tag属性，方便后面使用

          List<View> contactItems = new ArrayList<>();
          for (int i = 0; i < contacts.size(); i++) {
            CircleSelectedImageView userImageView = new CircleSelectedImageView(PostInboxMessageActivity1.this);
            DBUser user = contacts.get(i);
            String name = DbMessageHelper.getDisplayName(user);
            userImageView.getTextView().setText(name);

            // Each avatar is loaded cropped to a circle and shows initials on a coloured disc
            // until it arrives.
            Glide.with(this)
                .load(user.getAvatar())
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(this))
                .placeholder(createAvatarDrawable(name))
                .into(userImageView.getImageView());

            contactItems.add(userImageView);
          }
          mContactListView.clear();
          mContactListView.addItemViews(contactItems, true);
        },
        Throwable::printStackTrace
    );
  }

  @Override
  public void onRecordStart(String audioPath) {
  }

  @Override
  public void onRecordCompleted(String recordPath, List<Integer> ecgSamples, long recordDuration) {
    // Recordings shorter than one second are rejected. For 800 ms, the previously held file, if
    // any, is deleted and recordPath cleared, so the wave's stop callback returns to the status
    // hint.
    if (recordDuration < 1000) {
      if (this.recordPath != null) {
        FileUtils.delete(this.recordPath);
        this.recordPath = null;
      }

      recordTooShort = true;
      TipUtils.showToast(getResources().getString(R.string.record_time_short), this);
    } else {
      // Accepted: the path is kept, and the label shows the duration last reported by
      // notifySampleResult, rounded, so 3499 ms gives (3499 + 500) / 1000 = 3s.
      this.recordPath = recordPath;
      mDurationView.setText((this.recordDuration + 500) / 1000 + "s");
    }
  }

  @Override
  public void notifySampleResult(long recordDuration, List<Integer> ecgSamples) {
    this.recordDuration = recordDuration;
    // The countdown updates only when a sample lands in the first 100 ms of a second: 12050 ms
    // shows 60 - 12 = 48s. At 60 s recording stops by itself, and the recording guard keeps the
    // later finger lift from stopping it twice.
    if (recordDuration % 1000 < 100) {
      long second = recordDuration / 1000;
      mDurationView.setText((60 - second) + "s");

      if (second == 60) {
        stopRecord();
      }
    }
  }

  @Override
  public void onRecordErrorListener(int code, String message) {
    // Only a toast is shown; the screen's state is left as it is.
    TipUtils.showToast(getString(R.string.record_failed), this);
  }


}
