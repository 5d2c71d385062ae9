/*
 * Receives broadcasts from the push SDK and turns each push into effects inside the app:
 * preference flags and counters, bus events, notifications and screen launches. onReceive
 * dispatches on the intent action, and pushes that carry a payload go through handlePushExtras to
 * handlePushJson. handlePushJson reads a numeric type code and an Extras1 value, then uses a bit
 * mask to run handlePushAction, post a notification, or launch the screen that buildPushIntent
 * picks for that type. The boolean that handlePushAction returns decides whether a received
 * message also gets a notification. Notification ids stored in NotificationPrefs link the received
 * and opened broadcasts. launchFromPushData repeats the same type handling from JSON carried in an
 * intent's data URI.
 */
package com.dorsario.lock.jpush;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxSchedulers;
import com.dorsario.baselib.format.AppUtil;
import com.dorsario.baselib.format.Logger;
import com.dorsario.baselib.format.MathUtils;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.community.attcard.AttendanceEvent;
import com.dorsario.lock.community.coupon.CouponDialog;
import com.dorsario.lock.community.coupon.CouponRefreshEvent;
import com.dorsario.lock.community.visitor.CredentialRefreshEvent;
import com.dorsario.lock.data.MessageCountPrefs;
import com.dorsario.lock.data.NotificationPrefs;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.event.BitmapEvent;
import com.dorsario.lock.key.event.ClearEvent;
import com.dorsario.lock.key.event.DismissEvent;
import com.dorsario.lock.key.event.ResetEvent;
import com.dorsario.lock.key.event.StateEvent;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.message.MessageHelper;
import com.dorsario.lock.message.event.DataEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.ParkDialogPayActivity;
import com.dorsario.lock.park.ParkingNoticeEvent;
import com.dorsario.lock.park.ParkingPayEvent;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.lock.pass.event.PassUpdateEvent;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.VerificationGesturePasswordFragment;
import com.dorsario.lock.setting.securitysetting.number.fragment.VerificationNumberPasswordFragment;
import com.dorsario.lock.shake.helper.ShakeHelper;
import com.dorsario.lock.user.LogoutEvent;
import com.dorsario.lock.user.event.UserRefreshEvent;
import com.dorsario.lock.user.house.event.ConnectionEvent;
import com.dorsario.lock.util.JsonUtil;
import com.dorsario.lock.util.NavigationHelper;
import com.dorsario.lock.util.UriHelper;
import com.dorsario.lock.weather.WeatherUpdateEvent;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; everything it shares goes through preferences, the event bus and the
 * current top activity.
 */
public class TerminusKeyReceiver extends BroadcastReceiver {
    private static void logPushMessage(String message) {
    }

