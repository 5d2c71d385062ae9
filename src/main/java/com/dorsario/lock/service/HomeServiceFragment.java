/*
 * Shows the home service list for the selected village or project, with a title bar that fades in
 * as the list scrolls and a popup for switching between local villages, community projects and
 * office projects. The selection lives in three places: CommunitySession, AppPreferences, and
 * CacheStore entries keyed by village id. requestServices sends the service request, reorders the
 * items, sets the title and caches the response JSON, and loadVillage shows that cached JSON on
 * start-up or after a request error. loadVillagesByLocation, applyLocation and chooseVillage all
 * pick a village and then ask for its services. Popup groups are built in stages: loadProjects,
 * then fetchProjects, then fetchOfficeProjects, and finally applySelection.
 */
package com.dorsario.lock.service;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.analytics.AnalyticsKeys;
import com.dorsario.baselib.cache.CacheStore;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationHelper;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.format.Logger;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.tab.TabScrollListener;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.BaseLockCallback;
import com.dorsario.lock.R;
import com.dorsario.lock.adapter.NamedItems;
import com.dorsario.lock.adapter.commonadapter.VillageExpandableAdapter;
import com.dorsario.lock.bean.ItemGroup;
import com.dorsario.lock.community.property.CouponDialog;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.fragments.PullToRefreshRecyclerFragment;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.BitmapEvent;
import com.dorsario.lock.key.event.ClearEvent;
import com.dorsario.lock.key.event.CompletionEvent;
import com.dorsario.lock.key.event.DismissEvent;
import com.dorsario.lock.key.event.KeyTaskEvent;
import com.dorsario.lock.key.event.ResetEvent;
import com.dorsario.lock.key.event.StateEvent;
import com.dorsario.lock.library.util.JsonHelper;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.message.event.DataEvent;
import com.dorsario.lock.message.event.DateEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.adapter.HeaderWrapperAdapter;
import com.dorsario.lock.service.adapter.ServiceAdapter;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.been.ServiceInfo2;
import com.dorsario.lock.service.holder.ServiceViewHolder;
import com.dorsario.component.statusbar.StatusBarUtil;
import com.dorsario.lock.service.visitor.bean.ProjectBean;
import com.dorsario.lock.sesame.config.TargetClassConfig;
import com.dorsario.lock.user.UserChangedEvent;
import com.dorsario.lock.util.AppLog;
import com.dorsario.lock.util.CommunitySession;
import com.dorsario.lock.util.HttpSender;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A pull-to-refresh list of ServiceBean rows. It also watches shared preferences for badge keys,
 * tab scroll in and out, title clicks, and location permission results.
 */
