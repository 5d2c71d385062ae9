/*
 * Screen for an outgoing intercom call. It lets the user pick one of their keys that support talk
 * or remote opening, and it opens that key's lock remotely. A scrolling ad pager is shown
 * alongside. onCreate wires the views, fetchAd requests ads, and fetchData builds the key list
 * from the local database and selects the first entry. The unlock button checks the selected key,
 * network or location, and the key's remote range. It then refuses, asks for confirmation, or
 * calls doOpen, which sends the remote-open request with the key's mac. Ad auto-scroll is paused
 * and resumed by the lifecycle and by the ad fragment callbacks.
 */
package com.dorsario.lock.talk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.dialog.ListPickerDialog;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.views.AutoScrollViewPager;
import com.dorsario.lock.R;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.ad.TalkAdFragment;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.opendoor.OpenDoorSupport;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.signal.RssiFilter;
import com.dorsario.lock.pass.projects.ProximityHelper;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CallOutActivity extends BaseFragmentActivity
        implements TalkAdFragment.AdCallback, CirclePageIndicator.OnPageSelectedListener {
    private ImageView btn_open;
    private ImageView btn_close;

    private AutoScrollViewPager mAdViewPager;
    private CirclePageIndicator mIndicator;
    private RelativeLayout mAdLayout;

    /**
     * Set only by fetchData when at least one key qualifies, and null otherwise, which is why the
     * picker click checks for null.
     */
    private ArrayList<KeyHouseBean> mSupportTalkKeys;  // 支持对讲及远程功能的key
    /**
     * Null until fetchData selects the first key, and it stays null when no key qualifies; the
     * unlock click then shows the failure tip.
     */
    private KeyHouseBean mChooseKeyInfo; //当前选择的钥匙

    private TextView mCateInfo;
    private View mVillageInfoLayout;

    @Override
    protected int getMainViewResId() {
        return R.layout.call_out_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the unlock listener is set, because every unlock click reads its filtered
        // RSSI for the range check.
        mRssiHelper = new RssiFilter();


        //点击开锁
        btn_open = (ImageView) findViewById(R.id.talk_unlock);
        btn_open.setOnClickListener(v -> {
            if(mChooseKeyInfo == null){
                TipUtils.showTip(getResources().getString(R.string.lock_failure), getApplicationContext());
            }else {
                VillageBean villageBean = LockDatabase.getInstance().findVillageOfKey(mChooseKeyInfo.keyBean);
                // A key without a stored village opens with its own smart-office flag.
                final int isSmartOffice = villageBean != null ? villageBean.isSmartOffice : mChooseKeyInfo.keyBean.isSmartOffice;
                // Keys in this one village that also support QR codes are refused remote opening
                // outright, before any network, location or range check.
                if (villageBean != null && TextUtils.equals(villageBean.id, "8d3f0ec1db144d03a6b171c5d93313f6")
                        && mChooseKeyInfo.keyBean.isSupportQrcode()) {
                    TipUtils.showTip("抱歉,该设备不能使用远程开锁", CallOutActivity.this);
                    return;
                }

                // The cached values are passed as latitude at index 0 and longitude at index 1 to
                // build the LatLng.
                double[] doubles = ProximityHelper.readCachedLocation();

                boolean hasLocationOrNetwork = OpenDoorSupport.hasNetworkOrLocation(CallOutActivity.this);
                // The range result is computed before the network-or-location check, but it is
                // only acted on when that check passes.
                boolean limited = !mChooseKeyInfo.keyBean.isRemoteLimit(new LatLng(doubles[0], doubles[1]), mRssiHelper.getFilteredRssi()).inRange;
                if (!hasLocationOrNetwork) {
                    TipUtils.showTip("请开启网络或定位", CallOutActivity.this);
                } else if (limited) {
                    if (mChooseKeyInfo.keyBean.isGate()) {
                        TipUtils.showTip("您当前不在开锁范围之内，无法开启道闸哦", CallOutActivity.this);
                    } else {
                        MessageDialog messageDialog = new MessageDialog(CallOutActivity.this);
                        messageDialog.setCancelable(false);
                        messageDialog.setCanceledOnTouchOutside(false);
                        messageDialog.setTitle("提示");
                        messageDialog.setMessage("您当前不在开锁范围之内，确定要远程开启当前门锁么？为安全起见，请谨慎操作");
                        messageDialog.setPositiveButton(R.string.open_remote, v1 ->
                                CallOutActivity.this.doOpen(isSmartOffice));
                        messageDialog.setNegativeButton(R.string.cancel, v1 -> {
                        });
                        messageDialog.setCanceledOnTouchOutside(false);
                        messageDialog.show();
                    }
                } else {
                    CallOutActivity.this.doOpen(isSmartOffice);
                }
            }
        });
        //关闭对讲
        btn_close = (ImageView) findViewById(R.id.talk_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.recordEvent(getApplicationContext(), "Click_Service_door_scene", "点击关闭");
                finish();
            }
        });


        mAdViewPager = (AutoScrollViewPager) findViewById(R.id.ad_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setOnPageSelectedListener(this);
        mAdLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        ViewGroup.LayoutParams params = mAdLayout.getLayoutParams();
        // The ad area is the screen height less 70dp; if dp2px converts at density 3, that is
        // 210px, so a 1920px-tall screen gives a 1710px area.
        params.height = DisplayUtil.getScreenHeight(getApplicationContext())
                - DisplayUtil.dp2px(getApplicationContext(), 70.0F);
        mAdLayout.setLayoutParams(params);

        mCateInfo = (TextView) findViewById(R.id.cate_info);
        mVillageInfoLayout = findViewById(R.id.village_info_layout);
        mVillageInfoLayout.setOnClickListener(v -> {
            // With no keys there is nothing to pick, so the click is ignored; fetchData also
            // removes this listener when there are zero or one keys.
            if (mSupportTalkKeys == null || mSupportTalkKeys.size() == 0) {
                return;
            } else {
                List<String> keyName = new ArrayList<>();
                for (KeyHouseBean keyHouseBean : mSupportTalkKeys) {
                    keyName.add(keyHouseBean.name);
                }
                ListPickerDialog dialog = new ListPickerDialog(CallOutActivity.this,
                        "", keyName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Rows report their non-negative index, while BUTTON_POSITIVE is -1, so
                        // only a row pick changes the key and the label. The index maps straight
                        // into mSupportTalkKeys because keyName was built in the same order.
                        if (i != DialogInterface.BUTTON_POSITIVE) {
                            mChooseKeyInfo = mSupportTalkKeys.get(i);
                            mCateInfo.setText(mSupportTalkKeys.get(i).name);
                            Analytics.recordEvent(getApplicationContext(), "Click_Service_door_scene", "切换钥匙");
                        }

                    }
                });
                dialog.show();
            }
        });
        // fetchData reads the database and updates the views directly here, while fetchAd changes
        // the ad views only from its request callbacks.
        fetchAd();
        fetchData();
    }

    private RssiFilter mRssiHelper;

    /**
     * Sends the remote-open request for the selected key's mac, with null as the second argument,
     * behind a progress dialog that both callbacks dismiss. It needs mChooseKeyInfo to be
     * non-null, which the unlock click checks first. The analytics event is recorded when the
     * request is sent, not when it succeeds.
     */
    private void doOpen(int isSmartOffice) {
        showProgress(getString(R.string.open_lock_send));
        sendRequest(ApiClient.getInstance().getLockService()
                        .remoteOpenDoor(mChooseKeyInfo.mac, null, isSmartOffice),
                nullData -> {
                    dismissProgress();
                    TipUtils.showTip(getResources().getString(R.string.open_success),
                            getApplicationContext());
                }, err -> {
                    dismissProgress();
                    TipUtils.showError(err, getApplicationContext());
                });

        Analytics.recordEvent(getApplicationContext(), "Click_Service_door_scene", "点击开锁");
    }

    /**
     * Requests ads using the country code and the near-village id from preferences. A non-empty
     * list clears the pager background, installs the adapter, binds the indicator and sets the
     * interval. An empty list or an error shows the fallback background instead, and errors also
     * go to the default handler.
     */
    private void fetchAd() {
        sendRequest(ApiClient.getInstance().getAdService()
                        .getNewAd(3, AppPreferences.getCountryCodeBean(getApplicationContext()).countryCode,
                                AppPreferences.getNearVillageId(getApplication())
                        ), newAdResult -> {
                    if (newAdResult.ADList != null && newAdResult.ADList.size() > 0) {
                        mAdViewPager.setBackgroundColor(0);
                        mAdViewPager.setAdapter(new AdAdapter(newAdResult.ADList, getSupportFragmentManager()));
                        mIndicator.setViewPager(mAdViewPager);
                        // IntervalTime is multiplied by 1000, so a value of 5 gives setInterval
                        // 5000.
                        mAdViewPager.setInterval(newAdResult.IntervalTime * 1000);
                    } else {
                        mAdViewPager.setBackgroundResource(R.drawable.talk_callout_ad_bg);
                    }
                },
                err -> {
                    mAdViewPager.setBackgroundResource(R.drawable.talk_callout_ad_bg);
                    defaultRetrofitErrorHandle(err);
                }
        );
    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Scrolling stops in onPause and restarts in onResume as well as onStart, so a pause without a
     * stop resumes it too.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mAdViewPager.stopAutoScroll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAdViewPager.startAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdViewPager.startAutoScroll();
    }

    /**
     * Builds the selectable keys from the local database. It walks the villages matched by the
     * chosen-village preference, then each village's houses, then each house's keys, keeping those
     * that support talk or remote opening. The first kept key becomes the selection. With one key
     * or none, the picker is switched off and its arrow hidden. With none, the label is also
     * cleared and mChooseKeyInfo stays null.
     */
    private void fetchData() {
        String nearVillageId = AppPreferences.getChosenVillageId(getApplicationContext());
        List<VillageBean> villageBeans = LockDatabase.getInstance().listVillagesByName(nearVillageId, true);
        ArrayList<KeyHouseBean> supportKeyLists = new ArrayList<>();
        if (villageBeans != null) {
            for (VillageBean villageBean : villageBeans) {
                String villageId = villageBean.id;
                for (VillageBean houseBean : villageBean.houses) {
                    for (KeyBean keyBean : houseBean.keyBeanList) {
                        if (keyBean.isSupportTalk() || keyBean.isSupportRemote()) {
                            // The mac is the decrypted lock address with its colons removed, so
                            // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; doOpen sends this value.
                            String mac = Utils.decryptDeviceInfo(keyBean.cipher).getLockAddress().replaceAll(":", "");
                            KeyHouseBean keyHouseBean = new KeyHouseBean();
                            keyHouseBean.mac = mac;

                            // Keys of type 6 or 96 are named village-key without the house part;
                            // all other keys are named village-house-key.
                            if (keyBean.type == 6
                                    || keyBean.type == 96) {
                                keyHouseBean.name = villageBean.name + "-" +  keyBean.name;
                            }else {
                                keyHouseBean.name = villageBean.name + "-" + houseBean.name + "-" + keyBean.name;
                            }
                            // buildingId and houseId both take the house id.
                            keyHouseBean.buildingId = houseBean.id;
                            keyHouseBean.villageId = villageId;
                            keyHouseBean.houseId = houseBean.id;
                            keyHouseBean.keyBean = keyBean;
                            // Duplicates are dropped through KeyHouseBean.equals, which compares
                            // mac and buildingId, so the same lock reached through the same house
                            // is listed once.
                            if (!supportKeyLists.contains(keyHouseBean)) {
                                supportKeyLists.add(keyHouseBean);
                            }
                        }
                    }
                }
            }
        }
        if (supportKeyLists.size() > 0) {
            mSupportTalkKeys = supportKeyLists;
            mCateInfo.setText(supportKeyLists.get(0).name);
            mChooseKeyInfo = supportKeyLists.get(0);
            if (supportKeyLists.size() == 1) {
                mVillageInfoLayout.setOnClickListener(null);
                findViewById(R.id.arrow_img).setVisibility(View.GONE);
            }
        } else {
            mCateInfo.setText("");
            mVillageInfoLayout.setOnClickListener(null);
            findViewById(R.id.arrow_img).setVisibility(View.GONE);
        }

    }

    @Override
    public void onShow() {
        // onShow and onDismiss come from the ad fragment callback: scrolling pauses while the
        // fragment reports being shown and resumes on dismiss.
        mAdViewPager.stopAutoScroll();
    }

    @Override
    public void onDismiss() {
        mAdViewPager.startAutoScroll();
    }

    /**
     * Pager adapter over a list copied at construction, so getCount is fixed to the size of the
     * response list at that moment.
     */
    private class AdAdapter extends FragmentPagerAdapter {

        private List<NewAdResult.NewAdBean> mAdBeans = new ArrayList<>();

        public AdAdapter(List<NewAdResult.NewAdBean> adBeans, FragmentManager fm) {
            super(fm);
            mAdBeans.addAll(adBeans);
        }

        @Override
        public int getCount() {
            return mAdBeans.size();
        }

        @Override
        public Fragment getItem(int i) {
            return null;
        }
    }

    /**
     * Pairs a key with its village and house ids, the mac derived from it and its display name,
     * for the picker and the open request.
     */
    private class KeyHouseBean implements Parcelable {
        public String villageId;
        public String buildingId;
        public String houseId;
        public String mac;
        public String name;
        public KeyBean keyBean;

        /**
         * Two entries are equal when both mac and buildingId match, with null matching only null.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof KeyHouseBean)) {
                return false;
            } else {
                KeyHouseBean other = (KeyHouseBean) obj;
                if (this.mac != null ? this.mac.equals(other.mac) : other.mac == null) {
                    return this.buildingId != null ? this.buildingId.equals(other.buildingId) : other.buildingId == null;
                } else {
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            // Hashes only buildingId, which stays consistent with equals because equal entries
            // always share buildingId.
            return this.buildingId != null ? this.buildingId.hashCode() : 0;
        }

        public KeyHouseBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Fields are written in this order, and the Parcel constructor reads them back in the
            // same order, so changing one side requires changing the other.
            parcel.writeString(mac);
            parcel.writeString(name);
            parcel.writeString(villageId);
            parcel.writeString(buildingId);
            parcel.writeString(houseId);
            parcel.writeParcelable(keyBean, i);
        }

        protected KeyHouseBean(Parcel in) {
            mac = in.readString();
            name = in.readString();
            villageId = in.readString();
            buildingId = in.readString();
            houseId = in.readString();
            keyBean = in.readParcelable(KeyBean.class.getClassLoader());
        }

        public final Parcelable.Creator<KeyHouseBean> CREATOR = new Parcelable.Creator<KeyHouseBean>() {
            @Override
            public KeyHouseBean createFromParcel(Parcel parcel) {
                return new KeyHouseBean(parcel);
            }

            @Override
            public KeyHouseBean[] newArray(int i) {
                return new KeyHouseBean[i];
            }
        };

    }

}
