/*
 * Shows the user's stored lock keys in two stacks of views: a personal list, and a public list
 * grouped by project, village, house and key group. When nothing is stored, an empty-state layout
 * appears instead. onViewCreated binds the views and subscribes to key events, and every event
 * except CompletionEvent leads to refreshKeyList. That load reads keys and owned villages from
 * LockDatabase, splits them by type and rebuilds both lists from scratch. Tapping a key row stores
 * it in selectedKey (and selectedVillage) and opens a KeyMenuDialog, whose choice comes back
 * through onKeyMenuAction and acts on that same key; each change posts an event that starts
 * another refresh.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.format.Logger;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.ClearEvent;
import com.dorsario.lock.key.event.CompletionEvent;
import com.dorsario.lock.key.event.KeyTaskEvent;
import com.dorsario.lock.key.event.ResetEvent;
import com.dorsario.lock.key.fingerprint.IdentityVerifyFragment;
import com.dorsario.lock.key.opendoor.OpenDoorSupport;
import com.dorsario.lock.key.utils.KeyNameUtil;
import com.dorsario.lock.key.utils.KeysNameEditorFragment;
import com.dorsario.lock.library.ResultCallback;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.util.JsonHelper;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.util.CommonUtils2;
import com.dorsario.lock.pass.OpenDoorActivity;
import com.dorsario.lock.pass.QrPassFragment;
import com.dorsario.lock.pass.domain.KeyRefreshEvent;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.pass.projects.LocationProvider;
import com.dorsario.lock.service.ui.StatusBarUtil;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.service.visitor.util.ShareChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

/**
 * 钥匙列表页面
 * 钥匙分为两个分组：个人钥匙，公共钥匙；
 * 个人钥匙：竖向列表
 * 公共钥匙：按项目和小区分组，小区名字的下面列出门禁分组，以及其中的钥匙；
 */

public class KeyManageFragment extends BaseFragment implements View.OnClickListener, KeyMenuDialog.OnMenuActionListener {
    /**
     * Shown instead of the scroll view when a load returns neither keys nor villages; showMainView
     * and showEmptyView switch between the two.
     */
    private View mEmptyView;//暂无钥匙的默认布局
    private LayoutInflater mInflater;
    /**
     * The *Block fields are whole sections, hidden when their list is empty; the *KeyList fields
     * are the containers that are emptied and refilled on every refresh.
     */
    private ViewGroup personBlock;
    private ViewGroup publicBlock;
    private ViewGroup personKeyList;
    private ViewGroup publicKeyList;
    private View rootView;

    /**
     * Set by every row click just before a KeyMenuDialog opens and read by every menu action
     * afterwards, so an action always applies to the key tapped last.
     */
    private KeyBean selectedKey;//选中的钥匙
    /**
     * Null after a personal key is tapped; for a public key it holds the village it was listed
     * under, or the house when set by the share icon.
     */
    private VillageBean selectedVillage;

    /**
     * Request codes that onActivityResult tells apart: 101 returns from the short-name editor, 102
     * from the editor that returns a whole KeyBean.
     */
    private final int requestCodeKeyName = 101;
    private final int requestCodeKeyDetail = 102;

    private int pendingState = 0;
    private boolean isLockSupported = false;

    /**
     * Each footer is inflated once and re-added after its container is cleared, so one appears per
     * refresh: at the end of the public list, or at the end of the personal list when there are no
     * public keys.
     */
    private View personFooterView;
    private View publicFooterView;

    /**
     * Opens this fragment inside a CommonFragmentActivity with the key list title; the Bundle
     * always carries kind 0 and no login requirement.
     */
    public static void launchKeyList(Context ctx, int kind) {
        Bundle args = new Bundle();
        args.putInt("key_kind", 0);
        args.putBoolean("key_kind_need_login", false);
        ctx.startActivity(CommonFragmentActivity.createIntent(ctx,
                ctx.getString(R.string.key_list_title), args, KeyManageFragment.class));
    }