    /**
     * Applies the in-app side effects for a push type code and returns whether a notification
     * should be posted for it. handlePushJson reads the result only on the message path (bit 1);
     * launchFromPushData ignores it. Any type not listed in the switch, for example 100501,
     * matches no case and returns true. Where events get a code, it is 1 when showView is true and
     * 2 otherwise.
     */
    public static boolean handlePushAction(Context context, int type, boolean showView, int extras1) {
        boolean success = true;

        switch (type) {
            case 100101:
                MessageCountPrefs.setServiceMsgCount(context, 1);
                AppPreferences.setNewLockMessage(context, true);
                StateEvent stateEvent = new StateEvent();
                stateEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(stateEvent);
                // This type updates counters and posts its state event, but asks for no
                // notification.
                success = false;
                break;

            case 100201:
            case 100401:
                StateEvent resetEvent = new StateEvent();
                resetEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(resetEvent);
                // The bitmap event is posted only when Extras1 is exactly 0. The default of -1
                // that handlePushJson uses for a missing Extras1 skips it.
                if(extras1 == 0) {
                    BitmapEvent bitmapEvent = new BitmapEvent();
                    bitmapEvent.setShowing(true);
                    EventBus.getDefault().post(bitmapEvent);
                }
                break;

            case 100301:
            case 100302:
                MessageCountPrefs.setServiceMsgCount(context, 1);
                AppPreferences.setNewPropertyBill(context, true);
                break;

            case 100402:
                if(extras1 == 0) {
                    BitmapEvent bitmapEvent = new BitmapEvent();
                    bitmapEvent.setShowing(true);
                    EventBus.getDefault().post(bitmapEvent);
                }
                ResetEvent lockEvent = new ResetEvent();
                lockEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(lockEvent);
                break;

            case 200101:
                MessageCountPrefs.setSysMsgCount(context, 1);
                ClearEvent clearEvent = new ClearEvent();
                clearEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(clearEvent);
                break;

            case 200102:
                ClearEvent cleanEvent = new ClearEvent();
                cleanEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(cleanEvent);
                break;

            case 200201:
                MessageCountPrefs.setSysMsgCount(context, 1);

                ResetEvent hdResetEvent = new ResetEvent();
                hdResetEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(hdResetEvent);

                // A notification is wanted only when Extras1 is 0; any other value, including a
                // missing one (-1), suppresses it.
                success = extras1 == 0;
                break;

            case 200202:
                ResetEvent resetHDEvent = new ResetEvent();
                resetHDEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(resetHDEvent);
                break;

            case 200301:
            case 200401:
                AppPreferences.setNewSystemMessage(context, true);
                DataEvent dataEvent = new DataEvent(2, null);
                EventBus.getDefault().post(dataEvent);
                break;

            case 200701:
                AppPreferences.setNewVisitor(context, true);
                EventBus.getDefault().post(new CredentialRefreshEvent(true));
                ResetEvent visitorResetEvent = new ResetEvent();
                visitorResetEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(visitorResetEvent);
                break;

            case 200801:
            case 200802:
            case 200803:
                ResetEvent _faceEvent = new ResetEvent();
                _faceEvent.code = showView ? 1 : 2;
                EventBus.getDefault().post(_faceEvent);
                break;

            case 300101:
                EventBus.getDefault().post(new UserRefreshEvent());
                success = false;
                break;

            case 300201:
                // Reached with showView true from handlePushJson, so the popup is not opened here
                // on that path; handlePushJson opens it itself, with notifications allowed. Only
                // the launchFromPushData path (showView false) opens it here, with no notification
                // fallback.
                if (!showView) {
                    showCouponPopup(context, null, null, showView);
                }
                success = false;
                break;

            case 300202:
                EventBus.getDefault().post(new CouponRefreshEvent());
                success = false;
                break;

            case 400101:
                // forceLogout returns true only when no dialog could be shown, so a notification
                // is posted only if no activity is on top.
                boolean loginHelper = forceLogout(context, true);
                success = loginHelper;
                break;

            case 400301:
                EventBus.getDefault().post(new WeatherUpdateEvent());
                break;
            case 400401:
                EventBus.getDefault().post(new PassUpdateEvent());
                break;

            case 500101:
                MessageHelper.getInstance().refreshCommunityPermission();
                success = false;
                break;

            case 500201:
                MessageHelper.getInstance().refreshCommunityList();
                break;

            case 600101:
                MessageCountPrefs.setSysMsgCount(context, 1);
                EventBus.getDefault().post(new AttendanceEvent());
                success = false;
                break;

            case 710199:
                DismissEvent breakEvent = new DismissEvent();
                EventBus.getDefault().post(breakEvent);

                // For these dismiss types, the return value simply mirrors showView, so only the
                // message path (showView true) posts a notification.
                success = showView;
                break;

            case 710200:
            case 710207:
                DismissEvent breakLeoManEvent = new DismissEvent();
                EventBus.getDefault().post(breakLeoManEvent);

                success = showView;
                break;

            case 710201:
            case 710202:
            case 710203:
            case 710204:
            case 710205:
            case 710206:
                DismissEvent tipEvent = new DismissEvent();
                EventBus.getDefault().post(tipEvent);

                success = showView;
                break;

            case 710220:
            case 710221:
            case 710223:
            case 710224:
            case 710226:
            case 710227:
            case 710228:
                DismissEvent alarmLeoManUpZiYaoEvent = new DismissEvent();
                EventBus.getDefault().post(alarmLeoManUpZiYaoEvent);

                success = showView;
                break;
            case 710222:
            case 710225:
                DismissEvent breakLeoManUpZiYaoEvent = new DismissEvent();
                EventBus.getDefault().post(breakLeoManUpZiYaoEvent);

                success = showView;
                break;

            case 800101:
                MessageCountPrefs.setNotifyNewFees(context, 1);
                EventBus.getDefault().post(new ParkingNoticeEvent());
                break;

            case 800103:
                EventBus.getDefault().post(new ParkingPayEvent());
                success = false;
                break;
        }
        return success;
    }

