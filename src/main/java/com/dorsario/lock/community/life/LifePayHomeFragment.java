/*
 * Lists the user's utility payment accounts grouped by kind in a pinned-header expandable list,
 * and opens the add, edit, history and help screens. requestData fetches all accounts in one call.
 * onAccountsLoaded groups them by type name, orders the groups by the life_pay_kind string array
 * and hands them to the base class through onLoadSuccess. AccountAdapter draws each group header
 * with an add action and each account row with a swipe-to-delete button. Adding an account runs
 * through addAccount, checkCity and handleCityTypes, which share the payProjects field, and ends
 * on either the edit screen or the not-supported screen.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.dorsario.baselib.cache.CacheStore;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.ptr.paging.PagedAdapter;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.adapter.PinnedHeaderBaseAdapter;
import com.dorsario.lock.bean.ItemGroup;
import com.dorsario.lock.community.event.PayRefreshEvent;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.PayAcountBean;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.pay.MobilePayFragment;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class LifePayHomeFragment extends PullToRefreshExpandListFragment<ItemGroup<PayAcountBean>> {

  /**
   * Clears the new-bill flag in preferences before opening this fragment inside a title-bar
   * activity.
   */
  public static void start(Context context) {
    AppPreferences.setNewPropertyBill(context,false);
    context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.life_pay), null,
            LifePayHomeFragment.class));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.life_home_layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reloads the whole list whenever a PayRefreshEvent is posted while this fragment is
    // subscribed.
    subscribeEvent(PayRefreshEvent.class, event -> refresh());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.btn_detail).setOnClickListener(
            v -> WebViewFragment.launch(ApiClient.baseUrl.concat("/lifePaymentHelp/help.html"), getString(R.string.life_help_center), getContext())
    );

    ((ExpandableListView) getRefreshableView()).setOnChildClickListener(
            (parent,v, groupPosition, childPosition, id) -> {
                  // Copies the tapped account's fields into a new PayProjectsBean, so the edit
                  // screen gets its own object. The start call passes false here, while
                  // handleCityTypes passes true when adding an account.
                  PayAcountBean pb = (PayAcountBean) getAdapter().getChild(groupPosition, childPosition);
                  PayProjectsBean bean = new PayProjectsBean();
                  bean.type = pb.type;
                  bean.cityId = pb.cityId;
                  bean.companyId = pb.companyId;
                  bean.companyName = pb.companyName;
                  bean.lifeCode = pb.LifeCode;
                  bean.tradeStart  = pb.tradeStart;
                  bean.tradeEnd = pb.tradeEnd;
                  bean.regex = pb.regex;
                  bean.billKey = pb.BillKey;
                  bean.invoiceNotice = pb.invoiceNotice;
                  bean.billKeyNotice = pb.billKeyNotice;
                  trackClickType(bean.type);
                  LifePayInfoEditFragment.start(getContext(),bean,false,getString(R.string.life_pay));
                  // Returning true marks the child click as handled.
                  return true;
                }
    );
  }

  /**
   * Logs an analytics event only for types 1, 2 and 3; any other type logs nothing.
   */
  private void trackClickType(int type){
    switch (type){
      case 1:com.dorsario.baselib.analytics.Analytics.onEvent(TerminusApplication.getInstance(),"Click_Life_Water","点击水账户");
      break;
      case 2:com.dorsario.baselib.analytics.Analytics.onEvent(TerminusApplication.getInstance(),"Click_Life_Electricity","点击电账户");
        break;
      case 3:com.dorsario.baselib.analytics.Analytics.onEvent(TerminusApplication.getInstance(),"Click_Life_Gas","点击燃气账户");
        break;
      default:
        break;
    }
  }

  @Override
  protected PagedAdapter createAdapter(Context context) {
    // All accounts come back in one request, so load-more is turned off. The record button is
    // added to the title bar on each call to createAdapter.
    setLoadMoreEnabled(false);
    getTitleBar().addRightTextButton(getString(R.string.life_pay_recorder), (v) -> LifeOrderHistoryFragment.start(getContext()));
    return new AccountAdapter(((PinnedHeaderExpandableListView) getRefreshableView()), context);
  }

  @Override
  protected void loadPage(int offset) {
    // requestData uses none of keyword, position or offset, so each load fetches the full account
    // list.
    requestData("", 0, offset);
  }

  @Override
  protected void requestData(String keyword, int position, int offset) {
    this.sendRequest(ApiClient.getInstance().getApi().getPayAccounts(""),
      accounts -> onAccountsLoaded(accounts),
      error -> onLoadFailed(error));
  }

  /**
   * Groups accounts by getTypeName in a map, then builds the result in the order of the
   * life_pay_kind array. For example, two water accounts and one gas account give one group per
   * array entry: the water and gas groups hold those accounts and the others are empty. A type
   * name not in the array still gets a map entry but never reaches result.
   */
  private void onAccountsLoaded(ArrayList<PayAcountBean> list) {
    ArrayList<ItemGroup<PayAcountBean>> result = new ArrayList<>();
    Map<String , ItemGroup<PayAcountBean>> items = new HashMap<>();

    for (PayAcountBean pb : list) {
      ItemGroup<PayAcountBean> group = items.get(pb.getTypeName());
      if (group == null) {
        group = new ItemGroup<>();
        group.items = new ArrayList<>();
        group.name = pb.getTypeName();
        items.put(group.name, group);
      }
      group.items.add(pb);
    }

    // every account kind gets a group, even without accounts
    String[] accountList = DebugHelper.getAppContext().getResources().getStringArray(R.array.life_pay_kind);
    for (String accountName : accountList) {
      if (!items.keySet().contains(accountName)) {
        ItemGroup<PayAcountBean> group = new ItemGroup<>();
        group.items = new ArrayList<>();
        group.name = accountName;
        items.put(group.name, group);
      }
    }

    result.clear();
    // Walks the array rather than the map, so group order follows the resource array whatever the
    // HashMap order is. A name repeated in the array would add the same group twice.
    for (String name: accountList){
      result.add(items.get(name));
    }

    PagedData<ItemGroup<PayAcountBean>> pagedData = new PagedData<>();
    pagedData.dataList = result;
    // dataList is the only field set on the paged data before it is handed to the base class.
    onLoadSuccess(pagedData);
  }

  /**
   * Adapter over mGroups whose group rows are kind headers and whose child rows are swipeable
   * accounts. swipeHelper tracks swipe layouts by the flat index from flatPosition.
   */
  private class AccountAdapter extends PinnedHeaderBaseAdapter<PayAcountBean> implements SwipeAdapterInterface, SwipeItemMangerInterface {

    protected SwipeExpandableItemManager swipeHelper = new SwipeExpandableItemManager(this);

    public AccountAdapter(PinnedHeaderExpandableListView listView, Context context) {
      super(listView, context);
    }

    @Override
    protected View createGroupView() {
      View groupView = mInflater.inflate(R.layout.life_pay_item, null);
      groupView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return groupView;
    }

    @Override
    protected void bindGroupView(View groupView, final int groupPosition) {
      final PayAcountBean ele;
      // The divider view is hidden on the first group only.
      if (groupPosition == 0) groupView.findViewById(R.id.view).setVisibility(View.GONE);
      else groupView.findViewById(R.id.view).setVisibility(View.VISIBLE);
      TextView tv_accountKind = (TextView) groupView.findViewById(R.id.life_pay_tv);
      ImageView iv_accountKind = (ImageView) groupView.findViewById(R.id.life_pay_iv);
      // A group with accounts takes its kind from its first child. An empty group looks its kind
      // up by name with getByTypeName. Either way, tapping the header calls addAccount with that
      // kind's type.
      if (getChildrenCount(groupPosition) > 0) {
        TextView tv_add_account = (TextView) groupView.findViewById(R.id.account_number_add_tv);
        groupView.findViewById(R.id.account_number_add_iv).setVisibility(View.VISIBLE);
        tv_add_account.setVisibility(View.GONE);
        ele = (PayAcountBean) getChild(groupPosition, 0);
        groupView.setOnClickListener(v -> {
          // The count is checked at tap time, so a group holding 20 or more accounts shows a tip
          // instead of adding.
          if (getChildrenCount(groupPosition) >= 20) {
            TipUtils.show("用户数据已达上限", getContext());
          } else addAccount(ele.type);
        });
        iv_accountKind.setBackgroundResource(ele.getIconId());
      } else {
        TextView tv_add_account = (TextView) groupView.findViewById(R.id.account_number_add_tv);
        groupView.findViewById(R.id.account_number_add_iv).setVisibility(View.GONE);
        tv_add_account.setVisibility(View.VISIBLE);
        ele = PayAcountBean.getByTypeName(mGroups.get(groupPosition).getName());
        groupView.setOnClickListener(v -> addAccount(ele.type));
        iv_accountKind.setBackgroundResource(ele.getIconId());
      }
      tv_accountKind.setText(ele.getTypeName());
    }

    @Override
    protected View createChildView(ViewGroup saperator) {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.life_home_pay_item, null);
      // Each account row is a fixed 60 dp high, converted to pixels for this device.
      view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 60.0F)));
      return view;
    }

    @Override
    protected void bindChildView(View view, final int groupPosition, final int childPosition, boolean isLastChild) {
      final PayAcountBean ele = (PayAcountBean) getChild(groupPosition, childPosition);
      // Shows the bill key alone, or "key | remark" when a remark is present.
      if (TextUtils.isEmpty(ele.Remark)) {
        ((CommonListItemView) view.findViewById(R.id.name_view)).setText(ele.BillKey);
      } else {
        ((CommonListItemView) view.findViewById(R.id.name_view)).setText(ele.BillKey + " | " + ele.Remark);
      }
      // Delete sends the account Id to the server. Only on success does it show a tip, close the
      // swipe and remove the account from its group; errors go to defaultRetrofitErrorHandle.
      view.findViewById(R.id.btn_remove).setOnClickListener(v -> {
        showWaitingProgress();
          Observable observable = ApiClient.getInstance().getApi().deleteAccount(ele.Id);
          sendRequest(observable,
                  obj -> {
                    dismissProgress();
                    TipUtils.show(getContext().getString(R.string.pair_record_hint_delete_success), getContext());
                    closeItem(flatPosition(groupPosition,childPosition));
                    removeChild(groupPosition,ele);
                  },
                  e -> defaultRetrofitErrorHandle(e));
      });
      // Binds with the flat index so swipe state is keyed per row across all groups.
      swipeHelper.bindSwipeLayout(view,flatPosition(groupPosition,childPosition));
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }

    @Override
    public boolean isDataEmpty() {
      // Checks groups, not accounts. onAccountsLoaded supplies one group per array entry, so with
      // a non-empty kind array the list counts as non-empty even when the user has no accounts.
      return mGroups == null || mGroups.size() == 0;
    }

    @Override
    public boolean isEmpty() {
      // Returns false whatever the data; emptiness is judged through isDataEmpty instead.
      return false;
    }

    public void closeItem(int position) {
      swipeHelper.removeSelection(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int itemViewType) {
      return R.id.swipe;
    }

    // single position key for the swipe manager
    private int flatPosition(int groupPosition,int childPosition){
      // Counts the children of all earlier groups, then adds the child index, so every child row
      // gets its own key whatever the group sizes.
      int position = childPosition;
      // For groups of 3 and 2 children, group 2 child 1 gives 1 + 3 + 2 = 6.
      for (int i = 0; i < groupPosition; i++) position += getChildrenCount(i);
      return position;
    }
  }
  /**
   * One bean is reused for every add. type and cityName are set on each add, but cityId is set
   * only when the city supports the type.
   */
  private PayProjectsBean payProjects = new PayProjectsBean();
  private void addAccount(int id) {
    // Types 1 to 3 check the city first, type 4 opens MobilePayFragment, and any other value does
    // nothing.
    switch (id){
      case 1:
        payProjects.type = 1;
        checkCity(payProjects.type);
        com.dorsario.baselib.analytics.Analytics.onEvent(TerminusApplication.getInstance(),"Click_Life_Water","添加水账户");
        break;
      case 2:
        payProjects.type = 2;
        checkCity(payProjects.type);
        com.dorsario.baselib.analytics.Analytics.onEvent(TerminusApplication.getInstance(),"Click_Life_Electricity","添加电账户");
        break;
      case 3:
        payProjects.type = 3;
        checkCity(payProjects.type);
        com.dorsario.baselib.analytics.Analytics.onEvent(TerminusApplication.getInstance(),"Click_Life_Gas","添加燃气账户");
        break;
      case 4:
        MobilePayFragment.start(getContext());
        break;
    }
  }

  private void checkCity(int type){
    // Reads the cached city name stored under the TerminusLocation class name plus "_key". With no
    // city, the user picks one in CityChooseFragment. Otherwise the server is asked which types
    // that city supports, with a progress view shown until handleCityTypes runs.
    String city = (String) new Query(CacheStore.getDefault(), TerminusLocation.class.getName() + "_key")
            .get();
    payProjects.cityName = city;
    if (TextUtils.isEmpty(city)) {
      CityChooseFragment.start(getContext(),payProjects, true);
    }else {
      showWaitingProgress();
      sendRequest(ApiClient.getInstance().getApi().getCityTypes("",city),ctb ->{
        handleCityTypes(ctb,type);
      });
    }
  }

  /**
   * Parses the city's type strings to integers. For example, with types "1" and "3", type 3 opens
   * the edit screen with the city's id, while type 2 goes to the not-supported screen. A
   * non-numeric entry makes parseInt throw NumberFormatException.
   */
  private void handleCityTypes(CityTypesBean ctb,int type){
    dismissProgress();
    List<String> types = ctb.types;
    List<Integer> typeList = new LinkedList<>();
    for (int i = 0; i < types.size(); ++i)
      typeList.add(Integer.parseInt(types.get(i)));
    if (typeList.contains(type)){ // to电水气账户编辑页面，提供cityId和cityName
      payProjects.cityId = ctb.cityId;
      LifePayInfoEditFragment.start(getContext(), payProjects,true,getString(R.string.pdditional_payment_account));
    }else{
      LifePayNotSupportFragment.start(getContext(),payProjects,ctb);
    }
  }
}