    /**
     * Builds the same Intent and Bundle as launchKeyList.
     */
    public static void launchKeyManage(Context ctx) {
        Bundle args = new Bundle();
        args.putInt("key_kind", 0);
        args.putBoolean("key_kind_need_login", false);
        ctx.startActivity(CommonFragmentActivity.createIntent(ctx,
                ctx.getString(R.string.key_list_title), args, KeyManageFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_key_list, container, false);
    }

    /**
     * The views and both footers must exist before the final refreshKeyList, because its result
     * handler writes into all of them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils2.makeStatusBarTransparent(getActivity());
        StatusBarUtil.setStatusBar(getActivity(), true, false, R.color.ease_transparent);
        this.rootView = view;
        //init data
        mInflater = LayoutInflater.from(getContext());
        //通知钥匙页面不隐藏
        EventBus.getInstance().post(new KeyRefreshEvent(true));
        EventBus.getInstance().post(new ResetEvent());
        //设备功能
        isLockSupported = AppPreferences.isSupportNfc(getContext());
        // Every subscription below except CompletionEvent ends in refreshKeyList; a KeyTaskEvent
        // counts only when its throwable is null.
        subscribeEvent(KeyTaskEvent.class, (KeyTaskEvent event) -> {
            if (event.throwable == null) {
                Logger.info("KeyManageFragment", "getKeyCount by KeyLocalRefreshEvent");
                refreshKeyList();
            }
        });
        subscribeEvent(ClearEvent.class, (ClearEvent event) -> {
            Log.i("KeyManageFragment", "getKeyCount by KeyRemoteRefreshEvent");
            refreshKeyList();
        });
        subscribeEvent(ResetEvent.class, (ResetEvent event) -> {
            Logger.info("KeyManageFragment", "getKeyCount by KeyVillageRefreshEvent");
            refreshKeyList();
        });
        // CompletionEvent only drives the waiting indicator: done false shows it, done true hides
        // it.
        subscribeEvent(CompletionEvent.class, (CompletionEvent event) -> {
            if (!event.done) {
                showWaitingProgress();
            } else {
                dismissProgress();
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.key_list_title));

        //个人钥匙布局
        personBlock = (ViewGroup) view.findViewById(R.id.ll_person_block);
        //公共钥匙布局
        publicBlock = (ViewGroup) view.findViewById(R.id.ll_public_block);
        personKeyList = (ViewGroup) view.findViewById(R.id.ll_person_key_list);
        publicKeyList = (ViewGroup) view.findViewById(R.id.ll_public_key_list);
        view.findViewById(R.id.ll_apply_key).setOnClickListener(this);
        view.findViewById(R.id.ll_share_record).setOnClickListener(this);
        view.findViewById(R.id.ll_sync_key).setOnClickListener(this);
        view.findViewById(R.id.ll_overdue_key).setOnClickListener(this);
        //无钥匙页面
        mEmptyView = rootView.findViewById(R.id.ll_empty_view);
        ((TextView) mEmptyView.findViewById(R.id.tv_hint)).setText(getString(R.string.key_empty_hint));
        // The empty layout hides its add and QR buttons; the three remaining buttons go through
        // onClick, where they share destinations with the header rows.
        mEmptyView.findViewById(R.id.key_list_btn_add).setVisibility(View.GONE);
        mEmptyView.findViewById(R.id.key_list_btn_qrcode).setVisibility(View.GONE);
        mEmptyView.findViewById(R.id.key_list_btn_repired).setOnClickListener(this);
        mEmptyView.findViewById(R.id.key_list_btn_upload).setOnClickListener(this);
        mEmptyView.findViewById(R.id.key_list_btn_apply).setOnClickListener(this);

        // Inflated without a parent so that each refresh can attach them to whichever list needs a
        // footer.
        personFooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_key_list_bottom, null);
        publicFooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_key_list_bottom, null);
        refreshKeyList();
    }

    //是否正在刷新
    private boolean isRefreshing = false;

    //加载钥匙
    private void refreshKeyList() {
        // A refresh asked for while another is running is dropped, not queued; the flag is cleared
        // only in the result or error handler.
        if (isRefreshing) {
            Logger.info("KeyManageFragment", "isRefreshing = true");
            return;
        }
        Logger.info("KeyManageFragment", "isRefreshing = false");
        isRefreshing = true;
        // Two database reads are combined; the lambda appends personal keys first and villages
        // after, and handleKeyList later separates them again by runtime type.
        executeUITask(Observable.a(
                RxTask.create(() -> loadKeys()),
                RxTask.create(() -> LockDatabase.getInstance().listOwnedVillages(false)),
                (keysByHand, keysByVillage) -> {
                    //钥匙和小区的钥匙
                    List<Parcelable> list = new ArrayList<>();
                    list.addAll(keysByHand);
                    list.addAll(keysByVillage);
                    return list;
                }), new Action1<Object>() {
            @Override
            public void call(Object result) {
                handleKeyList((List<Parcelable>) result);
            }

            public void handleKeyList(List<Parcelable> keyList) {
                // A null or empty combined list shows the empty layout; otherwise both sections
                // are rebuilt, personal first, because updatePublicKeyList may append the personal
                // footer.
                if (keyList != null && keyList.size() > 0) {
                    showMainView();
                    //区分个人钥匙和小区
                    ArrayList<KeyBean> handKeyList = new ArrayList<>();
                    ArrayList<VillageBean> villageList = new ArrayList<>();
                    for (int i = 0; i < keyList.size(); i++) {
                        Parcelable parcelable = keyList.get(i);
                        // Anything that is not a KeyBean is cast to VillageBean, so the combined
                        // list may hold only these two types.
                        if (parcelable instanceof KeyBean) {//钥匙
                            handKeyList.add((KeyBean) parcelable);
                        } else {//小区和钥匙
                            villageList.add((VillageBean) parcelable);
                        }
                    }
                    //个人钥匙列表展示
                    updatePersonalKeyList(handKeyList);
                    //公共钥匙列表展示
                    Map<String, List<VillageBean>> projectVillageList = groupVillagesByProject(villageList);
                    // A null map from groupVillagesByProject hides the public section and puts the
                    // footer under the personal list.
                    updatePublicKeyList(projectVillageList);
                } else {
                    showEmptyView();
                }
                // Cleared only after both sections are drawn, so events that arrive while they are
                // drawn are dropped too.
                isRefreshing = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleLoadError(throwable);
            }

            public void handleLoadError(Throwable throwable) {
                // An error leaves the current views as they were and only releases the guard, so
                // the next event can retry.
                isRefreshing = false;
            }
        });
    }

    /**
     * 根据项目分组
     */
    private Map<String, List<VillageBean>> groupVillagesByProject(List<VillageBean> villages) {
        // Returns null rather than an empty map when there are no villages; updatePublicKeyList
        // treats both the same.
        if (villages == null || villages.size() == 0) {
            return null;
        }
        // LinkedHashMap keeps projects in the order of their first village, so villages of
        // projects A, B, A give A then B, with both of A's villages together.
        Map<String, List<VillageBean>> map = new LinkedHashMap<>();
        for (VillageBean villageBean : villages) {
            List<VillageBean> tempList = map.get(villageBean.projectId);
            if (tempList == null) {
                tempList = new ArrayList<>();
            }
            tempList.add(villageBean);
            map.put(villageBean.projectId, tempList);
        }
        return map;
    }

    //展示空页面
    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sv_main_view).setVisibility(View.GONE);
    }

    //展示钥匙列表页面
    private void showMainView() {
        mEmptyView.setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_main_view).setVisibility(View.VISIBLE);
    }

    //加载个人钥匙
    private synchronized void updatePersonalKeyList(ArrayList<KeyBean> keyList) {
        Logger.info("KeyManageFragment", "updatePersonalKeyList");
        //每次清空旧数据
        personKeyList.removeAllViews();
        // The container is emptied before this check, so an empty result also removes the old
        // rows.
        if (keyList == null || keyList.size() == 0) {
            personBlock.setVisibility(View.GONE);
            return;
        }
        personBlock.setVisibility(View.VISIBLE);
        for (KeyBean keyBean : keyList) {
            ViewGroup itemView = (ViewGroup) mInflater.inflate(R.layout.layout_person_key_item, null);
            ((TextView) itemView.findViewById(R.id.tv_key_name)).setText(keyBean.name);
            ((ImageView) itemView.findViewById(R.id.iv_key_icon)).setImageResource(KeyNameUtil.getKeyIconRes(keyBean.type));
            // Looks up the paired lock record by the key's MAC; it may be null, and both the share
            // check and the battery check below receive that.
            PairLockResponse lockResponse = findBleLock(keyBean);
            if (ShareChecker.canShareKey(keyBean, lockResponse)) {
                itemView.findViewById(R.id.ll_key_share).setVisibility(View.VISIBLE);
            }
            // The battery row needs a paired lock record with a level of at least 5; a level of 4,
            // or no record, hides it.
            if (lockResponse != null && lockResponse.getBatteryLevel() >= 5) {
                itemView.findViewById(R.id.ll_battery).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.ll_battery).setVisibility(View.GONE);
            }
            // The share listener is attached whether or not the share view was made visible above.
            itemView.findViewById(R.id.ll_key_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedKey = keyBean;
                    VisitorHomeFragment.start(getContext(), selectedKey, null, null);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedKey = keyBean;
                    selectedVillage = null;
                    // Personal keys open the menu with 1 and QR off; public keys use 0 and their
                    // village's QR flag.
                    keyDialog = new KeyMenuDialog(getActivity(), 1, KeyManageFragment.this, keyBean, false);
                    keyDialog.show();
                }
            });
            personKeyList.addView(itemView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts true here and false in onPause, telling other subscribers whether the key page is
        // showing.
        EventBus.getInstance().post(new KeyRefreshEvent(true));
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().post(new KeyRefreshEvent(false));
    }

    /**
     * 加载公共钥匙
     * 同一个小区的钥匙在一起
     */
    private synchronized void updatePublicKeyList(Map<String, List<VillageBean>> list) {
        Log.i("KeyManageFragment", "updatePublicKeyList");
        publicKeyList.removeAllViews();
        // With no public keys, the section is hidden and the personal footer ends the personal
        // list; this relies on updatePersonalKeyList having just cleared and refilled
        // personKeyList.
        if (list == null || list.size() == 0) {
            publicBlock.setVisibility(View.GONE);
            personKeyList.addView(personFooterView);
            return;
        }
        publicBlock.setVisibility(View.VISIBLE);
        Set<String> projectSet = list.keySet();
        for (String projectKey : projectSet) {//项目块
            List<VillageBean> villages = list.get(projectKey);
            // i and j restart for each project, so only the first house of each project's first
            // village shows the building-name header.
            for (int i = 0; i < villages.size(); i++) {
                VillageBean village = villages.get(i);
                List<VillageBean> houses = village.getItems();//小区块
                // Only the village with this fixed id turns on the QR option in its keys' menus.
                boolean qrEnabled = "8d3f0ec1db144d03a6b171c5d93313f6".equals(village.id);
                // Each house gets its own summary view; a village's item list must not be null.
                for (int j = 0; j < houses.size(); j++) {
                    VillageBean houseBean = houses.get(j);
                    ViewGroup villageItem = (ViewGroup) mInflater.inflate(R.layout.layout_public_key_summary_item, null); //每一个小区摘要
                    if (i > 0 || j > 0) {
                        villageItem.findViewById(R.id.ll_building_name).setVisibility(View.GONE);
                    }
                    addHouseSummary(village, houseBean, villageItem);
                    ViewGroup keyGroupList = (ViewGroup) villageItem.findViewById(R.id.view_building_key_list);//钥匙分组列表
                    //所有钥匙
                    HashMap<Integer, List<KeyBean>> groupKeysCollection = groupKeysById(houseBean.keyBeanList);
                    HashMap<Integer, List<KeyBean>> gateBeans = new HashMap<>();
                    HashMap<Integer, List<KeyBean>> doorBeans = new HashMap<>();
                    for (Integer groupId : groupKeysCollection.keySet()) {
                        List<KeyBean> keyBeans = groupKeysCollection.get(groupId);
                        if (keyBeans == null || keyBeans.size() == 0) {
                            continue;
                        }
                        if (allKeysAreGates(keyBeans)) {
                            gateBeans.put(groupId, keyBeans);
                            continue;
                        }
                        doorBeans.put(groupId, keyBeans);
                    }
                    //门锁钥匙
                    addKeyGroups(doorBeans, houseBean, keyGroupList, qrEnabled,false);
                    //门禁钥匙
                    addKeyGroups(gateBeans, houseBean, keyGroupList, qrEnabled,true);
                    publicKeyList.addView(villageItem);
                }
            }
        }
        // Closes the public list once every project has been added.
        publicKeyList.addView(publicFooterView);
    }

    /**
     * @param gateMode 是否是门禁模式
     */
    private void addKeyGroups(HashMap<Integer, List<KeyBean>> groupKeysCollection, VillageBean village, ViewGroup keyGroupList,boolean qrEnabled,boolean gateMode) {
        for (Integer groupId : groupKeysCollection.keySet()) {
            List<KeyBean> keys = groupKeysCollection.get(groupId);
            if (keys == null || keys.size() == 0) {
                continue;
            }
            if(gateMode){
                Log.i("KeyManageFragment", "groupId:" + groupId + ", count=" + keys.size());
                // A positive groupId makes one card for the whole group; zero or below counts as
                // ungrouped and each gate gets its own card, so three ungrouped gates give three
                // cards.
                if (groupId > 0) {
                    addGateGroup(village, keys, keyGroupList, qrEnabled);
                } else {//未分组
                    for (int i = 0; i < keys.size(); i++) {//单个门禁
                        List<KeyBean> singleGates = new ArrayList<>();
                        singleGates.add(keys.get(i));
                        addGateGroup(village, singleGates, keyGroupList, qrEnabled);
                    }
                }
            }else {
                // Door mode ignores groupId and adds one row per key.
                addDoorKeys(village, keys, keyGroupList, qrEnabled);
            }
        }
    }

    /**
     * 判断是否都是门禁
     */
    private boolean allKeysAreGates(List<KeyBean> keyBeans) {
        // Returns true for an empty list; callers never pass one, because they skip empty groups
        // first.
        for (KeyBean keyBean : keyBeans) {
            if (!keyBean.isGate()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据groupId分组
     */
    private HashMap<Integer, List<KeyBean>> groupKeysById(List<KeyBean> keyBeanList) {
        // Keys with the same groupId keep their list order; the list must not be null.
        HashMap<Integer, List<KeyBean>> map = new HashMap<>();
        for (int i = 0; i < keyBeanList.size(); i++) {
            KeyBean keyBean = keyBeanList.get(i);
            List<KeyBean> tempKeyList = map.get(keyBean.groupId);
            if (tempKeyList == null) {
                tempKeyList = new ArrayList<>();
            }
            tempKeyList.add(keyBean);
            map.put(keyBean.groupId, tempKeyList);
        }
        return map;
    }

    /**
     * @param village   小区
     * @param houseBean 房屋
     * @param itemView  摘要
     */
    private void addHouseSummary(VillageBean village, VillageBean houseBean, ViewGroup itemView) {
        ((TextView) itemView.findViewById(R.id.tv_village_name)).setText(village.name);
        ((TextView) itemView.findViewById(R.id.tv_house_name)).setText(houseBean.address);
        // The expiry text comes from the house, while the title row shows the village name above
        // the house address.
        setExpireText(houseBean, ((TextView) itemView.findViewById(R.id.tv_key_expire_time)));

        // The share icon is shown only when canShareHouse allows it; the click listener is
        // attached either way.
        if (ShareChecker.canShareHouse(village, houseBean)) {
            itemView.findViewById(R.id.iv_key_share).setVisibility(View.VISIBLE);
        }
        itemView.findViewById(R.id.iv_key_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped house becomes selectedVillage and its village is kept in
                // mVillageBean, and both are passed to the visitor page.
                selectedVillage = houseBean;
                mVillageBean = village;
                // An admin of a house whose HouseAuthType is "0" shares with the house's first
                // key, which requires at least one key; everyone else shares with no key selected.
                if (selectedVillage.isAdmin() && "0".equals(selectedVillage.HouseAuthType)) {
                    selectedKey = houseBean.keyBeanList.get(0);
                } else {
                    selectedKey = null;
                }
                VisitorHomeFragment.start(getContext(), selectedKey, mVillageBean, selectedVillage);
            }
        });
    }

    /**
     * 门禁分组
     */
    private void addGateGroup(VillageBean village, List<KeyBean> keyBeanList, ViewGroup keyGroupList, boolean qrEnabled) {
        // A null or empty list adds no card.
        if (keyBeanList == null || keyBeanList.size() == 0) {
            return;
        }
        View gateItem = mInflater.inflate(R.layout.layout_key_gate_item, null); //门禁分组布局
        TextView tvGroupName = (TextView) gateItem.findViewById(R.id.card_item_group_name);
        // The card title comes from the first key, so one card is taken to hold one group: its
        // groupName when groupId is positive, otherwise the ungrouped label.
        KeyBean keyBean = keyBeanList.get(0);
        //设置组名称
        if (keyBean.groupId > 0) {
            tvGroupName.setText(keyBean.groupName);
        } else {
            tvGroupName.setText(getResources().getText(R.string.not_have_group));
        }
        //具体门禁
        ViewGroup gateList = (ViewGroup) gateItem.findViewById(R.id.ll_gates);
        for (int i = 0; i < keyBeanList.size(); i++) {
            KeyBean key = keyBeanList.get(i);
            View layoutItem = mInflater.inflate(R.layout.layout_key_gate_item_one, null);
            ViewGroup gateItem1 = (ViewGroup) layoutItem.findViewById(R.id.view_gate);
            TextView tvFlash = (TextView) layoutItem.findViewById(R.id.tv_key_flash);
            TextView tvQr = (TextView) layoutItem.findViewById(R.id.tv_key_qr);
            ImageView ivBg = (ImageView) layoutItem.findViewById(R.id.iv_gate_bg);
            TextView tvGateName = (TextView) layoutItem.findViewById(R.id.tv_gate_name);
            TextView tvHide = (TextView) layoutItem.findViewById(R.id.tv_gate_hide);
            //第一个item需要调整
            if (i == 0) {
                // The first gate in a card gets its own background and loses its left margin and
                // name padding.
                ivBg.setImageResource(R.drawable.key_gate_item);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gateItem1.getLayoutParams();
                params.leftMargin = 0;
                gateItem1.setLayoutParams(params);
                tvGateName.setPadding(0, 0, 0, 0);
            }
            //设置数据
            tvGateName.setText(KeyNameUtil.getKeyName(getContext(), key));
            // Tapping a gate selects it and its village before the public key menu opens with this
            // village's QR flag.
            gateItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedKey = key;
                    selectedVillage = village;
                    keyDialog = new KeyMenuDialog(getActivity(), 0, KeyManageFragment.this, selectedKey, qrEnabled);
                    keyDialog.show();
                }
            });
            gateList.addView(layoutItem);
        }
        keyGroupList.addView(gateItem);
    }

    /**
     * 门锁分组下面每一把钥匙
     */
    private void addDoorKeys(VillageBean village, List<KeyBean> keyBeanList, ViewGroup keyGroupList, boolean qrEnabled) {
        // One row per key, with its type icon and display name; each row selects its key and
        // village when tapped.
        for (int i = 0; i < keyBeanList.size(); i++) {
            KeyBean keyBean = keyBeanList.get(i);
            View keyView = mInflater.inflate(R.layout.layout_public_key_detail_item, null);//一把钥匙
            ((ImageView) keyView.findViewById(R.id.iv_key_icon)).setImageResource(KeyNameUtil.getKeyIconRes(keyBean.type));
            ((TextView) keyView.findViewById(R.id.tv_key_name)).setText(KeyNameUtil.getKeyName(getContext(), keyBean));
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedKey = keyBean;
                    selectedVillage = village;
                    keyDialog = new KeyMenuDialog(getActivity(), 0, KeyManageFragment.this, keyBean, qrEnabled);
                    keyDialog.show();
                }
            });
            keyGroupList.addView(keyView);
        }
    }

    private PairLockResponse findBleLock(KeyBean key) {
        // A null key gives null without a database query; otherwise the record is looked up by
        // MAC.
        return key == null ? null : KeyDatabase.getInstance(getContext()).queryById(key.mac);
    }

    //设置有效期文案
    private void setExpireText(VillageBean village, TextView tvText) {
        // HouseAuthType "0" is shown as permanent, whatever the keys hold.
        if (TextUtils.equals("0", village.HouseAuthType)) {
            tvText.setText(getString(R.string.receive_menu_key_end_time) + "：" + getString(R.string.share_record_tab_forever));
        } else {
            // A house with no keys leaves the text as inflated.
            if (village.keyBeanList != null && village.keyBeanList.size() != 0) {
                KeyBean tempKey = village.keyBeanList.get(0);
                // A positive CheckOutTime shows an end date; without one, a first key whose
                // IsLimitOpen is zero or less is shown as permanent; otherwise the remaining open
                // count of the first key is shown.
                if (village.CheckOutTime > 0 || tempKey.IsLimitOpen <= 0) {//结束时间
                    if (village.CheckOutTime > 0) {//固定时长结束时间
                        // CheckOutTime is multiplied by 1000 before formatting, so a stored value
                        // of 1 is passed on as 1000.
                        tvText.setText(getString(R.string.receive_menu_key_end_time) + ": "
                                + DateFormats.formatDate(village.CheckOutTime * 1000) + "截止");
                    } else {
                        tvText.setText(getString(R.string.receive_menu_key_end_time) + "："
                                + getString(R.string.share_record_tab_forever));
                    }
                } else {
                    tvText.setText(getString(R.string.receive_menu_key_times) + "：" + tempKey.IsLimitOpen + "次");
                }
            }
        }
    }

    /**
     * Runs inside the background task in refreshKeyList; it is protected, so a subclass may supply
     * another set of personal keys.
     */
    protected ArrayList<KeyBean> loadKeys() {
        return LockDatabase.getInstance().listAllKeys();
    }

    /**
     * Set only by the house share click, together with selectedVillage.
     */
    private VillageBean mVillageBean;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rename result is cut to its first 10 characters, so a 12-character name keeps 10; an
        // empty result changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeKeyName) {
            String name = data.getStringExtra("extra.content");
            if (name.length() > 10) {
                name = name.substring(0, 10);
            }
            if (!TextUtils.isEmpty(name)) {
                selectedKey.name = name;
                // A key flagged isTerminusKey is also renamed in KeyDatabase under its MAC; every
                // key is renamed in LockDatabase, and the KeyTaskEvent then redraws the list.
                if (selectedKey.isTerminusKey) {
                    KeyDatabase.getInstance(getContext()).updateKeyName(selectedKey.mac, name);
                }
                LockDatabase.getInstance().updateKeyState(selectedKey.id, name);
                EventBus.getInstance().post(new KeyTaskEvent());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == requestCodeKeyDetail) {
            // This branch does not write to LockDatabase: the edited KeyBean returned by the
            // editor is stored as JSON in preferences under the key's id.
            Analytics.onEvent(getContext(), "View_Key_Details", "修改公共钥匙名称");
            //钥匙信息
            final KeyBean key = data.getParcelableExtra("extra.keybean");
            if (key == null || TextUtils.isEmpty(key.id)) {
                return;
            }
            String cacheData = AppPreferences.getPreferenceText(getContext(), key.id);
            // When a cached copy exists, only its name is replaced, and only if the ids match, so
            // its other cached fields stay; otherwise the returned key is cached whole.
            if (!TextUtils.isEmpty(cacheData)) {
                KeyBean keyBean = null;
                if (!TextUtils.isEmpty(cacheData)) {
                    keyBean = (KeyBean) JsonHelper.getInstance()
                            .fromJson(cacheData, new TypeToken<KeyBean>() {
                            }.getType());
                }
                if (keyBean.id.equals(key.id)) {
                    keyBean.name = key.name;
                }
                String result = JsonHelper.getInstance().toJson(keyBean);
                AppPreferences.putPreferenceString(getContext(), keyBean.id, result);
            } else {
                String result = JsonHelper.getInstance().toJson(key);
                AppPreferences.putPreferenceString(getContext(), key.id, result);
            }
            // The ResetEvent reaches the subscription in onViewCreated and refreshes the list.
            EventBus.getInstance().post(new ResetEvent());
        }
    }

    @Override
    public void onClick(View v) {
        // Each empty-layout button shares a case with a header row and opens the same page.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.key_list_btn_repired:
            case R.id.ll_overdue_key:
                KeyExpiredFragment.start(getContext());
                break;
            case R.id.key_list_btn_upload:
            case R.id.ll_sync_key:
                KeySynchronizedFragment.start(getContext());
                break;
            case R.id.key_list_btn_apply://发出申请
            case R.id.ll_apply_key:
                KeyApplyMainFragment.start(getContext());
                break;
            case R.id.ll_share_record://钥匙授权记录
                KeyShareRecordProjectListFragment.start(getContext());
                break;
        }
    }


    private KeyMenuDialog keyDialog;

    /**
     * Runs the chosen menu action on selectedKey; type codes without a case, such as 2, do
     * nothing.
     */
    @Override
    public void onKeyMenuAction(final int menuPostion, int type) {
        switch (type) {
            case 0: // 开门
                openDoorBroadcast();
                break;
            case 1: // 远程开门
                // Remote opening needs the network or Bluetooth; with neither, a hint is shown and
                // nothing opens.
                if (!OpenDoorSupport.isNetworkConnected(getContext()) && !OpenDoorSupport.isBluetoothEnabled()) {
                    OpenDoorSupport.showNoConnectionHint(getActivity());
                    break;
                }
                //定位判断
                if (!LocationProvider.getInstance(getContext()).isInRange(selectedKey)) {
                    // Outside the key's range, the user must confirm before openDoorActivity runs;
                    // tapping outside does not close the dialog, and cancel does nothing.
                    MessageDialog dialog = new MessageDialog(getContext());
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitle("提示");
                    dialog.setMessage("您当前不在开锁范围之内，确定要远程开启当前门锁么？为安全起见，请谨慎操作");
                    dialog.setPositiveButton(R.string.open_remote, view -> openDoorActivity());
                    dialog.setNegativeButton(R.string.cancel, view -> {
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                }
                openDoorActivity();
                break;
            case 3: // 重命名
                // Position 1 matches the value that personal key dialogs are built with and opens
                // the 10-character editor, which returns under requestCodeKeyName; other positions
                // open the 50-character editor for the whole key, which returns under
                // requestCodeKeyDetail.
                if (menuPostion == 1) {
                    SingleEditorFragment.startForResult(getString(R.string.key_menu_name), 10, selectedKey.name, this, requestCodeKeyName);
                } else {
                    KeysNameEditorFragment.startForResult("编辑钥匙名称", 50, selectedKey, this, requestCodeKeyDetail);
                }
                break;
            case 4: // 修改密码
                KeyUpdatePasswordFragment.start(getContext(), selectedKey);
                break;
            case 5: // 重置
                confirmReset();
                break;
            case 6: // 删除钥匙
                confirmDeleteKey();
                break;
            case 7:
                // Codes 7 and 8 both start identity verification for the key's MAC, with modes 2
                // and 1, and each logs its own analytics label.
                IdentityVerifyFragment.start(getContext(), selectedKey.mac, 2);
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mykey", "制卡管理");
                break;
            case 8:
                IdentityVerifyFragment.start(getContext(), selectedKey.mac, 1);
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mykey", "指纹管理");
                break;
            case 9://详情
                // selectedVillage is null here when the menu came from a personal key.
                KeyDetailFragment.start(this, selectedKey, selectedVillage);
                break;
            case 10://取消弹框
                // Code 10 only closes the dialog that the last row click stored in keyDialog.
                keyDialog.dismiss();
                break;
        }
    }

    private void openDoorBroadcast() {
        // Opening is handed to whatever receives the "open_door" broadcast; the wrapped key uses
        // open mode 1 and is marked as coming from the key list.
        Intent intent = new Intent("open_door");
        intent.putExtra("wraperKey",
                new WraperKey(selectedKey).setOpenMode(1));
        intent.putExtra("comeFromKeyListDialogFragment", true);
        getActivity().sendBroadcast(intent);
        Analytics.onEvent(TerminusApplication.getInstance(), "Click_Main_Keylist", "点击钥匙");
    }

    private void openDoorActivity() {
        Intent intent = new Intent(getContext(), OpenDoorActivity.class);
        final WraperKey wraperKey = new WraperKey(selectedKey).setOpenMode(1);
        KeyBean key = wraperKey.getKey();
        intent.putExtra("isUseNetwork", true);
        // Keys of the fixed QR village that support QR codes go to the QR pass page; every other
        // key opens OpenDoorActivity with network use on and a slide-in animation.
        VillageBean villageBean = LockDatabase.getInstance().findVillageOfKey(key);
        if (villageBean != null && TextUtils.equals(villageBean.id, "8d3f0ec1db144d03a6b171c5d93313f6")
                && wraperKey.getKey().isSupportQrcode()) {
            QrPassFragment.start(getContext());
        } else {
            intent.putExtra("wraperKey", wraperKey);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_slide_bottom_in, 0);
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Main_Keylist", "点击钥匙");
        }
    }

    private void confirmDeleteKey() {
        MessageDialog messageDialog = new MessageDialog(getContext());
        messageDialog.setTitle(R.string.key_hint_delete);
        // On confirm, the key is removed from KeyDatabase when flagged isTerminusKey and always
        // from LockDatabase; a finished KeyTaskEvent then refreshes the list, and the key's cached
        // name data is cleared.
        messageDialog.setPositiveButton(0, view -> {
            if (selectedKey.isTerminusKey) {
                KeyDatabase.getInstance(getContext()).deleteById(selectedKey.mac);
            }
            LockDatabase.getInstance().deleteKey(selectedKey.id);
            KeyTaskEvent evt = new KeyTaskEvent();
            evt.finished = true;
            EventBus.getInstance().post(evt);
            //清除缓存
            KeyNameUtil.clearKeyCache(getContext(), selectedKey);
        });
        messageDialog.setNegativeButton(0, null);
        messageDialog.show();
    }

    /**
     * First of two confirmations; only its positive button leads on to the password dialog.
     */
    private void confirmReset() {
        MessageDialog messageDialog = new MessageDialog(getContext());
        messageDialog.setTitle(R.string.key_reset_hint_title);
        messageDialog.setMessageRes(R.string.key_reset_hint_confirm);
        messageDialog.setPositiveButton(0, view -> showResetPasswordDialog());
        messageDialog.setNegativeButton(0, null);
        messageDialog.show();
    }

    private void showResetPasswordDialog() {
        MessageDialog messageDialog = new MessageDialog(getContext());
        messageDialog.setTitle(R.string.key_menu_reset);
        // Type 0 keys get their own explanation; both versions then ask for the lock password in a
        // numeric field.
        if (selectedKey.type == 0) {
            messageDialog.setMessageRes(R.string.key_hint_specification);
        } else {
            messageDialog.setMessageRes(R.string.key_auto_reset_summary);
        }
        messageDialog.showEditText(getString(R.string.key_reset_edit_hint), 6);
        messageDialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        messageDialog.setPositiveButton(0, view -> resetKeyPassword(messageDialog.getInputText().trim()));
        messageDialog.setNegativeButton(0, null);
        messageDialog.show();
    }

    private void resetKeyPassword(String password) {
        // Only exactly six digits pass: "123456" goes on, while "12345" or "12a456" shows the
        // password error tip.
        if (!TextUtils.isEmpty(password) && password.matches("\\d{6}")) {
            // With Bluetooth off, the request to enable it is shown and the reset stops; the user
            // has to start it again.
            if (!OpenDoorSupport.isBluetoothEnabled()) {
                OpenDoorSupport.requestEnableBluetooth(getActivity());
                return;
            }
            showProgress(getString(R.string.key_hint_resetting));
            // Both callbacks post their work with runOnUiThread before touching views, and do
            // nothing when the fragment is no longer attached to an activity.
            LockManager.getInstance(getContext()).removeKey(selectedKey.mac, password, new ResultCallback() {
                @Override
                public void onSuccess(Response2 response) {
                    Activity ctx = getActivity();
                    if (ctx != null) {
                        ctx.runOnUiThread(() -> {
                            dismissProgress();
                            Toast.makeText(KeyManageFragment.this.getActivity(), R.string.key_hint_reset_success, Toast.LENGTH_SHORT).show();
                            // Once the lock has removed the key, the local record is deleted and a
                            // KeyTaskEvent redraws the list.
                            LockDatabase.getInstance().deleteKey(selectedKey.id);
                            EventBus.getInstance().post(new KeyTaskEvent());
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    Activity ctx = getActivity();
                    if (ctx != null) {
                        ctx.runOnUiThread(() -> {
                            dismissProgress();
                            // A failure turns the status code into a message, and the local key
                            // record stays.
                            TipUtils.show(Response2.getErrorMessage(getContext(), statusCode), getContext());
                        });
                    }
                }
            });
        } else {
            TipUtils.show(getString(R.string.key_error_password_error), getContext());
        }
    }
}