public class HomeServiceFragment extends PullToRefreshRecyclerFragment<ServiceBean, ServiceViewHolder> implements
        SharedPreferences.OnSharedPreferenceChangeListener
        , TabScrollListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * 服務條目是否多選
     */
    private boolean hasMultipleChoices = true;

    /**
     * Title bar whose background alpha follows the scroll offset in the scroll listener set up in
     * initViews.
     */
    private RelativeLayout titleBar;

    /**
     * Down arrow beside the title. It is hidden whenever applySelection finds nothing to switch
     * to.
     */
    private ImageView triangleView;

    private View dividerLine;
    private TextView titleText;

    private LinearLayout titleLayout;

    /**
     * The filter factor (0 or 1) applied last time. It starts at -1 so the first scroll event
     * always builds both colour filters.
     */
    private float lastScale = -1;
    private ColorMatrix colorMatrix;
    /**
     * 100dp in pixels, set in initViews. scrollOffset divided by this value gives the title bar
     * opacity.
     */
    private float scrollThreshold;
    /**
     * The list handed to ServiceAdapter when the adapter is created.
     */
    private List<ServiceBean> serviceBeans = new ArrayList<>();

    /**
     * Created lazily on the first showVillagePopup call while logged in.
     */
    private PopupWindow popupWindow;
    /**
     * Created together with the popup. Reload paths check it for null, so popup groups are loaded
     * only after the popup has been built once.
     */
    private VillageExpandableAdapter popupAdapter;
    private BadgeListener badgeListener;

    /**
     * Last value returned by activeListener. onResume and onScrollIn send true only while it is
     * false, and onPause and onScrollOut send false only while it is true.
     */
    private boolean listenerActive = false;
    private ActiveListener activeListener;
    private HeaderWrapperAdapter serviceAdapter;
    /**
     * Fingerprint from the last service response. createEmptyVillage copies it into placeholder
     * villages, and resetVillage clears it.
     */
    private String dataFingerprint;

    /**
     * Running sum of vertical scroll deltas. It is forced back to 0 whenever the first adapter
     * position is visible.
     */
    private int scrollOffset;

    /**
     * 是否是办公项目
     */
    private boolean isSmartOffice = false;

    /**
     * 是否跟踪服务页面的上下滑动事件
     */
    private boolean trackScroll = true;

    /**
     * Keeps the header wrapper in a field so getRecyclerAdapter returns the wrapper and not the
     * inner ServiceAdapter.
     */
    @Override
    protected RecyclerView.Adapter wrapAdapter(BaseRecyclerAdapter<ServiceBean, ServiceViewHolder> adapter) {
        serviceAdapter = new HeaderWrapperAdapter(adapter);
        return serviceAdapter;
    }

    @Override
    public RecyclerView.Adapter getRecyclerAdapter() {
        return serviceAdapter;
    }

    @Override
    protected BaseRecyclerAdapter<ServiceBean, ServiceViewHolder> createAdapter(int i) {
        // The adapter shares the serviceBeans list and receives this fragment. The int argument is
        // passed through unchanged.
        ServiceAdapter adapter = new ServiceAdapter(this, serviceBeans, i);
        return adapter;
    }

    @Override
    protected View createHeaderView(FrameLayout frameLayout) {
        // Inflated without being attached; the frame is used only for layout parameters.
        return LayoutInflater.from(getContext()).inflate(R.layout.service_header_new_view, frameLayout, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the status bar transparent after the base class has built the view. onScrollIn and
        // the scroll listener apply the same call again.
        StatusBarUtil.setStatusBar(getActivity(), true, true, R.color.ease_transparent);
    }

    /**
     * False until the first LocationEvent arrives. Only that first event dismisses the village
     * popup.
     */
    private boolean locationChecked = false;    // 確認位置

    @Override
    protected void initViews(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.rl_title);
        triangleView = (ImageView) view.findViewById(R.id.iv_triangle);
        dividerLine = view.findViewById(R.id.line);
        titleText = (TextView) view.findViewById(R.id.tv_title_name);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);

        // 默認隱藏掃一掃/添加按鈕
        view.findViewById(R.id.iv_qr_scan).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.iv_menu_key).setVisibility(View.INVISIBLE);

        titleText.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);

        subscribeEvent(DateEvent.class, form -> {
            onNoticeEvent(form);
        });

        colorMatrix = new ColorMatrix();
        // For example, on a screen with density 3 the threshold is 300 pixels.
        scrollThreshold = getResources().getDisplayMetrics().density * 100;
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!trackScroll)
                    return;

                scrollOffset += dy;

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = manager.findFirstVisibleItemPosition();
                // With the first item visible the offset is set to 0, so the bar goes back to
                // transparent even when the summed deltas drift.
                if (pos == 0) {
                    scrollOffset = 0;
                }
                // Example: an offset of 150 over a 300-pixel threshold gives 0.5. The offset is
                // negative if deltas sum below zero away from the top.
                float scale = scrollOffset / scrollThreshold;

                // Factor 1 only at the exact top (scale 0); any other offset gives 0. Scaling RGB
                // by 1 keeps the colours, and scaling by 0 turns them black.
                float factor = scale == 0 ? 1 : 0;

                // Filters are rebuilt only when the factor flips, which avoids creating new filter
                // objects on every scroll frame.
                if (factor != lastScale) {
                    // 标题箭头的颜色
                    colorMatrix.setScale(factor, factor, factor, 1);
                    // At factor 1 the matrix is the identity, so the arrow keeps its colours. At 0
                    // the red, green and blue channels drop to zero while alpha stays, so the
                    // arrow draws black.
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                    triangleView.setColorFilter(colorFilter);

                    // 标题的圆角颜色
                    colorMatrix.setScale(factor, factor, factor, 0.3f);
                    // The matrix was just rescaled with alpha 0.3, so the rounded title background
                    // also keeps only 30 percent of its alpha.
                    ColorMatrixColorFilter bgFilter = new ColorMatrixColorFilter(colorMatrix);
                    titleLayout.getBackground().setColorFilter(bgFilter);

                }
                lastScale = factor;

                // Between the top and the threshold the bar is white with alpha 255 times scale.
                // For example, scale 0.5 gives 127 because the int cast truncates 127.5. Past the
                // threshold, or at a negative offset, the bar is opaque white with black text, a
                // dark arrow and a visible divider.
                if (scale <= 1 && scale >= 0) {
                    int codeValue = (int) (255 * (scale * 1));
                    int rgba = Color.argb(codeValue, 255, 255, 255);
                    titleBar.setBackgroundColor(rgba);

                    triangleView.setBackgroundResource(R.drawable.ic_white_down);

                    dividerLine.setVisibility(View.GONE);

                    titleText.setTextColor(Color.WHITE);
                    if (Build.VERSION.SDK_INT >= 23) {
                    }
                } else {
                    titleBar.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    triangleView.setBackgroundResource(R.drawable.meeting_down_arrow);
                    dividerLine.setVisibility(View.VISIBLE);

                    titleText.setTextColor(Color.BLACK);
                    StatusBarUtil.setStatusBar(getActivity(), true, true, R.color.ease_transparent);

                }
                // A zero or negative offset makes the background fully transparent again,
                // overriding the white set by the branch above for negative scales.
                if (scrollOffset <= 0) {
                    titleBar.setBackgroundColor(0x00000000);
                }
            }
        });

        // A user change clears every stored selection through resetVillage.
        subscribeEvent(UserChangedEvent.class, form -> {
            onUserEvent(form);
        });

        subscribeEvent(TargetClassConfig.class, form -> {
            handleSesameEvent(form);
        });

        subscribeEvent(LocationEvent.class, form -> {
            handleLocationEvent(form);
        });

        subscribeEvent(DataEvent.class, form -> {
            handleMessageEvent(form);
        });

        subscribeEvent(KeyTaskEvent.class, form -> {
            handleKeyEvent(form);
        });

        // DismissEvent, BitmapEvent and BaseLockCallback reload unconditionally. StateEvent
        // reloads only when enabled, and ResetEvent and ClearEvent only when their code is
        // non-zero.
        subscribeEvent(DismissEvent.class, form -> {
            reloadVillages();
        });

        subscribeEvent(StateEvent.class, form -> {
            if (form.enabled) {
                reloadVillages();
            }
        });

        subscribeEvent(BitmapEvent.class, form -> {
            reloadVillages();
        });

        subscribeEvent(ResetEvent.class, form -> {
            if (form.code != 0) {
                reloadVillages();
            }
        });

        subscribeEvent(ClearEvent.class, form -> {
            if (form.code != 0) {
                reloadVillages();
            }
        });

        subscribeEvent(BaseLockCallback.class, form -> {
            reloadVillages();
            // Besides reloading villages, this also refreshes the stored office user details.
            fetchUserInfo();
        });

        subscribeEvent(CompletionEvent.class, form -> {
            // Shows the waiting progress while the task is not done and dismisses it once done is
            // true.
            if (!form.done)
                showWaitingProgress();
            else
                dismissProgress();
        });
        // Paired with the unregister call in onDestroyView.
        AppPreferences.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);

        String id = AppPreferences.getNearVillageId(getContext());
        // An empty id maps to "empty_village_id". requestServices uses the same cache key for
        // replies with no village id, so the last placeholder reply can be shown at start-up.
        loadVillage(TextUtils.isEmpty(id) ? "empty_village_id" : id);

        // isSmartOffice is only set in fetchOfficeProjects, so this runs only when views are
        // rebuilt on an instance that has already seen office projects.
        if (isSmartOffice) {
            fetchUserInfo();
        }

    }

    /**
     * Only finished key tasks trigger the reload. It does the same work as reloadVillages.
     */
    private void handleKeyEvent(KeyTaskEvent form) {
        if (form.finished) {
            loadVillagesByLocation(-1, -1, 0);
            if (popupAdapter != null) {
                loadProjects(popupAdapter);
            }
        }
    }

    /**
     * Re-runs village selection from the database. The coordinates -1, -1 and 0 reach findNearest
     * only when no stored choice matches. Popup groups are rebuilt only if the popup exists.
     */
    private void reloadVillages() {
        loadVillagesByLocation(-1, -1, 0);
        if (popupAdapter != null) {
            loadProjects(popupAdapter);
        }
    }

    private void handleMessageEvent(DataEvent form) {
        if (form.code == 3) {
        }
    }

    private void handleSesameEvent(TargetClassConfig form) {
        // The config event re-requests services for the current selection through refresh.
        refresh();
    }

    private void onUserEvent(UserChangedEvent form) {
        resetVillage();
    }

    /**
     * A null event only marks the location as checked. On success, type 3 (the type onScrollIn
     * requests) asks the user before switching, and type 2 switches silently. A failed type 2
     * resets the session location and shows a toast. Any other type is ignored.
     */
    private void handleLocationEvent(LocationEvent form) {
        if (!locationChecked) {
            dismissPopup();
        }
        locationChecked = true;
        if (form == null)
            return;
        int location_type = form.getType();
        TerminusLocation location = form.getLocation();

        if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
            if (location_type == 3) {
                applyLocation(location, true);
            } else if (location_type == 2) {
                applyLocation(location, false);
            }
        } else {
            if (location_type == 2) {
                CommunitySession.getInstance().resetLocation();
                TipUtils.show(getString(R.string.seek_failed), getContext());
            }
        }
    }

    private void dismissPopup() {
        // Safe to call before the popup has ever been built.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Caches "lat,lon" under the TerminusLocation class name and the city under that name plus
     * "_key". It then reads local villages off the UI thread and picks the nearest one. notice
     * chooses between asking the user and switching directly.
     */
    private void applyLocation(TerminusLocation location, boolean notice) {
        CacheStore.getInstance().put(TerminusLocation.class.getName(), location.getLat() + "," + location.getLon());
        CacheStore.getInstance().put(TerminusLocation.class.getName() + "_key", location.getCity());

        final double latitude = location.getLat();
        final double longitude = location.getLon();
        final double altitude = location.getAlt();

        executeUITask(RxTask.create(() -> LockDatabase.getInstance().listVillagesByFlag(false)),
                list -> {
                    int index = CommunitySession.getInstance().findNearestIndex(list, latitude, longitude, altitude);
                    // A negative index means no nearby village. In silent mode the location is
                    // reset and services reload for the current or placeholder village; in notice
                    // mode nothing happens.
                    if (index < 0) {
                        if (!notice) {
                            CommunitySession.getInstance().resetLocation();
                            requestServices(getCurrentVillage());
                        }
                    } else {
                        final VillageBean village = list.get(index);
                        // The dialog appears only when the nearest village differs from the
                        // current one. Confirming clears any office project and stores the village
                        // and its house before selecting it.
                        if (notice) {
                            VillageBean current = CommunitySession.getInstance().getCurrentVillage();
                            if (village != null && current != null && !village.id.equals(current.id)) {
                                // 提醒用户
                                MessageDialog dialog = new MessageDialog(getActivity());
                                dialog.setTitle(R.string.alert);
                                dialog.setMessage(R.string.community_change_alert);
                                dialog.setPositiveButton(R.string.btn_change, view -> {
                                    AppPreferences.setProjectId(getContext(), null);
                                    AppPreferences.setProjectName(getContext(), null);
                                    AppPreferences.setChosenVillageId(getContext(), village.id);
                                    // The chosen house id is stored as "villageId,houseId". When
                                    // the village has no house list, or an empty one, its own id
                                    // fills the second part.
                                    AppPreferences.setChosenHouseId(getContext(), village.id + "," + (village.houses == null || village.houses.isEmpty() ? village.id : village.houses.get(0).id));
                                    selectVillage(village, null);
                                });
                                dialog.setNegativeButton(R.string.btn_wait, view -> {
                                    dialog.dismiss();
                                });
                                dialog.show();
                            }
                        } else {
                            // Silent mode tells the session a village was located, stores
                            // "villageId,houseId", and selects without asking.
                            CommunitySession.getInstance().onVillageLocated();
                            AppPreferences.setChosenHouseId(getContext(), village.id + "," + (village.houses == null || village.houses.isEmpty() ? village.id : village.houses.get(0).id));
                            selectVillage(village, null);
                        }
                    }
                }, throwable -> {
                    // Database errors go to the base class error handler.
                    super.defaultRetrofitErrorHandle(throwable);
                });
    }

    /**
     * Placeholder with id "0", type -1 and recommend "1", carrying the last fingerprint.
     * applyVillageName never stores id "0" as a chosen village, and requestServices caches its
     * reply under "empty_village_id".
     */
    private VillageBean createEmptyVillage() {
        VillageBean village = new VillageBean();
        village.id = "0";
        village.type = -1;
        village.recommend = "1";
        village.dataFingerprint = dataFingerprint;
        return village;
    }

    public VillageBean getCurrentVillage() {
        // Falls back to the placeholder when the session holds no village. recommend is then set
        // to "1" on whichever object is returned.
        VillageBean village = CommunitySession.getInstance().getCurrentVillage();
        if (village == null) {
            village = createEmptyVillage();
        }
        village.recommend = "1";
        return village;
    }

    /**
     * For a non-null village, stores its id as the nearby id and requests its services. A null
     * village clears the stored ids and requests the placeholder. Either way the session then gets
     * the village and house, with the village's first house used when none is passed.
     */
    private void selectVillage(VillageBean village, VillageBean house) {
        final CommunitySession session = CommunitySession.getInstance();

        if (village != null) {
            if (house == null && village.houses != null && village.houses.size() > 0) {
                house = village.houses.get(0);
            }
            AppPreferences.setNearVillageId(getContext(), village.id);
            requestServices(village);
        } else {
            clearVillageCache();
            requestServices(createEmptyVillage());
        }

        session.setCurrentVillage(village);
        session.setCurrentHouse(house);

        /**
         * 清空用户保存的项目Id
         */
        if (village != null && village.isSmartOffice == 0) {
            // A community village (flag 0) drops any stored office project. An office village
            // keeps its stored project.
            AppPreferences.setProjectId(getContext(), null);
            AppPreferences.setProjectName(getContext(), null);
        }
    }

    private void showServiceInfo(ServiceInfo2 info) {

        // Replaces only the list items; the title and popup are left as they are.
        setItems(info.itemList);
    }

    @Override
    public void refresh() {
        VillageBean village = CommunitySession.getInstance().getCurrentVillage();
        if (village == null) {
            village = createEmptyVillage();
        }

        // 更新当前项目中的itemId
        if (AppPreferences.getProjectId(getContext()) != null) {
            village.id = AppPreferences.getProjectId(getContext());
            village.isSmartOffice = 1;
        } else {
            village.isSmartOffice = 0;
        }

        // 清空指纹
        village.dataFingerprint = "";
        requestServices(village);
    }

    /**
     * The loop has no break, so the last item of type 2 wins. It gets an inner item of type "-1"
     * at the front of its innerItems. An existing type-2 item stays where it is; only a freshly
     * made bean is inserted at index 0. Example: item types [1, 2, 3] keep their order, and the
     * middle item gains the marker.
     */
    private void prepareItems(ServiceInfo2 info2) {
        //调整DirectoryBean的顺序 type=2 放在第一位
        ServiceBean dBean = new ServiceBean(0);
        for (int i = 0; i < info2.itemList.size(); i++) {
            if (info2.itemList.get(i).type == 2) {
                dBean = info2.itemList.get(i);
                dBean.type = 2;
            }
        }

        if (dBean.innerItems == null) {
            dBean.innerItems = new ArrayList<>();
        }
        ServiceBean.InnerItem insertItem = new ServiceBean.InnerItem();
        insertItem.type = "-1";
        dBean.innerItems.add(0, insertItem);

        // The fresh bean's type is checked against 0. A found item was just set to 2, so only the
        // case with no match adds a new group.
        if (dBean.type == 0) { //type 等于0 ，说明调整的Bean不存在
            dBean.type = 2;
            info2.itemList.add(0, dBean);
        }
    }

    private void requestServices(final VillageBean village) {
        // Reads the local database to copy the stored office flag before the request, so the flag
        // sent matches the saved record when one exists.
        syncSmartOfficeFlag(village);
        // Sends the id, type, recommend value, fingerprint, and the flag as "0" or "1". A null
        // reply shows the empty view, and an error goes to onRequestError, which falls back to the
        // cache.
        sendRequest(ApiClient.getInstance().getServiceApi().getServiceInfo2(village.id,
                village.type,
                village.recommend,
                village.dataFingerprint,
                String.valueOf(village.isSmartOffice)), info -> {
            if (info != null) {
                prepareItems(info);
                // villageSize is the number of keys returned by getAllKeys on the requested
                // village.
                info.villageSize = village.getAllKeys().size();
                applyVillageName(info, village);
                setItems(info.itemList);

                // 空Id特殊处理
                String villageId = info.villageId;
                // An empty or "0" id is rewritten into the reply before serialising, so the cached
                // JSON carries the same key it is stored under.
                if (TextUtils.isEmpty(villageId) || "0".equalsIgnoreCase(villageId)) {
                    villageId = "empty_village_id";
                    info.villageId = villageId;
                }

                // Refreshes the popup groups without showing the popup.
                showVillagePopup(false);
                CacheStore.getInstance().put(villageId, JsonHelper.getInstance().toJson(info));
            } else {
                showEmpty();
            }
        }, this::onRequestError);
    }

    /**
     * For office villages (flag 1) the title comes from the stored project name. Otherwise it is
     * the server name, falling back to the village's own name. Example with the limit of 10: a
     * 12-character name shows its first 10 characters followed by "...". The reply's fingerprint
     * is then kept both in the session village and in the field.
     */
    private void applyVillageName(ServiceInfo2 info, VillageBean village) {
        String villageName = info.villageName;

        if (village.isSmartOffice == 1) {
            villageName = AppPreferences.getProjectName(getContext());
        } else {
            if (TextUtils.isEmpty(villageName))
                villageName = village.name;
        }

        // 占位的空小区（Id "0"）不算选过的小区
        if (!"0".equals(village.id)) {
            AppPreferences.setChosenVillageId(getContext(), village.id);
        }
        if (!TextUtils.isEmpty(villageName)) {
            if (villageName.length() > maxTitleLength) {
                villageName = villageName.substring(0, maxTitleLength) + "...";
                titleText.setText(villageName);
            } else {
                titleText.setText(villageName);
            }
        }

        if (LoginHelper.isLoggedIn(getContext()) && info.villageSize > 1) {

        }

        VillageBean current = CommunitySession.getInstance().getCurrentVillage();
        if (current != null) {
            current.dataFingerprint = info.dataFingerprint;

            // 更新绑定
            if ("服务".equals(current.name)) {
                // The literal is the placeholder name that loadVillagesByLocation gives villages
                // built only from a stored id, so it is replaced by the resolved name.
                current.name = villageName;
                CommunitySession.getInstance().setCurrentVillage(current);
            }
        }
        dataFingerprint = info.dataFingerprint;
    }

    @Override
    protected void onRequestError(Throwable throwable) {
        super.onRequestError(throwable);
        VillageBean village = CommunitySession.getInstance().getCurrentVillage();
        if (village != null) {
            loadVillage(village.id);
        } else {
            loadVillage("empty_village_id");
        }
    }

    /**
     * An empty id resets everything. A cache hit is deserialised and its items shown. A miss is
     * reported to NfcStatsReporter under this fragment's tag, and the list is left unchanged.
     */
    private void loadVillage(String villageId) {
        if (!TextUtils.isEmpty(villageId)) {
            String villageData = (String) new Query<>(CacheStore.getInstance(), villageId).get();
            if (!TextUtils.isEmpty(villageData)) {
                ServiceInfo2 info = JsonHelper.getInstance().fromJson(villageData, ServiceInfo2.class);
                showServiceInfo(info);
            } else {
                NfcStatsReporter.report("HomeServiceFragment", SingletonCallback.instance);
            }
        } else {
            resetVillage();
        }
    }

    /**
     * Looks the village up by code equal to its id. When a record is found its flag is copied;
     * otherwise the flag passed in is kept. A null village or empty id is skipped.
     */
    private void syncSmartOfficeFlag(VillageBean village) {
        if (village == null || TextUtils.isEmpty(village.id))
            return;

        VillageBean target = LockDatabase.getInstance().findVillageByCode(village.id);
        if (target != null) {
            village.isSmartOffice = target.isSmartOffice;
        }
    }

    public void loadVillagesByLocation(double latitude, double longitude, double altitude) {
        // Logged out means reset. A stored project id wins and is selected as an office village.
        // Otherwise the database list is used in this order: the village matching the nearby id, a
        // placeholder named "服务" built from the stored chosen id, the village nearest the
        // coordinates, and finally the first village.
        if (LoginHelper.isLoggedIn(getContext())) {

            // 优先使用指定的项目id
            if (AppPreferences.getProjectId(getContext()) != null) {
                VillageBean bean = new VillageBean();
                bean.id = AppPreferences.getProjectId(getContext());
                bean.name = AppPreferences.getProjectName(getContext());
                bean.isSmartOffice=1;
                selectVillage(bean, null);
            } else {
                executeUITask(RxTask.create(() -> LockDatabase.getInstance().listVillagesByFlag(false)),
                        list -> {
                            if (list != null && list.size() > 0) {
                                VillageBean village = null;
                                VillageBean house = null;
                                String villageId = AppPreferences.getNearVillageId(getContext());
                                if (!TextUtils.isEmpty(villageId)) {
                                    for (VillageBean current : list) {
                                        if (villageId.equals(current.id)) {
                                            village = current;
                                            String houseId = AppPreferences.getChosenHouseId(getContext());
                                            if (!TextUtils.isEmpty(houseId) && village.houses != null) {
                                                // A matched village without a house list keeps
                                                // no house.
                                                int count = village.houses.size();
                                                for (int i = 0; i < count; i++) {
                                                    VillageBean other = village.houses.get(i);
                                                    // The stored house id has the form
                                                    // "villageId,houseId". For example "12,34" splits
                                                    // into ["12","34"] and "34" is compared with each
                                                    // house id. A value without exactly one comma never
                                                    // matches.
                                                    String[] houseIdPart = houseId.split(",");
                                                    if (houseIdPart.length == 2 && other.id.equals(houseIdPart[1])) {
                                                        house = other;
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (village == null && AppPreferences.getChosenVillageId(getContext()) != null) {
                                    village = new VillageBean();
                                    village.id = AppPreferences.getChosenVillageId(getContext());
                                    village.isSmartOffice = 0;
                                    village.name = "服务";
                                }
                                if (village == null) {
                                    village = CommunitySession.getInstance().findNearest(list, latitude, longitude, altitude);
                                }

                                if (village != null) {
                                    // The title is set here for a found village. The first-village
                                    // fallback below leaves the title to applyVillageName after
                                    // its request returns.
                                    triangleView.setVisibility(View.VISIBLE);
                                    if (village.name.length() > maxTitleLength) {
                                        String villageName = village.name.substring(0, maxTitleLength) + "...";
                                        titleText.setText(villageName);
                                    } else {
                                        titleText.setText(village.name);
                                    }
                                } else if (village == null) {
                                    // Reached only when findNearest returns null. The first
                                    // database village is used with its first house, if it has
                                    // one.
                                    village = list.get(0);
                                    if (village.houses != null && village.houses.size() > 0) {
                                        house = village.houses.get(0);
                                    }
                                }

                                selectVillage(village, house);
                            } else if (AppPreferences.getChosenVillageId(getContext()) != null) {
                                VillageBean villageBean = new VillageBean();
                                villageBean.id = AppPreferences.getChosenVillageId(getContext());
                                villageBean.isSmartOffice = 0;
                                villageBean.name = "服务";
                                selectVillage(villageBean, null);
                            }else {
                                resetVillage();
                            }
                        }, throwable -> {
                            // A database failure clears the selection like a logged-out user.
                            resetVillage();
                        });
            }

        } else {
            resetVillage();
        }
    }

    private void resetVillage() {
        // Clears the title, fingerprint, popup, stored ids, session village, house and checked
        // village, the HttpSender state, the cookie time, the address-change counter, and the
        // office project. A logged-in user then gets the placeholder's services.
        titleText.setText(getString(R.string.life_service));
        dataFingerprint = "";
        dismissPopup();
        clearVillageCache();

        CommunitySession session = CommunitySession.getInstance();
        session.setCurrentVillage(null);
        session.setCurrentHouse(null);
        session.setCheckedVillage(null);

        HttpSender.reset(getContext());
        AppPreferences.setRecentlyCookieTime(getContext(), 0L);
        AppPreferences.setChangeAddressTime(getContext(), 0);
        AppPreferences.setProjectId(getContext(), null);
        AppPreferences.setProjectName(getContext(), null);
        // Overwrites the placeholder cache entry with null.
        CacheStore.getInstance().put("empty_village_id", null);
        if (LoginHelper.isLoggedIn(getContext())) {
            requestServices(createEmptyVillage());
        }
    }

    /**
     * 清除保存的项目id等
     */
    public void clearVillageCache() {
        // Clears the house id, house position, chosen id and nearby id. The stored project id is
        // left alone; callers clear it separately.
        AppPreferences.setChosenHouseId(getContext(), null);
        AppPreferences.setChosenHousePosition(getContext(), null);
        AppPreferences.setChosenVillageId(getContext(), null);
        AppPreferences.setNearVillageId(getContext(), null);
    }

    private void showVillagePopup(boolean forceShow) {
        // Logged-out users get nothing. The popup is built once: full screen, focusable, with a
        // transparent background, and a tap on its root layout dismisses it. Every call reloads
        // the groups, but the popup is shown only when forceShow is set and the adapter already
        // holds groups from an earlier load, since loading finishes later.
        if (LoginHelper.isLoggedIn(getContext())) {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            if (popupWindow == null) {
                View layout = View.inflate(getContext(), R.layout.pop_list, null);
                if (Build.VERSION.SDK_INT >= 24) {
                    popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                } else {
                    popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                }
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
                layout.setOnClickListener(v -> {
                    popupWindow.dismiss();
                });

                PinnedHeaderExpandableListView listView = (PinnedHeaderExpandableListView) layout.findViewById(R.id.pinnded_listview);
                listView.setGroupIndicator(null);
                popupAdapter = new VillageExpandableAdapter(listView, getContext(), this);
                listView.setAdapter((ExpandableListAdapter) popupAdapter);
                listView.setDividerHeight(0);

                popupWindow.setOnDismissListener(() -> {
                    clearPopupAnimation(false);
                    listView.setSelection(0);
                });
                // While only one choice exists, each ACTION_DOWN is consumed here, so taps do not
                // reach the popup's views.
                popupWindow.setTouchInterceptor((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && !hasMultipleChoices) {
                        return true;
                    }
                    return false;
                });
            }
            clearPopupAnimation(true);
            loadProjects(popupAdapter);
            if (forceShow && popupAdapter.getGroups() != null && popupAdapter.getGroups().size() > 0) {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    public void fetchUserInfo() {
        // Runs only with a non-empty office token. It stores the office user id, name, check flag,
        // and the avatar path prefixed with "/VSMO". Errors are ignored.
        if (!TextUtils.isEmpty(AppPreferences.getSmoToken(getContext()))) {
            sendRequest(ApiClient.getInstance().getOfficeUserApi().getUserInfo(0), userBean -> {

                AppPreferences.setUserOfficeId(getContext(), userBean.getId());
                AppPreferences.setUserOfficeName(getContext(), userBean.getName());
                AppPreferences.setUserOfficeCheck(getContext(), userBean.isHasCheck());
                AppPreferences.setUserAvatar(getContext(), "/VSMO" + userBean.getAvatar());

            }, throwable -> {
            });
        }
    }

    /**
     * The popup data is built in three stages: local villages here, then community projects in
     * fetchProjects, then office projects in fetchOfficeProjects. Each stage appends groups, and
     * the last stage calls applySelection. A null user sets data to null and closes the popup.
     */
    public void loadProjects(VillageExpandableAdapter adapter) {
        if (LoginHelper.isLoggedIn(getContext())) {
            // Grouping runs inside the background task. It sets the checked village, the nearby id
            // and possibly the default house. Example: a default village at index 2 that has a
            // house stores position "2,0". An empty list still yields data with an empty group
            // list.
            executeUITask(RxTask.create(() -> LockDatabase.getInstance().listVillagesByFlag(false))
                    .map(list -> {
                        PagedData<NamedItems<VillageBean>> data = new PagedData<>();
                        data.dataList = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            ArrayList<NamedItems<VillageBean>> serviceItems = new ArrayList<>();
                            ItemGroup<VillageBean> checkItems = new ItemGroup<>();
                            checkItems.items = new ArrayList<>();

                            //设置默认的
                            VillageBean village = CommunitySession.getInstance().findSelected(list);
                            if (village == null) {
                                int index = CommunitySession.getInstance().indexOfDefault(list);
                                if (index >= 0) {
                                    village = list.get(index);
                                    // When the default village has a house, its first house
                                    // becomes position "index,0".
                                    if (village.houses != null && village.houses.size() > 0) {
                                        VillageBean house = village.houses.get(0);
                                        AppPreferences.setChosenHouseId(getContext(), village.id + "," + house.id);
                                        AppPreferences.setChosenHousePosition(getContext(), index + ",0");
                                    }
                                } else {
                                    // With no selected or default village, the first database
                                    // village becomes the checked one.
                                    village = list.get(0);
                                }
                            }
                            CommunitySession.getInstance().setCheckedVillage(village);
                            // This stores the village id, like the other places that store the
                            // nearby village id.
                            AppPreferences.setNearVillageId(getActivity(), village.id);

                            checkItems.items.add(village);

                            if (LoginHelper.getLoginUser(getContext()) == null) {
                                data = null;
                            } else {
                                checkItems.name = "当前项目";
                                serviceItems.add(checkItems);
                                checkItems = new ItemGroup<>();
                                // The second group holds only local community villages (flag 0).
                                checkItems.items = filterOwnProjects(list);
                                checkItems.name = "我的项目";
                                serviceItems.add(checkItems);
                                data.dataList = serviceItems;
                            }
                        }
                        return data;
                    })
                    , data -> {
                        // A user logged out meanwhile has no projects to fetch.
                        if (data == null) {
                            popupWindow.dismiss();
                            return;
                        }
                        fetchProjects(data);
                    }, throwable -> {
                        popupWindow.dismiss();
                    });
        }
    }

    /**
     * Returns null for a null list; otherwise returns the flag-0 villages in their original order.
     */
    private ArrayList<VillageBean> filterOwnProjects(List<VillageBean> list) {
        ArrayList<VillageBean> items = null;
        if (list != null) {
            items = new ArrayList<>();
            for (VillageBean village : list) {
                if (village.isSmartOffice == 0) {
                    items.add(village);
                }
            }
        }
        return items;
    }

    /**
     * 获取服务项目列表
     */
    public void fetchProjects(PagedData<NamedItems<VillageBean>> data) {
        // Server projects become community villages with flag 0 and empty house lists. With no
        // local groups, a current group is added when a project id is stored, when the first
        // project equals the chosen id, or when no id is chosen; a "my projects" group is then
        // added. With local groups, the current item may be replaced and the projects are appended
        // to group 1. An empty reply or an error passes data on unchanged.
        sendRequest(ApiClient.getInstance().getProjectApi().getProjects(LoginHelper.getUserId(getContext())), projects -> {
            if (projects != null && projects.size() > 0) {
                // 服务数据处理
                AppPreferences.setProjectHas(getContext(), true);
                ArrayList<VillageBean> services = new ArrayList<>();
                for (ProjectBean project : projects) {
                    // 设置智能办公标识
                    VillageBean village = project.toVillageBean();
                    village.isSmartOffice = 0;
                    village.houses = new ArrayList<>();
                    services.add(village);
                }

                ArrayList<NamedItems<VillageBean>> serviceItems = new ArrayList<>();
                if (data.dataList.size() == 0) {
                    ItemGroup<VillageBean> checkItems = new ItemGroup<>();
                    // Not empty here, because the reply was checked to hold at least one project.
                    VillageBean toServiceVillage = services.get(0);

                    if (AppPreferences.getProjectId(getContext()) != null ||
                            toServiceVillage.id.equals(AppPreferences.getChosenVillageId(getContext())) ||
                            AppPreferences.getChosenVillageId(getContext()) == null) {

                        // 如果是手动切换项目,则更新当前服务项目
                        if (AppPreferences.getProjectId(getContext()) != null) {
                            toServiceVillage = new VillageBean();
                            toServiceVillage.name = AppPreferences.getProjectName(getContext());
                            toServiceVillage.id = AppPreferences.getProjectId(getContext());
                            toServiceVillage.isSmartOffice = 1;
                        }

                        checkItems.items = new ArrayList<>();
                        checkItems.items.add(toServiceVillage);
                        checkItems.name = "当前项目";
                        serviceItems.add(checkItems);
                    }

                    ItemGroup<VillageBean> proItems = new ItemGroup<>();
                    proItems.items = services;
                    proItems.name = "我的项目";
                    serviceItems.add(proItems);
                } else {
                    VillageBean toServiceVillage = CommunitySession.getInstance().findSelectedService(services);
                    if (toServiceVillage != null) {
                        // These casts rely on loadProjects placing the current group at index 0
                        // and the own-village group at index 1.
                        ItemGroup<VillageBean> checkItems = (ItemGroup<VillageBean>) data.dataList.get(0);
                        checkItems.items.clear();
                        checkItems.items.add(toServiceVillage);
                    }

                    ItemGroup<VillageBean> proItems = (ItemGroup<VillageBean>) data.dataList.get(1);
                    proItems.items.addAll(services);
                }

                // 只处理当前位置项目 && 我的项目
                data.dataList.addAll(serviceItems);
            }

            fetchOfficeProjects(data);
        }, throwable -> {
            fetchOfficeProjects(data);
        });
    }

    /**
     * Without an office token the data goes straight to applySelection. Otherwise office projects
     * add an office group, plus a current group when there is more than one project. An empty
     * reply clears a stored project: if the first group's first item was an office item, it is
     * replaced with the session default village. With no groups at all, the default title is
     * restored.
     */
    public void fetchOfficeProjects(PagedData<NamedItems<VillageBean>> data) {
        if (TextUtils.isEmpty(AppPreferences.getSmoToken(getContext()))) {
            applySelection(data);
        } else {

            sendRequest(ApiClient.getInstance().getProjectApi().getOfficeProjects("", 1), officeProjects -> {
                if (officeProjects != null && officeProjects.size() > 0) {
                    // 智能办公项目处理
                    AppPreferences.setProjectHas(getContext(), true);
                    ArrayList<VillageBean> offices = new ArrayList<>();
                    for (ProjectBean officeProject : officeProjects) {
                        offices.add(officeProject.toVillageBean());
                        // Overwritten on each pass, so the last project decides. For example,
                        // flags [1, 0] end up false.
                        isSmartOffice = officeProject.isSmartOffice > 0 ? true : false;
                        if (AppPreferences.getProjectId(getContext()) != null &&
                                AppPreferences.getProjectId(getContext()).equals(officeProject.ProjectId)) {
                            AppPreferences.setProjectName(getContext(), officeProject.ProjectName);
                        }

                    }
                    Logger.error("HomeServiceFragment", "isSmartOffice=" + isSmartOffice);
                    if (isSmartOffice) {
                        fetchUserInfo();
                    }
                    ArrayList<NamedItems<VillageBean>> serviceItems = new ArrayList<>();
                    if (officeProjects.size() > 1) {
                        ItemGroup<VillageBean> checkItems = new ItemGroup<>();
                        VillageBean toServiceVillage = offices.get(0);

                        if (AppPreferences.getProjectId(getContext()) != null) {
                            toServiceVillage = new VillageBean();
                            toServiceVillage.name = AppPreferences.getProjectName(getContext());
                            toServiceVillage.id = AppPreferences.getProjectId(getContext());
                            toServiceVillage.isSmartOffice = 1;
                        }

                        checkItems.items = new ArrayList<>();
                        checkItems.items.add(toServiceVillage);
                        checkItems.name = "当前项目";
                        serviceItems.add(checkItems);
                    }
                    ItemGroup<VillageBean> checkItems = new ItemGroup<>();
                    checkItems.items = offices;
                    checkItems.name = "办公项目";
                    serviceItems.add(checkItems);
                    data.dataList.addAll(serviceItems);
                } else {
                    // 如果用户当前项目为办公项目则置空
                    if (AppPreferences.getProjectId(getContext()) != null) {
                        AppPreferences.setProjectHas(getContext(), false);
                        AppPreferences.setProjectId(getContext(), null);
                        AppPreferences.setProjectName(getContext(), null);
                        CommunitySession.getInstance().setCurrentVillage(null);
                        if (data.dataList.size() > 0) {
                            ItemGroup<VillageBean> checkItems = (ItemGroup<VillageBean>) data.dataList.get(0);
                            // Assumes the first group holds at least one item.
                            if (checkItems.getItems().get(0).isSmartOffice == 1) {
                                checkItems.getItems().clear();
                                checkItems.getItems().add(CommunitySession.getInstance().getDefaultVillage());
                            }

                        } else {
                            titleText.setText(getString(R.string.life_service));
                        }
                    }
                }
                applySelection(data);
            }, throwable -> {
                applySelection(data);
            });
        }
    }

    /**
     * 判断列表是否全部为办公项目
     */
    private boolean isAllSmartOffice(PagedData<NamedItems<VillageBean>> data) {
        for (int i = 0; i < data.dataList.size(); i++) {
            ItemGroup<VillageBean> checkItems = (ItemGroup<VillageBean>) data.dataList.get(i);

            for (VillageBean bean : checkItems.getItems()) {
                if (bean.isSmartOffice != 0) {
                    continue;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Empty data hides the arrow and resets, unless the title already shows the default text. That
     * check keeps repeated loads from resetting again. All-office data selects the first office
     * item. Mixed data with several groups sets single or multiple choice and fills in a missing
     * current village. A single mixed group only hides the arrow. The adapter receives the data in
     * every case.
     */
    private void applySelection(PagedData<NamedItems<VillageBean>> data) {
        if (data.dataList == null || data.dataList.size() == 0) {
            triangleView.setVisibility(View.GONE);

            if (!titleText.getText().toString().equals(getString(R.string.life_service))) {
                resetVillage();
            }
        } else if (isAllSmartOffice(data)) {
            String villageName = data.dataList.get(0).getItems().get(0).name;
            // Compares the title with the first item's name after truncation. For example, a
            // 12-character name is compared as its first 10 characters plus "...". A title that
            // already matches causes no new request.
            if (!titleText.getText().toString().equals(villageName != null && villageName.length() > maxTitleLength ? villageName.substring(0, maxTitleLength) + "..." : villageName)) {
                requestServices(data.dataList.get(0).getItems().get(0));

                AppPreferences.setProjectId(getContext(), data.dataList.get(0).getItems().get(0).id);
                AppPreferences.setProjectName(getContext(), data.dataList.get(0).getItems().get(0).name);

                if (!TextUtils.isEmpty(villageName)) {
                    if (villageName.length() > maxTitleLength) {
                        villageName = villageName.substring(0, maxTitleLength) + "...";
                        titleText.setText(villageName);
                    } else {
                        titleText.setText(villageName);
                    }

                }
            }

            // A single office group means there is nothing to switch to.
            if (data.dataList.size() == 1) {
                triangleView.setVisibility(View.GONE);
            }
        } else if (data.dataList.size() > 1) {
            // One countable item means single choice: the arrow is hidden, and the popup's touch
            // interceptor starts consuming taps.
            if (countServiceItems(data.dataList) == 1) {
                triangleView.setVisibility(View.GONE);
                hasMultipleChoices = false;
            } else {
                triangleView.setVisibility(View.VISIBLE);
                hasMultipleChoices = true;
            }

            // 如果当前没有选择服务,则服务列表中的第一个为当前服务
            VillageBean defaultVillage = CommunitySession.getInstance().getCurrentVillage();
            if (defaultVillage == null) {
                // The session default village wins. The first listed item is used only when no
                // village id has been chosen yet.
                if (CommunitySession.getInstance().getDefaultVillage() != null) {
                    CommunitySession.getInstance().setCurrentVillage(CommunitySession.getInstance().getDefaultVillage());
                    requestServices(CommunitySession.getInstance().getDefaultVillage());
                } else if (AppPreferences.getChosenVillageId(getContext()) == null) {
                    defaultVillage = data.dataList.get(0).getItems().get(0);
                    AppPreferences.setChosenVillageId(getContext(), defaultVillage.id);
                    CommunitySession.getInstance().setCurrentVillage(defaultVillage);
                    requestServices(defaultVillage);
                }

            }
        } else {
            triangleView.setVisibility(View.GONE);
        }

        popupAdapter.setData(data);
    }

    /**
     * 统计有效服务项目条目
     */
    private int countServiceItems(List<NamedItems<VillageBean>> items) {
        int counts = 0;
        if (items.size() >= 2) {
            counts += items.get(1).getItems() == null ? 0 : items.get(1).getItems().size();
        }

        if (items.size() >= 3) {
            counts += items.get(2).getItems() == null ? 0 : items.get(2).getItems().size();
        }
        return counts;
    }

    private void clearPopupAnimation(boolean expand) {
        // Only clears any animation on the arrow.
        triangleView.clearAnimation();
    }

    /**
     * Titles longer than this many characters are cut to this length and followed by "...".
     */
    private int maxTitleLength = 10;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title:
            case R.id.tv_title_name:
                if (!hasMultipleChoices) {
                    showVillagePopup(false);
                } else if (popupAdapter != null && popupAdapter.getGroups() != null && popupAdapter.getGroups().size() > 1) {
                    showVillagePopup(true);
                } else {
                    showVillagePopup(false);
                }
                break;
        }
    }

    /**
     * Community villages (flag 0) store the house and nearby id, count the change for analytics,
     * and clear any office project. Any other flag is forced to 1 and stored as the office
     * project. Both paths then store the chosen id, set the session village, request services,
     * close the popup and update the title.
     */
    public void chooseVillage(VillageBean village, VillageBean house) {
        final CommunitySession session = CommunitySession.getInstance();
        if (village.isSmartOffice == 0) {
            if (house != null) {
                session.setCurrentHouse(house);
                AppPreferences.setChosenHouseId(getContext(), village.id + "," + house.id);
            }

            AppPreferences.setNearVillageId(getContext(), village.id);

            int counts = AppPreferences.getChangeAddressTime(getContext());
            // Only the first five changes are reported, as COUNTS index 0 to 4, while the counter
            // keeps growing. Example: a stored 4 reports COUNTS[4] and saves 5, and after that
            // nothing is reported.
            if (counts < 5)
                Analytics.onEvent(getContext(), "Click_Service_Address", AnalyticsKeys.COUNTS[counts]);
            AppPreferences.setChangeAddressTime(getContext(), ++counts);

            // Marks the village as chosen by the user, as opposed to set by location or by
            // default.
            village.chooseByUser = true;

            // 清除办公项目标识
            AppPreferences.setProjectId(getContext(), null);
            AppPreferences.setProjectName(getContext(), null);

        } else {
            village.isSmartOffice = 1;
            AppPreferences.setNearVillageId(getContext(), village.id);

            // 仅更新当前智能办公项目
            AppPreferences.setProjectId(getContext(), village.id);
            AppPreferences.setProjectName(getContext(), village.name);
        }

        AppPreferences.setChosenVillageId(getContext(), village.id);
        session.setCurrentVillage(village);

        requestServices(village);
        dismissPopup();

        String villageName = village.name;
        if (!TextUtils.isEmpty(villageName)) {
            if (villageName.length() > maxTitleLength) {
                villageName = villageName.substring(0, maxTitleLength) + "...";
                titleText.setText(villageName);
            } else {
                titleText.setText(villageName);
            }
        }
    }

    private void onNoticeEvent(DateEvent form) {
        if (LoginHelper.isLoggedIn(getContext())) {
        }
    }

    @Override
    public void onResume() {
        // Tells the active listener once per inactive period, then refreshes services for a
        // logged-in user.
        super.onResume();
        AppLog.d("HomeServiceFragment", "onResume ");
        if (activeListener != null && !listenerActive) {
            listenerActive = activeListener.onActiveChanged(true);
        }
        if (LoginHelper.isLoggedIn(getContext())) {
            refresh();
        }

    }

    @Override
    public void onPause() {
        // Sends false only while the listener is marked active.
        super.onPause();
        AppLog.d("HomeServiceFragment", "onPause ");
        if (activeListener != null && listenerActive) {
            listenerActive = activeListener.onActiveChanged(false);
        }
    }

    @Override
    public void onScrollIn(boolean atTop) {

        StatusBarUtil.setStatusBar(getActivity(), true, true, R.color.ease_transparent);
        titleBar.getLayoutParams().height = DisplayUtil.dp2px(getContext(), 60F) + StatusBarUtil.getStatusBarHeight(getContext());
        titleBar.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()) + DisplayUtil.dp2px(getContext(), 10F), 0, 0);
        AppLog.d("HomeServiceFragment", "onScrollIn = " + atTop);
        if (atTop) {
            loadVillagesByLocation(-1, -1, 0);
            LocationHelper.getInstance().requestLocation(3);
        }
        long time = AppPreferences.getLastCheckAvailableCouponTime(getContext());
        // The check runs when the current time from ResponseWrapper falls on a different day from
        // the last recorded check.
        boolean timeIsOver = !DateFormats.isSameDay(ResponseWrapper.currentTimeMillis(), time);
        if (LoginHelper.isLoggedIn(getContext()) && timeIsOver) {
            sendRequest(ApiClient.getInstance().getCouponApi().getCoupons(null, 1),
                    couponPagedData -> {
                        if (couponPagedData.dataList.size() > 0) {
                            new CouponDialog(getContext(), couponPagedData.dataList.get(0)).show();
                        }
                        // The check time is recorded only after a successful reply, so a failed
                        // request is retried on the next scroll in.
                        AppPreferences.recordCouponCheckTime(getContext());
                    }, Throwable::printStackTrace);

        }

        if (activeListener != null && !listenerActive) {
            listenerActive = activeListener.onActiveChanged(true);
        }
    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public void onScrollOut() {
        AppLog.d("HomeServiceFragment", "onScrollOut ");
        if (activeListener != null && listenerActive) {
            listenerActive = activeListener.onActiveChanged(false);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Back presses are never consumed by this fragment.
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (badgeListener != null) {
            int code = -1;
            if ("new_property_bill".equals(key)) {
                boolean arrearage = sharedPreferences.getBoolean(key, false);
                code = arrearage ? 1 : -1;
            } else if ("new_announcement_bill".equals(key)) {
                boolean newAnnouncement = sharedPreferences.getBoolean(key, false);
                code = newAnnouncement ? 2 : -1;
            }
            if (code != -1) {
                badgeListener.onBadgeChanged(code);
            }
        }
    }

    public void setBadgeListener(BadgeListener l) {
        badgeListener = l;
    }

    public void setActiveListener(ActiveListener l) {
        activeListener = l;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in initViews.
        AppPreferences.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The permission dialog is shown only when no dialog instance exists or it is not
        // currently showing.
        if (MessageDialog.getShowingDialog() == null || !MessageDialog.getShowingDialog().isShowing()) {
            MessageDialog.showPermissionDialog(getActivity(), false, "请开启定位相关的权限，否则无法使用相关功能");
        }
    }

    /**
     * Receives code 1 for a property bill and 2 for an announcement, as sent from
     * onSharedPreferenceChanged.
     */
    public interface BadgeListener {
        void onBadgeChanged(int badgeCode);
    }

    public interface ActiveListener {
        /**
         * The return value is stored as listenerActive. A listener that returns false to a true
         * call will be called again on the next resume or scroll in.
         */
        boolean onActiveChanged(boolean visible);
    }

}
