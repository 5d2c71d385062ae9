/*
 * Acts as an invisible trampoline: it takes a launch intent or deep-link URI, sends it to a
 * screen, dialog or MainActivity, and then finishes itself. onCreate picks a route from the
 * integer extra "extra.action" and the intent data. dispatchUri branches on the URI scheme.
 * handleLaunchUri maps a terminus-scheme URI's path, and afterwards its host, to a fragment or
 * activity start. Before routing, query parameters are copied into the static sURL maps of
 * BaseFragment, BaseActivity and BaseFragmentActivity, where later screens and the approval routes
 * read them. Several routes depend on the village and key currently selected in CommunitySession.
 */
package com.dorsario.lock.activities;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.analytics.AnalyticsKeys;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.tracker.FragmentTracker;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.bean.EventBus;
import com.dorsario.component.dialog.ListPickerDialog;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.attcard.fragment.AttendanceFragment;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.care.AddCarePeopleListFragment;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.coupon.ValidCouponListFragment;
import com.dorsario.lock.community.life.LifePayHomeFragment;
import com.dorsario.lock.community.life.LifePayInfoEditFragment;
import com.dorsario.lock.community.notice.NoticeOfficeListFragment;
import com.dorsario.lock.community.notice.NoticeWuyeListFragment;
import com.dorsario.lock.community.notice.TodoListFragment;
import com.dorsario.lock.community.pay.MobilePayFragment;
import com.dorsario.lock.community.property.PropertyPaymentFragment;
import com.dorsario.lock.community.repair.RepairFragment;
import com.dorsario.lock.community.town.ar.VideoPlayback.VideoPlayback;
import com.dorsario.lock.community.town.map.TownMapFragment;
import com.dorsario.lock.community.visitor.CheckQrcodeFragment;
import com.dorsario.lock.community.visitor.MyCredentialFragment;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.dsq.bill.DsqBillManageFrament;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.KeyApplyFragment;
import com.dorsario.lock.key.KeyApplyRecordFragment;
import com.dorsario.lock.key.KeyDeviceFoundFragment;
import com.dorsario.lock.key.KeyManageFragment;
import com.dorsario.lock.key.KeyRemoteReceivingManagerFragment;
import com.dorsario.lock.key.KeyShareFFRetrieveFragment;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.lanyuan.ColligateFragment;
import com.dorsario.lock.lanyuan.meeting.ContainMeetingListFragment;
import com.dorsario.lock.library.scan.ScanManager;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.message.CareTaMessageListFragment;
import com.dorsario.lock.message.NotifiMessageListFragment;
import com.dorsario.lock.message.fragments.SystemMessageFragment;
import com.dorsario.lock.park.ParkDialogPayActivity;
import com.dorsario.lock.park.ParkingFragment;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.lock.pass.QrPassFragment;
import com.dorsario.lock.pass.beans.PhoneBean;
import com.dorsario.lock.pass.homefeed.CardPunchHelper;
import com.dorsario.lock.pass.homefeed.NewNeighbourFragment;
import com.dorsario.lock.payment.LifePaymentGate;
import com.dorsario.lock.service.attendance.fragment.HomeAttCardFragment;
import com.dorsario.lock.service.meeting.MeetingFragment;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.service.visitor.VisitorManagerFragment;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.lock.sesame.fragment.SesameDynamicFragment;
import com.dorsario.lock.sesame.fragment.SesameStreetPagerFragment;
import com.dorsario.lock.sesame.fragment.TopicHomepageFragment;
import com.dorsario.lock.sesame.fragment.TopicListFragment;
import com.dorsario.lock.talk.CallOutActivity;
import com.dorsario.lock.user.fragment.QueryFragment;
import com.dorsario.lock.user.house.fragment.ReleaseFootprintFragment;
import com.dorsario.lock.user.house.fragment.UserFootprintDetailsFragment;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.lock.util.ApprovalNavigator;
import com.dorsario.lock.util.CommunitySession;
import com.dorsario.lock.util.JsonUtil;
import com.dorsario.lock.util.UriHelper;
import com.dorsario.lock.video.SimpleVideoPlayerActivity;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance state of its own. Every decision is made in onCreate from the incoming intent
 * and handed to the static helpers, and dispatchUri is public so it can also be driven with
 * another Activity.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不显示界面
        setTheme(android.R.style.Theme_NoDisplay);

        Uri data = getIntent().getData();
        // A missing extra yields -1, which matches neither 1 nor 4, so such intents fall through
        // to the plain URI check below.
        int action = getIntent().getIntExtra("extra.action", -1);
        // Action 1 goes straight to handleLaunchUri without the scheme check in dispatchUri. The
        // bundle comes from "extra.launcher_bundle" and is null when that extra is absent, which
        // the path cases must tolerate.
        if (action == 1) {
            handleLaunchUri(data, getIntent().getBundleExtra("extra.launcher_bundle"), getIntent(), this);
        } else if (action == 4) {
            // Action 4 forwards the whole original intent to MainActivity, with its extras intact.
            // What happens depends on which fragment FragmentTracker reports as current.
            String fragmentName = FragmentTracker.getCurrentFragmentName();
            if ("LoginFragment".equals(fragmentName)) {
                Intent intent = getIntent();
                // While the login screen is showing, the forwarded intent is relabelled
                // "action.login" so MainActivity can treat it as a login-related launch instead of
                // an ordinary one.
                intent.setAction("action.login");
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            } else if (!"VerificationGesturePasswordFragment".equals(fragmentName)
                    && !"VerificationNumberPasswordFragment".equals(fragmentName)) {
                // 正在验证密码时不跳转
                Intent intent = getIntent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        } else if (null != data) {
            // As task root there is no running app beneath this activity, so the URI is handed to
            // MainActivity to start the app and route it there. Otherwise the URI is dispatched
            // directly on top of the existing task.
            if (isTaskRoot()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setData(data);
                startActivity(intent);
            } else {
                // Starts from the launching intent's extras when present, so values such as
                // "extra.qrcode_result" or "custom_scheme" survive alongside the query parameters.
                Bundle bundle = null;
                if (getIntent() != null) {
                    bundle = getIntent().getExtras();
                }
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Every query parameter is stored as a String and overwrites an extra of the same
                // key. For example, "?VillageId=12" puts "12" under "VillageId", even if an extra
                // already held a different value there.
                for (String key : data.getQueryParameterNames()) {
                    bundle.putString(key, data.getQueryParameter(key));
                }
                dispatchUri(data, bundle, getIntent(), this);
            }
        }
        // Runs on every branch, including unknown action values and a null URI, so the activity
        // never stays visible. An activity using Theme_NoDisplay has to finish before onResume
        // completes.
        finish();
    }

    /**
     * 处理URI方法
     *
     * @param uri 要处理的 URI
     * @param bundle URI 参数
     * @param intent 启动的 Intent
     * @param activity 当前 Activity
     * @return 处理结果标记
     */
    private static boolean handleLaunchUri(Uri uri, Bundle bundle, Intent intent, Activity activity) {
        // The path selects the screen, and the host is checked separately after the switch. Query
        // parameters are read either from the bundle or directly from the URI, depending on the
        // case.
        final String path = uri.getPath();
        try {
            // Every query parameter is pushed into three shared static maps, so a parameter left
            // over from an earlier URI stays there unless a new URI overwrites that key.
            Set<String> keySet = uri.getQueryParameterNames();
            if (null != keySet) {
                for (String key : keySet) {
                    BaseFragment.sURL.put(key, uri.getQueryParameter(key));
                    BaseActivity.sURL.put(key, uri.getQueryParameter(key));
                    BaseFragmentActivity.sURL.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (UnsupportedOperationException e) {
            return false;
        }
        // Cases that return exit here and never reach the host checks below. Only cases ending in
        // break fall through to those checks, and they return whatever flag holds at that point.
        boolean flag = true;
        switch (path) {
            case "/remote_view":
                // Both the door-view call screen and the repair route require a selected village.
                // Without one the user sees a tip and false is returned, and the host checks are
                // skipped.
                if (null == CommunitySession.getInstance().getVillage()) {
                    TipUtils.show(activity.getString(R.string.you_no_keys), activity);
                    return false;
                }
                activity.startActivity(new Intent(activity, CallOutActivity.class));
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "门景在线");
                return true;
            // These paths return true at once without opening anything. Because they return, the
            // "offline_coupon" and "pair_lock" host branches below are not reached for them.
            case "/offline_coupon":
            case "/nearby_offers":
            case "/house_service":
            case "/open_lock":
            case "/pair_lock":
                return true;
            case "/moblieroom":
                ColligateFragment.start(activity, bundle);
                Analytics.onEvent(activity, "Click_Mobile_space", "点击");
                return true;
            case "/bookmeetting":
                ContainMeetingListFragment.start(activity, bundle);
                Analytics.onEvent(activity, "Click_Meeting_room_reservation", "点击");
                return true;
            case "/living_payment_search": {
                PayProjectsBean bean = null;

                // The prefilled bill is built only when a bundle exists. With a null bundle,
                // LifePayInfoEditFragment is opened with a null bean.
                if (bundle != null) {
                    bean = new PayProjectsBean();
                    try {
                        // Integer.parseInt throws NumberFormatException both for non-numeric text
                        // and for a missing key (null). For example, Type="3" with TradeStart
                        // absent discards the whole bean.
                        bean.type = Integer.parseInt(bundle.getString("Type"));
                        bean.cityId = bundle.getString("CityId");
                        bean.lifeCode = "";
                        bean.companyId = bundle.getString("CompanyId");
                        bean.companyName = bundle.getString("CompanyName");
                        bean.tradeStart = Integer.parseInt(bundle.getString("TradeStart"));
                        bean.tradeEnd = Integer.parseInt(bundle.getString("TradeEnd"));
                        bean.billKey = bundle.getString("BillKey");
                    } catch (NumberFormatException e) {
                        bean = null;
                    }
                }

                LifePayInfoEditFragment.start(activity, bean, false, activity.getString(R.string.life_pay));
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Feecollectingof_Life", "生活缴费");
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "生活缴费");
                return true;
            }
            case "/living_payment":
                // LifePaymentGate.ENABLED picks between the gate's own entry and the in-app
                // payment home. The same switch is used for phone recharge further down.
                if (LifePaymentGate.ENABLED) {
                    LifePaymentGate.getInstance().open(activity);
                } else {
                    LifePayHomeFragment.start(activity);
                }
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Feecollectingof_Life", "生活缴费");
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "生活缴费");
                return true;
            case "/property_payment":
                PropertyPaymentFragment.start(activity);
                Analytics.onClickEvent(TerminusApplication.getAppContext(), AnalyticsKeys.App_Property_Fees_Click);
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "物业缴费");
                return true;
            case "notify_message_list_path":
                NotifiMessageListFragment.start(activity);
                return true;
            case "/property_announcement":
                String vid = null;
                if (bundle != null) {
                    vid = bundle.getString("VillageId");
                }
                // A VillageId passed in the URI wins. Otherwise the session's village is used, and
                // if there is none the method returns false without showing a tip.
                if (TextUtils.isEmpty(vid)) {
                    VillageBean villageBean = CommunitySession.getInstance().getVillage();
                    if (null != villageBean) {
                        NoticeWuyeListFragment.start(activity, villageBean.id);
                    } else {
                        return false;
                    }
                } else {
                    NoticeWuyeListFragment.start(activity, vid);
                }
                return true;
            case "/service_help":
                return true;
            case "/repair_report": {
                VillageBean bean = CommunitySession.getInstance().getVillage();
                if (bean == null) {
                    TipUtils.show(activity.getString(R.string.select_cell), activity);
                    return false;
                }
                RepairFragment.start(activity, bean, CommunitySession.getInstance().getSelectedKeyBean());
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "快速报修");
                return true;
            }
            case "/attend_manager": {
                VillageBean bean = CommunitySession.getInstance().getVillage();
                if (bean == null){
                    TipUtils.show(activity.getString(R.string.no_company), activity);
                    return false;
                }
                // Attendance management is allowed only when the village has at least one key and
                // at least one of its keys has isNeedCheckIn set. Each failed check shows its own
                // tip and returns false.
                ArrayList<KeyBean> allKeys = bean.getAllKeys();
                if (allKeys.size() == 0) {
                    TipUtils.show(activity.getString(R.string.you_no_keys), activity);
                    return false;
                }

                boolean isOpenAttendance = false;
                for(KeyBean beane : allKeys){
                    if(beane.isNeedCheckIn){
                        isOpenAttendance = true;
                        break;
                    }
                }
                if (isOpenAttendance){
                    AttendanceFragment.start(activity);
                    Analytics.onEvent(activity, "Click_Attendance_management", AnalyticsKeys.CLICK_ATTEND_CARD);
                    Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "考勤管理");
                    return true;
                }else {
                    TipUtils.show(activity.getString(R.string.no_open), activity);
                    return false;
                }
            }
            case "/smart_office_attendance":
                HomeAttCardFragment.start(activity);
                Analytics.onEvent(activity, "Click_Check_on_attendance", AnalyticsKeys.CLICK_ATTEND_CARD);
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "Click_Check_on_attendance");
                return true;
            case "/attend_card": {
                String villageId = null;

                if (bundle != null) {
                    villageId = bundle.getString("VillageId");
                }
                // Uses the same fallback order as the announcement route, URI VillageId first and
                // then the session village. Clock-in is refused with a tip only when both are
                // empty.
                if (TextUtils.isEmpty(villageId)) {
                    VillageBean bean = CommunitySession.getInstance().getVillage();
                    if (bean != null) {
                        villageId = bean.id;
                    }
                }
                if (TextUtils.isEmpty(villageId)) {
                    TipUtils.show(activity.getString(R.string.no_company), activity);
                    return false;
                }

                // CardPunchHelper is created per request and bound to the activity that will
                // finish right after. The clock-in itself runs inside clockIn.
                CardPunchHelper cardPunchHelper = new CardPunchHelper(activity);
                cardPunchHelper.clockIn(villageId);
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "考勤打卡");
                return true;
            }
            case "/ar_impression":
                activity.startActivity(new Intent(activity, VideoPlayback.class));
                return true;
            case "/town_map":
                TownMapFragment.start(activity);
                return true;
            // From here on, most cases break instead of returning, so they continue to the host
            // checks. Some set flag to false first, and the others keep the initial true.
            case "/notification/message":
                NotifiMessageListFragment.start(activity);
                flag = false;
                break;
            case "/smart_office_message"://智慧办公通知公告
                NoticeOfficeListFragment.start(activity, 2);
                break;
            case "/smart_office_notice"://通知
            case "/office/notice":
                NoticeOfficeListFragment.start(activity, 100);
                break;
            case "/office/kaoqin"://考勤
                // sURL here resolves to the inherited static BaseActivity.sURL, which was just
                // filled from this URI's query. The template and form ids therefore come from the
                // query string, not from the bundle.
                ApprovalNavigator.openAttendanceApproval(activity, ApprovalNavigator.parseTemplate(sURL.get("TemplateId")), sURL.get("FromDataId"), System.currentTimeMillis());
                break;
            case "/office/meeting"://智慧办公,会议预约审批
                ApprovalNavigator.openMeetingApproval(activity, ApprovalNavigator.parseTemplate(sURL.get("TemplateId")), sURL.get("FromDataId"));
                break;
            case "/smart_office_deal_event"://智慧办公待处理事件
                TodoListFragment.start(activity);
                flag = false;
                break;
            case "/smart_park":
                ParkingFragment.start(activity);
                Analytics.onEvent(activity, AnalyticsKeys.B_PARKING, AnalyticsKeys.PARKING_ENTRANCE);
                return true;
            case "/smart_office_visit": // 到访通知
                VisitorManagerFragment.start(activity);
                flag = false;
                break;
            case "/system_message":
            case "/system/message":
                SystemMessageFragment.start(activity);
                break;
            case "/smart_office_meeting"://会议预约
                MeetingFragment.start(activity);
                flag = false;
                break;
            // Several aliases lead to the same screens as earlier cases but skip the analytics
            // events those cases record.
            case "/property/bill/list":
                PropertyPaymentFragment.start(activity);
                return true;
            case "/repair/query/path":
                QueryFragment.start(activity);
                return true;
            case "/key/manager/person/path":
            case "/key/manager/public/path":
                KeyManageFragment.launchKeyManage(activity);
                return true;
            // Reads "id" from the bundle without a null check, unlike the announcement and
            // attendance cases.
            case "/footprint_detail":
                UserFootprintDetailsFragment.start(activity, bundle.getString("id"));
                Analytics.onEvent(activity, "Click_Found_around", "动态详情");
                return true;
            case "/zhimawu":
                UserSesameHouseFragment.start(activity, bundle.getString("id"), true);
                return true;
            case "/visitor_invite":
            case "/invite_visitor":
                VisitorHomeFragment.start(activity);
                return true;
            case "/my/credential/send/path":
                MyCredentialFragment.start(activity, 1);
                return true;
            case "/my/credential/receive/path":
                MyCredentialFragment.start(activity, 0);
                return true;
            case "/my_coupon_list_path":
                ValidCouponListFragment.start(activity);
                return true;
            case "/key/remote/receiving/manager/path":
                KeyRemoteReceivingManagerFragment.start(activity);
                return true;
            case "/my_key_list":
                KeyManageFragment.launchKeyManage(activity);
                Analytics.onEvent(activity, "Click_MainKeylist_Entrance", "钥匙管理");
                return true;
            case "/my_keys":
                KeyManageFragment.launchKeyManage(activity);
                return true;
            case "/apply_key":
                KeyApplyFragment.start(activity);
                return true;
            case "/apply_key_list":
                KeyApplyRecordFragment.start(activity);
                return true;
            case "/parking/inside":
            case "/parking/exit":
                // The channel and parking ids are read from the URI itself rather than from the
                // bundle. Both are null when absent.
                String channelId = uri.getQueryParameter("ChannelId");
                String parkingId = uri.getQueryParameter("ParkingId");
                ParkingFragment.startForChannel(activity, channelId, parkingId);
                flag = false;
                break;
            case "/phone_recharge":
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Mobilephone_Recharge", "点击充值");
                if (LifePaymentGate.ENABLED) {
                    LifePaymentGate.getInstance().open(activity);
                } else {
                    MobilePayFragment.launch(activity);
                }
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "手机充值");
                return true;
            case "/empty":
                return true;
            case "/tel":
                // "tel" holds the property number or a JSON list of numbers, and "terminus" holds
                // the customer-service number. Both are read from the bundle.
                String property = bundle.getString("tel");
                String terminus = bundle.getString("terminus");
                // With no property number at all, the customer-service number is dialled directly
                // and no picker is shown.
                if (TextUtils.isEmpty(property)) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + terminus));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(dialIntent);
                } else if (property.startsWith("[") || property.endsWith("]")) {
                    ArrayList<PhoneBean> phones = JsonUtil.getGson()
                            .fromJson(property, new TypeToken<ArrayList<PhoneBean>>() {}.getType());
                    if (phones == null) {
                        phones = new ArrayList<>();
                    }
                    final List<String> phoneStr = new ArrayList<>();
                    for (PhoneBean phone : phones) {
                        if (phone.hasPhone()) {
                            phoneStr.add(phone.getPhone());
                        }
                    }
                    // The service entry is always added last, which is how the click handler tells
                    // it apart from the property numbers by index.
                    phoneStr.add(activity.getString(R.string.terminus_customer) + terminus);

                    new ListPickerDialog(activity, "", phoneStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Everything up to and including the first ':' is stripped before
                            // dialling. For example, "Service:4001" gives indexOf 7 and
                            // substring(8) = "4001", and an entry without ':' gives indexOf -1, so
                            // the whole string is kept.
                            if (which == phoneStr.size() - 1) {
                                String customerPhone = phoneStr.get(which);
                                customerPhone = customerPhone.substring(customerPhone.indexOf(":") + 1);
                                Intent serviceIntent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + customerPhone));
                                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Analytics.onEvent(activity, "Click_Call_property", "呼叫客服");
                                activity.startActivity(serviceIntent);
                            } else if (which >= 0) {
                                String propertyPhone = phoneStr.get(which);
                                propertyPhone = propertyPhone.substring(propertyPhone.indexOf(":") + 1);
                                Intent propertyIntent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + propertyPhone));
                                propertyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Analytics.onEvent(activity, "Click_Call_property", "呼叫物业");
                                activity.startActivity(propertyIntent);
                            }
                        }
                    }).show();
                } else {
                    // A plain number builds a fixed two-entry list. The labels are shown to the
                    // user, but the handler dials the raw property and terminus values, not the
                    // labelled strings.
                    String[] phoneNumbers = new String[] {
                            activity.getString(R.string.property_phone) + property,
                            activity.getString(R.string.terminus_customer) + terminus };

                    new ListPickerDialog(activity, "", phoneNumbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the property line and index 1 is customer service,
                            // matching the array order above. Any other index does nothing.
                            switch (which) {
                                case 0:
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + property));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Call_property",
                                            "呼叫物业");
                                    activity.startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + terminus));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Call_property",
                                            "呼叫客服");
                                    activity.startActivity(intent);
                                    break;
                            }
                        }
                    }).show();
                }
                // This event is recorded on every /tel branch as soon as the dialog is shown or
                // the dial started, before the user chooses anything.
                Analytics.onEvent(TerminusApplication.getAppContext(), "Click_Service", "呼叫帮助");
                return true;
            case "/parking_fee":
                //立即缴费
                ParkingFragment.start(activity);
                return true;
            case "/parking/pay/push":
                // The record arrives as a Parcelable extra on the launching intent, not as a query
                // parameter. The pay dialog opens only for an existing record whose PayStatus is
                // 0.
                ParkingRecordBean pushBean = intent.getParcelableExtra("extra.record_bean");
                if (pushBean != null && pushBean.PayStatus == 0) {
                    ParkDialogPayActivity.start(activity, pushBean);
                    flag = false;
                    break;
                }
                flag = false;
                break;
            case "/qr_scan":
                // When this is called with MainActivity itself, scanning starts in place.
                // Otherwise the URI is forwarded so that MainActivity handles "/qr_scan" when it
                // starts.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).startQrScan();
                } else {
                    Intent mainIntent = new Intent(activity, MainActivity.class);
                    mainIntent.setData(uri);
                    activity.startActivity(mainIntent);
                }
                return true;
            case "/open_qrcode":
                QrPassFragment.start(activity);
                flag = false;
                break;
            case "/custodian":
                AddCarePeopleListFragment.start(activity);
                Analytics.onEvent(activity, "View_Care_List", "关爱人口列表");
                flag = false;
                break;
            case "/care/ta/push":
                // The care message list gets a bean carrying only the phone number taken from the
                // "extra.care_mobileno" extra. Its other fields stay at their defaults.
                String mobileNo = intent.getStringExtra("extra.care_mobileno");
                CareListBean careListBean = new CareListBean();
                careListBean.cPhone = mobileNo;
                if (careListBean != null) {
                    CareTaMessageListFragment.start(activity, "通行记录", careListBean);
                    flag = false;
                    break;
                }
                flag = false;
                break;
            case "/share_qrcode":
                flag = false;
                break;
            case "/topics":
                Analytics.onEvent(TerminusApplication.getAppContext(), AnalyticsKeys.APP_THEMEHOME, AnalyticsKeys.TOPIC_HOME_ENTRY);
                TopicListFragment.start(activity);
                flag = false;
                break;
            case "/topic":
                // The topic page is opened from just an id and name taken from the bundle. The
                // remaining TopicBean fields are left unset.
                TopicBean topicBean = new TopicBean();
                topicBean.id = bundle.getString("id");
                topicBean.topic = bundle.getString("name");
                TopicHomepageFragment.start(activity, topicBean, null);
                flag = false;
                break;
            case "/publish_footmark": // 发布足迹
                ReleaseFootprintFragment.start(activity);
                flag = false;
                break;
            case "/latest_user": // 小区的最新住户
                // The village id is read from the URI directly, so it is null when the query lacks
                // VillageId.
                String paramVid = uri.getQueryParameter("VillageId");
                NewNeighbourFragment.start(activity, paramVid);
                Analytics.onEvent(activity, "Click_Newgays", "查看更多");
                flag = false;
                break;
            case "/latest_footmark": //最新足迹
                SesameDynamicFragment.start(activity);
                flag = false;
                break;
            case "/footprint": // 更多探芝麻
                SesameStreetPagerFragment.start(activity);
                Analytics.onEvent(activity, "Click_Found_around", "点击查看更多");
                flag = false;
                break;
            case "/play_video":
                // 展示视频
                String url = uri.getQueryParameter("url");
                SimpleVideoPlayerActivity.start(activity, url, true);
                flag = false;
                break;
            case "/dsq_bill_payment":
                DsqBillManageFrament.start(activity, bundle.getString("VillageId"), bundle.getString("VillageName"));
                flag = false;
                break;
            default:
                flag = false;
                break;
        }

        // The host is matched independently of the path, so a URI can both open a path screen and
        // trigger a host action if its path case ended with break.
        String host = uri.getHost();
        if (TextUtils.equals(host, "visitor_invite")) {
            // Both QR hosts show the raw scanned text stored under "extra.qrcode_result", which
            // dispatchUri callers place in the bundle.
            String qrcode = bundle.getString("extra.qrcode_result");
            CheckQrcodeFragment.start(activity, qrcode);
        } else if (TextUtils.equals(host, "pair_lock")) {
            // The MAC comes from the "mac" query parameter and is turned into a BluetoothDevice
            // inside the task below.
            String macAdress = uri.getQueryParameter("mac");
            uri.getQueryParameter("name");
            // The lookup is wrapped in an RxTask callable. BluetoothAdapter.getRemoteDevice throws
            // IllegalArgumentException for a malformed MAC, and that exception is raised inside
            // this callable.
            rx.Observable task = RxTask.fromCallable(() -> {
                BluetoothDevice device = ScanManager
                        .getInstance(activity)
                        .getAdapter()
                        .getRemoteDevice(macAdress);
                // A device counts as one of the user's keys when LockDatabase holds a key whose
                // code equals the device's address. The DeviceBean is built with 0 as its second
                // argument and that flag.
                boolean isMyKey = LockDatabase.getInstance().findKeyByCode(device.getAddress()) != null;
                return new DeviceBean(device, 0, isMyKey);
            });

            // On success the built DeviceBean opens KeyDeviceFoundFragment. On failure only the
            // stack trace is printed and no screen opens.
            new EventBus().executeUITask(task, params -> {
                KeyDeviceFoundFragment.start(activity, (DeviceBean)params, true);
            }, throwable -> {
                throwable.printStackTrace();
            });
        } else if (TextUtils.equals(host, "offline_coupon")) {
            String qrcode = bundle.getString("extra.qrcode_result");
            CheckQrcodeFragment.start(activity, qrcode);
        }

        // This is reached only by cases that broke out of the switch. It is true for cases that
        // kept the initial value and false for those that cleared it.
        return flag;
    }

    /**
     * 入口统一使用，Uri解析
     * @param uri 要解析的 URI
     * @param bundle 参数
     * @param intent 启动的 Intent
     * @param activity 当前 Activity
     */
    public static void dispatchUri(Uri uri, Bundle bundle, Intent intent, Activity activity) {
        // "terminus" URIs are routed in-app by path. Key-share links, web URLs and leftover
        // scanned text are checked in that order, and the first match wins.
        String scheme = uri.getScheme();
        if ("terminus".equals(scheme)) {
            handleLaunchUri(uri, bundle, intent, activity);
        } else if (UriHelper.isKeyShareUri(uri)) {
            KeyShareFFRetrieveFragment.start(uri, activity);
        } else if (UriHelper.isWebScheme(scheme)) {
            // For web links that need it, the logged-in user's phone is appended as "&phone=...".
            // Without a logged-in user the URL is opened unchanged.
            String url = uri.toString();
            if (UriHelper.needsPhoneParam(url)) {
                DBUser user = LoginHelper.getLoginUser(activity);
                if (user != null) {
                    url += "&phone=" + user.getPhone();
                }
            }
            WebViewFragment.start(url, activity);
        } else if (null != bundle && !bundle.getBoolean("custom_scheme")) {
            String qrcode = bundle.getString("extra.qrcode_result");
            MessageDialog dialog = new MessageDialog(activity);
            // The scanned text is shown in a dialog built from qrcode_dialog_layout, and it can be
            // dismissed by tapping outside it.
            View view = LayoutInflater.from(activity).inflate(R.layout.qrcode_dialog_layout, null);
            TextView contentTv = (TextView) view.findViewById(R.id.qrcode_content);
            contentTv.setText(qrcode);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
