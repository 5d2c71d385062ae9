/*
 * Runs the screen for an incoming or ringback intercom call driven by the static `talk` state: it
 * rings, lets the user answer, hang up, decline with do-not-disturb, open the door remotely or
 * capture a video frame. When the call starts, `getCallInHouse` matches `talk.mSipHost` against
 * stored keys to fill the village, house and key fields, which feed the caption, the call record
 * and the ad request. A one-hour `CountDownTimer` drives the wait and talk clocks, `TalkEvent`s
 * from the talk layer switch to playing audio or tear the call down, and each path out of ringing
 * writes one `DBCallMessage` row with status 0, 1 or 2. Below the video, an auto-scrolling pager
 * shows ads fetched for the matched village.
 */
package com.dorsario.lock.talk;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dnake.v700.talk;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.baselib.format.StoragePaths;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.util.PermissionUtils;
import com.dorsario.component.views.AutoScrollViewPager;
import com.dorsario.lock.R;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.ad.TalkAdFragment;
import com.dorsario.lock.ad.TalkAdWebViewFragment;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.db.dao.DBCallMessage;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.message.event.ContactEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.talk.v700.audio;
import com.dorsario.lock.user.event.NoDisturbEvent;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

public class CallInActivity extends BaseFragmentActivity
        implements TalkAdFragment.AdCallback,
        CirclePageIndicator.OnPageSelectedListener,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = "CallInActivity";

    /**
     * Answer doubles as the capture button once the call is no longer ringing; `initTalkStatus`
     * swaps its icon and label.
     */
    private ImageView btn_answer, btn_open, btn_close;
    private TextView btn_close_tv, btn_answer_tv, btn_open_tv;
    /**
     * Set to this instance in `onCreate`; `exit` finishes the screen through it.
     */
    public CallInActivity talk_view = null;
    /**
     * Static, so it outlives the instance; `exit` clears it.
     */
    public static Intent intent = null;
    /**
     * Video size cached by `getScaleBigSize`, so `onStart` and `onResume` reuse the first
     * measurement.
     */
    private Map<String, Integer> vScaleBig = null;
    private LinearLayout llNoDisturb;
    private ImageView btn_nodisturb;
    /**
     * Holds the names and the latest outcome of this call; `savaDB` copies its names into each new
     * row, and `onDestroy` reads its status.
     */
    private DBCallMessage mRecordBean;
    private RelativeLayout mCallStatusLayout;
    private RelativeLayout mTalkStatusLayout;
    private RelativeLayout mVillageInfoLayout;
    private RelativeLayout mSurfaceLayout;
    private RelativeLayout mVideoLayout;
    private RelativeLayout mAdLayout;
    private LinearLayout mOprationLayout;
    private CirclePageIndicator mIndicator;
    private TextView mCateInfo;
    private TextView mCallDuration;
    private TextView mTalkDuraion;
    private FrameLayout mWebViewContainer;

    private AutoScrollViewPager mAdViewPager;

    private MediaPlayer mPlayer = null;
    /**
     * Set to 1 by `playing` once a PLAY event arrives, after which `player_start` no longer starts
     * a ringtone; `exit` resets it.
     */
    private int mPlaying = 0;
    private SurfaceView surfaceView = null;
    private Map<String, Integer> vScale = null;
    /**
     * Cleared when the call is answered, so the answered row written there is not followed by a
     * missed-call row in `onDestroy`.
     */
    private boolean canSave = true;
    public VillageBean mVillageBean;
    public VillageBean mCurrentHouseBean;
    private KeyBean mKeyBean;
    /**
     * Layout top of the button row captured just before the answer animation, used to compute how
     * far it slides up.
     */
    int mOprationOldOffsetY;

    /**
     * Counts down one hour in one-second ticks; elapsed seconds are the hour minus what remains,
     * e.g. 3,595,000 ms left gives (3,600,000 − 3,595,000) / 1000 = 5 s. While ringing the wait
     * clock is updated, otherwise the talk clock.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (talk.mStatus == talk.sRinging) {
                mCallDuration.setText(getString(R.string.wait_time) + DateFormats.formatDuration((60 * 60 * 1000 - millisUntilFinished) / 1000));
            } else {
                mTalkDuraion.setText(DateFormats.formatDuration((60 * 60 * 1000 - millisUntilFinished) / 1000));
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_in_layout);
        // Lets the call screen appear over the lock screen, wake the display and keep it on for
        // the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mRecordBean = new DBCallMessage();
        talk_view = CallInActivity.this;
        surfaceView = (SurfaceView) findViewById(R.id.talkSurfaceView);

        btn_answer = (ImageView) findViewById(R.id.talk_answer);
        btn_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While ringing, answering needs microphone access; request code 103 makes
                // `onPermissionsGranted` retry `answerCall` after the user grants it.
                if (talk.mStatus == talk.sRinging) {
                    if (!EasyPermissions.hasPermissions(CallInActivity.this, "android.permission.RECORD_AUDIO")) {
                        PermissionUtils.requestPermission(CallInActivity.this, 103, "android.permission.RECORD_AUDIO");
                    } else {
                        answerCall();
                    }
                } else {
                    // After answering, this button captures a frame, which needs storage access;
                    // request code 102 routes the retry to `captureScreen`.
                    if (!EasyPermissions.hasPermissions(CallInActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        PermissionUtils.requestPermission(CallInActivity.this, 102, "android.permission.READ_EXTERNAL_STORAGE");
                    } else {
                        captureScreen();
                    }
                }
            }
        });

        btn_open = (ImageView) findViewById(R.id.talk_unlock);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when `getCallInHouse` matched a key; the request uses the caller's SIP
                // host and the village's smart-office flag, and shows progress until it succeeds
                // or fails.
                if (mVillageBean != null) {
                    showProgress(getString(R.string.open_lock_send));
                    Observable<ResponseWrapper<String>> request = ApiClient.getInstance().getLockService().remoteOpenDoor(talk.mSipHost, null, mVillageBean.isSmartOffice);
                    sendRequest(request, ok -> {
                        dismissProgress();
                        TipUtils.showTip(getResources().getString(R.string.open_success), getApplicationContext());
                    }, e -> {
                        dismissProgress();
                        TipUtils.showError(e, getApplicationContext());
                    });
                }
            }
        });

        btn_close = (ImageView) findViewById(R.id.talk_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 lets `onDestroy` write a missed-call row if the call was never
                // answered; after answering, `canSave` is false and nothing more is written.
                mRecordBean.status = 0;
                mTimer.cancel();
                CallInActivity.this.stop();
                CallInActivity.this.finish();
            }
        });

        btn_open_tv = (TextView) findViewById(R.id.talk_unlock_text);
        btn_close_tv = (TextView) findViewById(R.id.talk_close_text);
        btn_answer_tv = (TextView) findViewById(R.id.talk_answer_text);

        // The clock starts at once, so the wait time counts from when the screen opens.
        mTimer.start();
        // Both ringing and ringback play a tone; `player_start` picks the file from
        // `talk.talk_mode`.
        if (talk.mStatus == talk.sRinging) {
            player_start();
        } else if (talk.mStatus == talk.sRingback) {
            player_start();
        }

        llNoDisturb = (LinearLayout) findViewById(R.id.ll_disturb);
        llNoDisturb.setVisibility(View.VISIBLE);
        btn_nodisturb = (ImageView) findViewById(R.id.no_disturb);
        btn_nodisturb.setOnClickListener(v -> showNoDisturbDialog());
        mCallStatusLayout = (RelativeLayout) findViewById(R.id.call_status_layout);
        mTalkStatusLayout = (RelativeLayout) findViewById(R.id.talk_status_layout);
        mVillageInfoLayout = (RelativeLayout) findViewById(R.id.village_info_layout);
        mOprationLayout = (LinearLayout) findViewById(R.id.opration_layout);
        mSurfaceLayout = (RelativeLayout) findViewById(R.id.surface_layout);
        mWebViewContainer = (FrameLayout) findViewById(R.id.container);
        mVideoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        mAdLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setOnPageSelectedListener(this);
        mCateInfo = (TextView) findViewById(R.id.cate_info);
        mCallDuration = (TextView) findViewById(R.id.call_duration);
        mTalkDuraion = (TextView) findViewById(R.id.talk_durarion);
        mAdViewPager = (AutoScrollViewPager) findViewById(R.id.ad_viewpager);
        ViewGroup.LayoutParams lp = mAdLayout.getLayoutParams();
        // Keeps the ad area at a 320:180 ratio of screen width, e.g. a 1080 px wide screen gives
        // 1080 × 180 / 320 = 607 px.
        lp.height = DisplayUtil.getScreenWidth(getApplicationContext()) * 180 / 320;
        mAdLayout.setLayoutParams(lp);

        initTalkStatus();

        // The talk layer drives the call from here: PLAY moves to live audio, STOP tears the call
        // down and closes the screen.
        subscribeEvent(TalkEvent.class, event -> {
            if (event.status == TalkEvent.TalkStatus.PLAY) {
                playing();
            } else if (event.status == TalkEvent.TalkStatus.STOP) {
                stop();
            }
        });

        // Must run before the caption and before `fetchAd`, because it fills `mVillageBean` and
        // `mKeyBean`, which both read.
        mCurrentHouseBean = getCallInHouse();

        if (mCurrentHouseBean != null) {
            mCateInfo.setText(mVillageBean.name + mCurrentHouseBean.buildingName);
            mRecordBean.buildName = mCurrentHouseBean.buildingName;
            mRecordBean.callTime = System.currentTimeMillis();
            mRecordBean.villageName = mVillageBean.name;
            mRecordBean.keyName = mKeyBean.name;
        }
        fetchAd();
    }

    private void captureScreen() {
        // Writes the frame on a background task and reports the saved path, or the error message,
        // as a tip.
        executeBkgTask(RxTask.create(() -> {
            // Names the file after the caller's SIP host and the current time in milliseconds, so
            // repeated captures do not overwrite each other.
            String filename = StoragePaths.getPhotosDir()
                    + File.separator
                    + talk.mSipHost
                    + "_"
                    + System.currentTimeMillis()
                    + ".jpg";
            FileUtils.saveBitmap(talk.getCurrentFrame(), filename);
            return filename;
        }), s -> {
            TipUtils.showTip(getString(R.string.screen_img_saved) + s, getApplicationContext());
        }, e -> {
            TipUtils.showTip(getString(R.string.screen_img_save_fair) + e.getMessage(), getApplicationContext());
        });
    }

    private void answerCall() {
        // Switching the shared status first makes `initTalkStatus` and the timer ticks treat the
        // call as talking.
        talk.mStatus = talk.sTalking;
        mRecordBean.status = 1;
        // Records the answered call once; clearing `canSave` keeps `onDestroy` from adding a
        // missed-call row later.
        if (canSave) {
            savaDB(1);
        }
        canSave = false;
        // Restarting the timer resets elapsed time to zero, so the talk clock starts from 0
        // instead of continuing the wait time.
        mTimer.cancel();
        mTimer.start();
        player_stop();
        talk.request("/talk/start", null);
        audio.start();
        initTalkStatus();
        mOprationOldOffsetY = mOprationLayout.getTop();

        changeViewLocation(mVillageInfoLayout, 0, -DisplayUtil.dp2px(getApplicationContext(), 24), null);
        changeViewLocation(mVideoLayout, 0, -DisplayUtil.dp2px(getApplicationContext(), 70), null);
        // Target top for the button row: video height plus 10 + 40 + 15 dp. Animating translationY
        // from 0 to −(old top − target) puts the row's visible top at that target.
        int translateY = surfaceView.getHeight() +
                DisplayUtil.dp2px(getApplicationContext(), 10) +
                DisplayUtil.dp2px(getApplicationContext(), 40) +
                DisplayUtil.dp2px(getApplicationContext(), 15);
        changeViewLocation(mOprationLayout, 0, -(mOprationOldOffsetY - translateY), null);
        mAdLayout.setVisibility(View.VISIBLE);
        // The ad area is shown, then slides up from one full height below into place.
        changeViewLocation(mAdLayout, mAdLayout.getHeight(), 0, null);
    }

    private void showNoDisturbDialog() {
        MessageDialog dcDialog = new MessageDialog(CallInActivity.this);
        dcDialog.setTitle(R.string.prompt);
        dcDialog.setMessage(
                R.string.talk_close_calling_message);
        dcDialog.setNegativeButton(R.string.btn_cancel, v -> dcDialog.dismiss());
        // Only after the server accepts do-not-disturb is the call logged with status 2, listeners
        // notified and the screen closed; on failure the dialog closes and the error is shown.
        dcDialog.setPositiveButton(R.string.btn_ok_close, v -> {
            Observable<ResponseWrapper<String>> request = ApiClient.getInstance().getLockService().updateNoDisturb(1, talk.mSipHost);
            sendRequest(request, ok -> {
                mRecordBean.status = 2;
                savaDB(2);
                mTimer.cancel();
                EventBus.getInstance().post(new NoDisturbEvent());
                dcDialog.dismiss();
                player_stop();
                exit();
            }, e -> {
                dcDialog.dismiss();
                TipUtils.showTip(e.getMessage(), CallInActivity.this);
            });
        });
        dcDialog.show();
    }

    /**
     * Animates translationY over 200 ms from the given start to the given end; the listener is
     * optional.
     */
    private void changeViewLocation(View view, int fromY, int toY, Animator.AnimatorListener l) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator.setDuration(200);
        if (l != null) {
            animator.addListener(l);
        }
        animator.start();
    }

    /**
     * 获取正在呼叫的是哪家
     */
    public VillageBean getCallInHouse() {
        String keySipNum = "";
        VillageBean villageBean = null;
        // Looks only at keys in the two listed statuses and decrypts each one's cipher to get its
        // lock address.
        List<KeyBean> keyBeanList = LockDatabase.getInstance().listKeysByStatus(97, 96);
        for (KeyBean bean : keyBeanList) {
            // The colons are removed from the lock address before it is compared to the SIP host.
            keySipNum = Utils.decryptDeviceInfo(bean.cipher).getLockAddress().replaceAll(":", "");
            // The first match wins; its village, key and the house found by its layer id become
            // this screen's context. Returns null if no key matches.
            if (TextUtils.equals(talk.mSipHost, keySipNum)) {
                villageBean = LockDatabase.getInstance().findVillageById(bean.layerId, false);

                mVillageBean = LockDatabase.getInstance().findVillageOfKey(bean);
                mKeyBean = bean;
                return villageBean;
            }
        }
        return villageBean;
    }

    private void fetchAd() {
        // Sends an empty village id when no key matched, so ads can still be requested without a
        // village.
        sendRequest(ApiClient.getInstance().getAdService().getNewAd(8, AppPreferences
                .getCountryCodeBean(getApplicationContext()).countryCode,
                mVillageBean == null ? "" : mVillageBean.id), result -> {
            // With no ads, a fixed background fills the pager; otherwise each ad gets a page and
            // the server interval, given in seconds, becomes milliseconds, e.g. 5 gives 5000.
            if (result.ADList == null || result.ADList.size() <= 0) {
                mAdViewPager.setBackgroundResource(R.drawable.talk_callin_ad_bg);
            } else {
                mAdViewPager.setAdapter(new AdAdapter(result.ADList, getSupportFragmentManager()));
                mIndicator.setViewPager(mAdViewPager);
                mAdViewPager.setInterval(result.IntervalTime * 1000);
                mAdViewPager.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Ringing shows the wait clock with answer and hang-up labels; any other state shows the talk
     * clock, hides do-not-disturb and turns answer into capture.
     */
    private void initTalkStatus() {
        if (talk.mStatus == talk.sRinging) {
            mCallStatusLayout.setVisibility(View.VISIBLE);
            mTalkStatusLayout.setVisibility(View.INVISIBLE);
            btn_answer.setImageResource(R.drawable.talk_in_answer);
            btn_close.setImageResource(R.drawable.talk_in_close);
            btn_close_tv.setText(R.string.talk_hangup);
            btn_answer_tv.setText(R.string.talk_answer);
        } else {
            mCallStatusLayout.setVisibility(View.INVISIBLE);
            mTalkStatusLayout.setVisibility(View.VISIBLE);
            llNoDisturb.setVisibility(View.GONE);
            btn_answer.setImageResource(R.drawable.talk_capture);
            btn_answer_tv.setText(R.string.talk_capture);
        }
    }

    /**
     * The surround layout is kept 10 dp larger than the video in each dimension.
     */
    private void resetVideoSize(Map<String, Integer> vScale) {
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = vScale.get("width");
        lp.height = vScale.get("height");
        surfaceView.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = mSurfaceLayout.getLayoutParams();
        lp1.width = lp.width + DisplayUtil.dp2px(this, 10);
        lp1.height = lp.height + DisplayUtil.dp2px(this, 10);
        mSurfaceLayout.setLayoutParams(lp1);
    }

    /**
     * Any earlier player is released first, and nothing plays once live audio has begun; returns
     * false on that case or when loading the asset fails.
     */
    public boolean player_start() {
        player_stop();
        if (mPlaying == 1) return false;
        boolean ret = true;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setLooping(true);
            AssetFileDescriptor afd = null;
            // Mode 1 plays the ringback tone; every other mode plays the ring tone. Both loop
            // until `player_stop`.
            if (talk.talk_mode == 1) {
                afd = DebugHelper.getAppContext().getAssets().openFd("ringback.wav");
            } else {
                afd = DebugHelper.getAppContext().getAssets().openFd("ring1.wav");
            }
            try {
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Safe to call repeatedly; the player is released and the field cleared so the next start
     * creates a new one.
     */
    public void player_stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        vScale = getScaleBigSize(this);
        // The video is sized in `onStart` and again in `onResume` so the surface is set up again
        // when the screen returns; both use the cached size.
        talk.setRect(0, 0, vScale.get("width"), vScale.get("height"));
        resetVideoSize(vScale);
        talk.setSurfaceView(surfaceView);
        mAdViewPager.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The video surface is released whenever the screen stops being visible.
        talk.stopSurfaceView();
        if (talk_view == null) {
            intent = null;
            mPlaying = 0;
            talk.talk_mode = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scroll is paused while the screen is in the background; `onStart` resumes it.
        mAdViewPager.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新设置view
        vScale = getScaleBigSize(this);
        talk.setRect(0, 0, vScale.get("width"), vScale.get("height"));
        resetVideoSize(vScale);
        talk.setSurfaceView(surfaceView);
    }

    /**
     * Every call inserts a new row stamped with the current time. The insert runs on
     * the calling thread, after ContactEvent is posted.
     */
    private void savaDB(int status) {
        // A new row is built from the shared names rather than inserting `mRecordBean` itself.
        DBCallMessage message = new DBCallMessage();
        long currentTimeMills = System.currentTimeMillis();
        message.setCallTime(currentTimeMills);
        message.setBuildName(mRecordBean.buildName);
        message.setVillageName(mRecordBean.villageName);
        message.setKeyName(mRecordBean.keyName);
        message.setStatus(status);
        EventBus.getInstance().post(new ContactEvent());
        DatabaseManager
                .getInstance(getApplicationContext()).getCallMessageDao().insert(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass, so the default back handling is never started from
        // here and the call must be ended with the on-screen buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        // Writes a missed-call row only when the call ended with status 0 and was never answered;
        // the answered and do-not-disturb paths have already written their own rows.
        if (mRecordBean.status == 0 && canSave) {
            savaDB(0);
        }
    }

    /**
     * Width is the screen width minus 50 dp, and height keeps a 352:240 ratio; e.g. 1080 px wide
     * with 50 dp = 150 px gives 930 × 240 / 352 = 634 px high.
     */
    public Map<String, Integer> getScaleBigSize(Context mContext) {
        if (vScaleBig == null) {
            vScaleBig = new HashMap<String, Integer>();
            int w = getScreenDimension(mContext)[0] - DisplayUtil.dp2px(this, 50);
            int h = w * 240 / 352;
            vScaleBig.put("width", w);
            vScaleBig.put("height", h);
        }
        return vScaleBig;
    }

    public int[] getScreenDimension(Context mContext) {
        int msc_width = mContext.getResources().getDisplayMetrics().widthPixels;
        int msc_height = mContext.getResources().getDisplayMetrics().heightPixels;
        return new int[]{msc_width, msc_height};
    }

    public void playing() {
        // Setting the flag first stops any later `player_start` from ringing again during the
        // call.
        mPlaying = 1;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {

        }
        player_stop();
        // Audio starts only after the ringtone player is released, 200 ms after the PLAY event.
        audio.start();
    }

    /**
     * Shared teardown for hang-up and the STOP event: clock, ringtone and talk session are
     * stopped, then the screen is closed.
     */
    public void stop() {
        mTimer.cancel();
        player_stop();
        talk.stop();
        exit();
    }

    /**
     * Clears the static state so a later call starts fresh, then finishes the screen.
     */
    private void exit() {
        intent = null;
        mPlaying = 0;
        if (talk_view != null) {
            talk_view.finish();
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Opens the ad's URL in a web fragment in the overlay container, replacing any earlier one
     * under the tag "ad"; state loss is allowed so the commit can still run after state is saved.
     */
    public void showAd(NewAdResult.NewAdBean adBean) {
        TalkAdWebViewFragment fragment = new TalkAdWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra.url", adBean.ADURL);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "ad").commitAllowingStateLoss();
    }

    @Override
    public void onShow() {
        // The pager stops cycling while an ad is shown and resumes in `onDismiss`.
        mAdViewPager.stopAutoScroll();
    }

    @Override
    public void onDismiss() {
        mAdViewPager.startAutoScroll();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs the action the user tried before the permission prompt: 103 answers the call, 102
        // captures a frame.
        switch (requestCode) {
            case 103: {
                runOnUiThread(this::answerCall);
                break;
            }
            case 102:
                runOnUiThread(this::captureScreen);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial shows a dialog explaining that the feature needs the microphone (103) or
        // storage (102) permission.
        switch (requestCode) {
            case 103:
                MessageDialog.showPermissionDialog(CallInActivity.this, false, "请开启麦克风相关的权限，否则无法使用相关功能");
                break;
            case 102:
                MessageDialog.showPermissionDialog(CallInActivity.this, false, "请开启存储相关的权限，否则无法使用相关功能");
                break;
        }
    }

    private class AdAdapter extends FragmentPagerAdapter {

        /**
         * Holds its own list, so later changes to the response list do not change the page count.
         */
        private List<NewAdResult.NewAdBean> mAdBeans = new ArrayList<>();

        public AdAdapter(List<NewAdResult.NewAdBean> beans, FragmentManager fm) {
            super(fm);
            mAdBeans.addAll(beans);
        }

        @Override
        public int getCount() {
            return mAdBeans.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the current house and village, so these must be set before the
            // adapter is attached.
            return TalkAdFragment.newInstance(mAdBeans.get(position), mCurrentHouseBean, mVillageBean);
        }
    }
}