    /**
     * Fetches a coupon. In the callback the coupon is shown as a dialog over the current activity.
     * With no activity on top, and only when showNotification is true, a notification is posted
     * instead that opens MainActivity with action 3 and the coupon bean. Errors are only printed.
     */
    private static void showCouponPopup(final Context context, final String title, final String msg, final boolean showNotification) {

        CouponDialog.fetchCoupon().a(bean -> {
            Activity topActivity = AppUtil.getCurrentActivity();
            if (topActivity != null) {
                CouponDialog dialog = new CouponDialog(topActivity, bean);
                dialog.show();
            } else if (showNotification) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("extra.action", 3);
                intent.putExtra("extra.key_bean", bean);
                postNotification(context, title, msg, intent);
            }
        }, Throwable::printStackTrace);
    }

    /**
     * 由标题和描述组成通知的键，描述为空时只用标题。
     */
    private static String combineKey(String title, String desc) {
        if(!TextUtils.isEmpty(desc)) {
            return title + ":" + desc;
        } else {
            return title;
        }
    }

    /**
     * Uses a random id offset by 1000 both as the PendingIntent request code and as the
     * notification id. A distinct request code stops a new PendingIntent from replacing an earlier
     * one with an equal intent. FLAG_ONE_SHOT lets each notification's intent be sent only once.
     */
    private static void postNotification(Context context, String title, String desc, Intent intent) {
        int id = MathUtils.newSecureRandom().nextInt() + 1000;
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
        NavigationHelper.showNotification(context, 0, combineKey(title, desc), title, desc, contentIntent, id);
    }

    /**
     * Logs out locally, tells subscribers through a LogoutEvent, then either schedules the
     * re-login dialog on the top activity's UI thread or, when no dialog is wanted or possible,
     * sets the kick-out preference flag. It returns false in the dialog case and true otherwise,
     * and handlePushAction uses that value to decide whether to post a notification.
     */
    public static boolean forceLogout(Context context, boolean showDialog) {
        LoginHelper.logout(context);

        EventBus.getDefault().post(new LogoutEvent());

        Activity topActivity = AppUtil.getCurrentActivity();

        boolean logout = false;

        if(showDialog && topActivity != null) {
            final Activity _temp = topActivity;
            // The dialog must be created on the UI thread because this can run from a broadcast or
            // an Rx callback.
            _temp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReLoginDialog(_temp);
                }
            });
        } else {
            AppPreferences.setShowKickout(context, true);
            logout = true;
        }

        return logout;
    }

    public static void showReLoginDialog(final Activity topActivity) {
        // Does nothing while the user is still logged in. The dialog cannot be cancelled, so
        // leaving it requires pressing the positive button.
        if(!LoginHelper.isLoggedIn(topActivity)) {
            NavigationHelper.clearNotifications(topActivity);

            final MessageDialog dialog = new MessageDialog(topActivity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setTitle(R.string.alert);
            dialog.setMessage(R.string.log_in_again);
            dialog.setPositiveButton(R.string.ok, v -> {
                dialog.dismiss();

                // If a gesture or number verification fragment is showing, it is only flagged
                // through its arguments, creating the Bundle when it has none. Other
                // CommonFragmentActivity screens open MainActivity with the login action, and
                // other activities start the login fragment with request code 504.
                if(topActivity instanceof CommonFragmentActivity) {
                    CommonFragmentActivity fragmentActivity = (CommonFragmentActivity)topActivity;
                    Fragment fragment = fragmentActivity.getFragment();
                    if(fragment instanceof VerificationGesturePasswordFragment
                            || fragment instanceof VerificationNumberPasswordFragment) {
                        Bundle args = fragment.getArguments();
                        if(args != null) {
                            args.putBoolean("extra.is_kicked", true);
                        } else {
                            args = new Bundle();
                            args.putBoolean("extra.is_kicked", true);
                            fragment.setArguments(args);
                        }

                    } else {
                        topActivity.startActivity(new Intent(topActivity, MainActivity.class)
                                .setAction("action.login"));
                    }
                } else if(topActivity instanceof Activity) {
                    LoginFragment.startForResult(topActivity, 504);
                } else {
                    UriHelper.navigate(topActivity, 0);
                }
            });

            dialog.setConfirmVisible(false);

            dialog.show();
            // Dismisses the dialog when its host activity is destroyed, since a dialog still
            // showing after its activity is gone leaks its window.
            if (topActivity instanceof BaseFragmentActivity) {
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) topActivity;
                baseFragmentActivity.setOnActivityDestroyListener(() -> {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                });
            } else if(topActivity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity)topActivity;
                baseActivity.setOnDestroyListener(()->{
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                });
            }

            // Clears the kick-out flag that forceLogout sets when no dialog could be shown,
            // because the dialog has now been shown.
            AppPreferences.setShowKickout(topActivity, false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }

        // The door action is handled before the extras are read and needs no push payload.
        if("open_door".equals(intent.getAction())) {
            ShakeHelper.openDoor(context);
            return;
        }
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // Stores the registration id locally every time, and sends it to the server only when
            // the user is logged in.
            final String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

            AppPreferences.setPushId(context, regId);
            if (LoginHelper.isLoggedIn(context)) {
                // The retry predicate receives the retry count starting at 1, so v < 3 allows at
                // most two retries, three attempts in total, and only on socket timeouts. A reply
                // that is not successful forces a logout with the dialog; errors are ignored.
                ApiClient.instance().service()
                        .registerPushId(AppPreferences.getAccessToken(context), regId)
                        // 连接超时时重试
                        .retry((v, throwable) -> v < 3 && throwable instanceof SocketTimeoutException)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(result -> {
                            if(!result.isSuccess()) {
                                TerminusKeyReceiver.forceLogout(context, true);
                            }
                        }, throwable -> {

                        });
            }
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            if (bundle != null) {
                logPushMessage("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            }
            // Action 1 sets only the message bit in handlePushJson: run the type's action and post
            // a notification if it asks for one.
            handlePushExtras(context, bundle, intent, 1);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notifyId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            logPushMessage("[MyReceiver] 接收到推送下来的通知的ID: " + notifyId);

            // Works on a copy of the stored set, then writes it back, so the id of each received
            // notification is kept until that notification is opened.
            Set<String> ids = NotificationPrefs.getNotificationIds(context);
            ids = ids == null ? new HashSet<>() : new HashSet<>(ids);
            ids.add(String.valueOf(notifyId));
            NotificationPrefs.setNotificationIds(context, ids);

            // Action 2 runs only handlePushAction, because the push SDK has already displayed this
            // notification.
            handlePushExtras(context, bundle, intent, 2);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            int id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            Set<String> ids = NotificationPrefs.getNotificationIds(context);
            ids = ids == null ? new HashSet<>() : new HashSet<>(ids);
            // An id recorded on receipt has already had its action run, so action 4 only launches
            // the screen. An unknown id gets action 6 (2 | 4), which runs the action and then
            // launches.
            if(ids.remove(String.valueOf(id))) {
                handlePushExtras(context, bundle, intent, 4);
            } else {
                handlePushExtras(context, bundle, intent, 6);
            }
            NotificationPrefs.setNotificationIds(context, ids);

            logPushMessage("[MyReceiver] 用户点击打开了通知的ID: " + id);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            // 无需处理
        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            // Subscribers get a bare ConnectionEvent; the connection state extra is not passed on.
            EventBus.getDefault().post(new ConnectionEvent());
        } else if("android.intent.action.PROVIDER_CHANGED".equals(intent.getAction())) {
            // 无需处理
        }
    }

    /**
     * Prefers the JSON extras. With only a plain message, it posts a notification titled by the
     * message with type -1, which buildPushIntent's default branch turns into a plain MainActivity
     * intent. When both are empty nothing happens.
     */
    private void handlePushExtras(Context context, Bundle bundle, Intent intent, int action) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        if (!TextUtils.isEmpty(extras)) {
            handlePushJson(extras, context, intent, action);
        } else if(!TextUtils.isEmpty(message)) {
            postNotificationForType(context, message, context.getString(R.string.test), "", -1);
        }
    }

    /**
     * The action argument is a bit mask: 1 runs the action and posts a notification, 2 runs the
     * action only, and 4 launches the target screen. For example, action 6 has (6 & 1) == 0, (6 &
     * 2) == 2 and (6 & 4) == 4, so it skips the notification but runs the action and launches.
     */
    private static void handlePushJson(String jsonStr, Context context, Intent intent, final int action) {
        JSONObject json = null;

        int pushType = -1;

        int extras1 = -1;

        try {
            json = new JSONObject(jsonStr);
            // NewSendType takes priority, and BusinessType is used only when NewSendType is
            // missing or negative. For {"BusinessType":200101}, the first read gives -1, so
            // pushType becomes 200101.
            pushType = json.optInt("NewSendType", -1);
            if(pushType < 0) pushType = json.optInt("BusinessType", -1);
            extras1 = json.optInt("Extras1", -1);
        } catch (JSONException e) {
            // On a parse failure the raw string is posted as a notification with type -1, and json
            // stays null, so the bit-1 branch below is skipped. Bits 2 and 4 still run with type
            // -1.
            postNotificationForType(context, jsonStr, context.getString(R.string.test), "", pushType);
            e.printStackTrace();
        }

        // The title and message shown in the notification come from the intent, not from the JSON
        // payload.
        String message = intent.getStringExtra("cn.jpush.android.MESSAGE");
        String title = intent.getStringExtra("cn.jpush.android.TITLE");

        if((action & 1) != 0 && json != null) {
            if(handlePushAction(context, pushType, true, extras1)) {
                postNotificationForType(context, title, message, jsonStr, pushType);
            } else if(pushType == 300201) {
                showCouponPopup(context, title, message, true);
            }
        }

        if((action & 2) != 0) {
            handlePushAction(context, pushType, true, extras1);
        }

        if((action & 4) != 0) {
            Intent sIntent = buildPushIntent(context, jsonStr, pushType);

            if (sIntent != null) {
                context.startActivity(sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * Returns early when the user has turned notifications off in the app's preferences. For types
     * 710199 and 100101, the description is replaced by the "see detail" text. No notification
     * appears when buildPushIntent returns null, as it does for 200301 and 200401.
     */
    private static void postNotificationForType(Context context, String title,
                                                String tag, String jsonStr, int type) {
        if(!AppPreferences.isNotificationEnabled(context)) {
            return;
        }

        if(type == 710199
                || type == 100101) {
            tag = context.getString(R.string.see_detail);
        }

        Intent intent = buildPushIntent(context, jsonStr, type);

        int id = MathUtils.newSecureRandom().nextInt() + 1000;

        if(intent != null) {
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
            NavigationHelper.showNotification(context, 0, combineKey(title, tag), title, tag, contentIntent, id);
        }
    }

    /**
     * Maps a type code to the intent that opens its screen. For a few types it has side effects:
     * the grouped system-message types set the system message count, and 800102 may open the
     * parking pay screen directly. FromDataId is read when present and stays empty if the JSON
     * does not parse.
     */
    private static Intent buildPushIntent(Context context, String jsonStr, int type) {
        String fromDataId = "";
        JSONObject jsonObject = null;
        Intent sIntent = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("FromDataId")) {
                fromDataId = jsonObject.getString("FromDataId");
            }
        } catch (JSONException e) {
            fromDataId = "";
            e.printStackTrace();
        }

        switch (type) {
            case 100201:
            case 100401:
            case 100402:
            case 200102:
            case 200202:
            case 200501:
                MessageCountPrefs.setSysMsgCount(context, 1);

                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/system/message"));
                break;

            case 100301:
            case 100302:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/property/bill/list"));
                break;

            case 100501:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/repair/query/path"));
                break;

            case 200101:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/key/manager/person/path"));
                break;

            case 200201:
            case 200704:
            case 200801:
            case 200802:
            case 200803:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/key/manager/public/path"));
                break;

            case 200301:
            case 200401:
                // These types open no screen, so postNotificationForType posts nothing for them
                // and a tap starts no activity.
                sIntent = null;
                break;

            case 200701:
            case 200703:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/my/credential/receive/path"));
                break;

            case 200702:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/my/credential/send/path"));
                break;

            case 300201:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/my_coupon_list_path"));
                break;

            case 500101:
            case 500201:
                sIntent = new Intent(context, MainActivity.class);
                sIntent.putExtra("extra.change_tab", 2);
                break;

            case 500501:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("notify_message_list_path"));
                break;
            // 账单缴费推送
            case 500601:
                // Extras1 here is itself a JSON string. Both VillageId and VillageName must be
                // present; otherwise both stay empty. The values are passed both as extras and as
                // URI query parameters.
                String villageid = "";
                String VillageName = "";
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("Extras1")) {
                            String extraStr = jsonObject.getString("Extras1");
                            JSONObject extrajson = new JSONObject(extraStr);
                            if (extrajson.has("VillageId") && extrajson.has("VillageName")) {
                                villageid = extrajson.getString("VillageId");
                                VillageName = extrajson.getString("VillageName");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.putExtra("VillageId", villageid);
                sIntent.putExtra("VillageName", VillageName);

                Map<String, String> params = new HashMap<>();
                params.put("VillageId", villageid);
                params.put("VillageName", VillageName);
                sIntent.setData(UriHelper.pathUriWithParams("/dsq_bill_payment", params));

                break;
            case 700103:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/footprint_detail"));
                break;

            case 710199:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(UriHelper.pathUri("/office/notice"));
                break;

            case 710200:
            case 710201:
            case 710202:
            case 710203:
            case 710204:
            case 710205:
            case 710206:
            case 710207:
                sIntent = new Intent(context, LauncherActivity.class);
                // The type code is passed on as TemplateId. For example, type 710203 with
                // FromDataId "abc" gives /office/meeting?FromDataId=abc&TemplateId=710203.
                sIntent.setData(
                        UriHelper.pathUri("/office/meeting").buildUpon()
                                .appendQueryParameter("FromDataId", fromDataId)
                                .appendQueryParameter("TemplateId", String.valueOf(type)).build());
                break;

            case 710220:
            case 710221:
            case 710222:
            case 710223:
            case 710224:
            case 710225:
            case 710226:
            case 710227:
            case 710228:
                sIntent = new Intent(context, LauncherActivity.class);
                sIntent.setData(
                        UriHelper.pathUri("/office/kaoqin").buildUpon()
                                .appendQueryParameter("FromDataId", fromDataId)
                                .appendQueryParameter("TemplateId", String.valueOf(type)).build());
                break;

            case 800101:
                sIntent = new Intent(context, MainActivity.class);

                // A literal "?id=value" query is appended to the string form of the path URI, and
                // the result is parsed back into a Uri.
                sIntent.setData(Uri.parse(UriHelper.pathUri("/notification/message")
                        .toString().concat("?id=value")));
                break;
            //车辆停靠推送
            case 800102:
                ParkingRecordBean bean = null;

                if (!TextUtils.isEmpty(jsonStr)) {
                    if (jsonObject != null) {
                        // Extras1 holds the parking record as JSON and is deserialized into
                        // ParkingRecordBean. When parsing yields no bean, no intent is built.
                        String extraStr = jsonObject.optString("Extras1");
                        bean = JsonUtil.getInstance()
                                .fromJson(extraStr, new TypeToken<ParkingRecordBean>() {}.getType());
                    }
                    if (bean != null) {
                        // With the app in the foreground and an activity on top, no intent is
                        // returned. The pay screen opens directly, and only when PayStatus is 0.
                        // Otherwise the record is passed to MainActivity under the push payment
                        // path.
                        if (AppUtil.isForeground()) {
                            if (AppUtil.getCurrentActivity() != null){
                                // 应用在前台时直接弹出停车缴费页面
                                if (bean.PayStatus == 0) {
                                    ParkDialogPayActivity.start(AppUtil.getCurrentActivity(), bean);
                                }
                            } else {
                                sIntent = new Intent(context, MainActivity.class);
                                sIntent.setData(UriHelper.pathUri("/parking/pay/push"));
                                sIntent.putExtra("extra.record_bean", bean);
                            }
                        } else {
                            sIntent = new Intent(context, MainActivity.class);
                            sIntent.setData(UriHelper.pathUri("/parking/pay/push"));
                            sIntent.putExtra("extra.record_bean", bean);
                        }
                    }
                }
                break;

            case 909001:
                // An empty payload gives no intent; otherwise MobileNo, defaulting to empty, is
                // passed along with tab 1.
                if (!TextUtils.isEmpty(jsonStr)) {
                    String mobileNo = "";
                    if (jsonObject != null) {
                        mobileNo = jsonObject.optString("MobileNo");
                    }

                    sIntent = new Intent(context, MainActivity.class);
                    sIntent.setData(UriHelper.pathUri("/care/ta/push"));
                    sIntent.putExtra("extra.care_mobileno", mobileNo);
                    sIntent.putExtra("extra.change_tab", 1);
                }
                break;

            default:
                sIntent = new Intent(context, MainActivity.class);
                // In the default branch, the tab is chosen for some known types, and all other
                // types get a bare MainActivity intent.
                if (type == 400101) {
                    sIntent.putExtra("extra.change_tab", 3);
                } else if (type == 400301) {
                    sIntent.putExtra("extra.change_tab", 0);
                } else if (type == 400401) {
                    sIntent.putExtra("extra.change_tab", 0);
                } else if (type == 900102) {
                    String urlStr = jsonObject.optString("URL", null);
                    if(urlStr != null) {
                        Logger.info("TerminusKeyReceiver", "sendNotification: 900102 url: " + urlStr);

                        Uri uri = Uri.parse(urlStr);

                        Bundle iconBundle = new Bundle();
                        if(uri.isHierarchical()) {
                            for(String paramName: uri.getQueryParameterNames()) {
                                iconBundle.putString(paramName, uri.getQueryParameter(paramName));
                            }
                        }

                        sIntent.setData("terminus".equals(uri.getScheme()) ? UriHelper.pathUri(uri.getHost()) : uri);
                        sIntent.putExtra("params", iconBundle);


                    } else {
                        Logger.error("TerminusKeyReceiver", "sendNotification: 900102 url null");
                    }
                }
                break;
        }
        return sIntent;
    }

    /**
     * Handles a push that reaches the app as JSON in an intent's data URI rather than as a
     * broadcast. Only rom_type 2 is processed. The n_extras string is read with the same
     * NewSendType/BusinessType rule as handlePushJson, and the action runs with showView false
     * before the target screen is started. Every exception is caught and printed.
     */
    public static void launchFromPushData(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }

        final String data = intent.getData().toString();
        if(TextUtils.isEmpty(data)) {
            return;
        }

        try {
            final JSONObject json = new JSONObject(data);
            String extrasStr = json.optString("n_extras");

            // rom_type defaults to 0 when it is absent, so such data is ignored.
            final byte romType = (byte)json.optInt("rom_type");
            if(romType == 2) {
                JSONObject extras = new JSONObject(extrasStr);

                int type = extras.optInt("NewSendType", -1);
                if(type < 0) type = extras.optInt("BusinessType", -1);

                handlePushAction(context, type, false, extras.optInt("Extras1"));

                Intent sIntent = buildPushIntent(context, extrasStr, type);
                context.startActivity(sIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
