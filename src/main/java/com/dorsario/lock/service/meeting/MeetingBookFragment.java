/*
 * Books a meeting room. It shows the room passed in its arguments and lets the user pick a
 * subject, a type, a date, a time span, attendees and one approver per flow node, then submits the
 * booking. onViewCreated subscribes to events, binds views and listeners, then loadMeetingData
 * sends separate requests for room info, the day's time states, flow nodes and meeting types. Each
 * callback fills shared fields that the click handlers and submitBooking read later. Attendees
 * arrive through PeopleSelectEvent, and approvers through StaffSelectEvent or onActivityResult
 * keyed by node id. The time dialog works on availableTimes, endTimes, startIndex and endIndex,
 * which a date change resets before the time states are reloaded.
 */
package com.dorsario.lock.service.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.format.Logger;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.dialog.ListPickerDialog;
import com.dorsario.component.dialog.TimeSlotDialog;
import com.dorsario.component.pickerview.builder.TimePickerBuilder;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.lock.R;
import com.dorsario.lock.adapter.CommonAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.event.ActionEvent;
import com.dorsario.lock.service.event.PeopleSelectEvent;
import com.dorsario.lock.service.event.StaffSelectEvent;
import com.dorsario.lock.service.been.MeetingCheckFlowNode;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.been.MeetingTypeBean;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.ViewHolder;
import com.dorsario.lock.service.util.DateFormatter;
import com.dorsario.lock.service.view.ExpandableTextView;
import com.dorsario.lock.service.view.SettingView;
import com.dorsario.lock.service.view.TimeViewItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen hosted in a TitleBarFragmentActivity; it handles the clicks of most of its views through
 * onClick, while the meeting type rows use their own lambdas.
 */
public class MeetingBookFragment extends BaseFragment implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.meeing_book), null, MeetingBookFragment.class);
        context.startActivity(intent);
    }

    /**
     * initView reads "MeetingRoomBean" and "meetingDate" from the fragment arguments, so this is
     * the entry point that can supply them through the bundle.
     */
    public static void startWithBundle(Context context, Bundle arguments) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.meeing_book), arguments, MeetingBookFragment.class));
    }
    private SettingView subjectSetting;
    private SettingView usePeopleSetting;
    private SettingView typeSetting;
    private SettingView dateSetting;
    private SettingView timeSetting;

    private TextView startTimeView;
    private ImageView outerArrow;
    private TimeViewItem amTimeView;
    private TimeViewItem pmTimeView;
    /**
     * Bookable slot start times ("HH:mm") for the current date, rebuilt from the AM and PM views
     * each time the time states load or the time dialog is opened.
     */
    List<String> availableTimes=new ArrayList<>();
    /**
     * End times for the end wheel: the slots from the chosen start onward, each shifted by 30
     * minutes by refreshEndTimes.
     */
    List<String> endTimes=new ArrayList<>();
    /**
     * Built on first use and reused on later opens; a date change sets it to null so the next open
     * builds it from that day's slots.
     */
    private TimeSlotDialog timeSlotDialog;
    /**
     * Index into availableTimes of the chosen start slot.
     */
    private int startIndex;
    /**
     * Index into endTimes, not availableTimes, of the chosen end; refreshEndTimes resets it to 0.
     */
    private int endIndex;
    private TextView endTimeView;
    private ExpandableTextView equipmentView;
    private RecyclerView innerPeopleList;
    private RecyclerView approvalList;
    private TextView specView;
    private TextView titleView;
    /**
     * Organization from the last replacing PeopleSelectEvent, passed on to the people screens when
     * set.
     */
    private OrgBean org;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the subject field can
        // take text.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View root=inflater.inflate(R.layout.fragment_book_meeting,container,false);
        return root;
    }
    private ImageView innerPeopleArrow;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitleColor(ContextCompat.getColor(getActivity(),R.color.white));
        getTitleBar().setBackResourceId(R.drawable.arrow_back);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));

        // Approver picks can arrive either as StaffSelectEvent here or as an activity result in
        // onActivityResult.
        subscribeEvent(StaffSelectEvent.class, event -> onStaffSelected(event));
        subscribeEvent(PeopleSelectEvent.class,meetingEvent ->onPeopleSelected(meetingEvent));
        // The order matters: initView finds the views, sets meetingRoom and meetingDate and
        // creates the adapters, which bindClickListeners and loadMeetingData then use.
        initView();
        bindClickListeners();
        loadMeetingData();
    }

    /**
     * With replace set, the event's list becomes the whole attendee list and org is taken from the
     * event; otherwise the new people are appended to the current ones.
     */
    private void onPeopleSelected(PeopleSelectEvent meetingEvent) {
        if(meetingEvent.replace){
            selectedPeople=meetingEvent.peopleList;
            // Deduplicates by id, and a later bean with the same id overwrites an earlier one: for
            // [A(1), B(2), A'(1)] the map holds {1:A', 2:B}, so the count shows 2. The resulting
            // order follows HashMap iteration, not selection order.
            HashMap<String,PeopleBean> staffMap = new HashMap<>();
            for(PeopleBean bean:selectedPeople){
                staffMap.put(bean.getId(),bean);
            }
            // Every branch leaves selectedPeople as an ArrayList, which the ArrayList casts in the
            // click handlers rely on.
            selectedPeople = new ArrayList<>(staffMap.values());
            peopleAdapter.setData(selectedPeople, 3);
            mTvPeopleCount.setText(selectedPeople.size() + "人");
            org=meetingEvent.org;
        }else {
            // Appends in place, so the earlier list object is mutated before being replaced by the
            // deduplicated copy below.
            selectedPeople.addAll(meetingEvent.peopleList);
            HashMap<String,PeopleBean> staffMap = new HashMap<>();
            for(PeopleBean bean:selectedPeople){
                staffMap.put(bean.getId(),bean);
            }
            selectedPeople = new ArrayList<>(staffMap.values());
            peopleAdapter.setData(selectedPeople, 3);
            mTvPeopleCount.setText(selectedPeople.size() + "人");
        }
    }

    /**
     * Sets the staff on every flow node whose id equals the event's NodeId, then redraws the
     * approval list.
     */
    private void onStaffSelected(StaffSelectEvent event) {
        PeopleBean staff=event.staff;
        for (int i=0;i<checkFlowNodes.size();i++){
            MeetingCheckFlowNode node = checkFlowNodes.get(i);
            // Calling equals on event.NodeId throws if the event carries a null NodeId.
            if(event.NodeId.equals(node.getNodeId())){
                checkFlowNodes.get(i).setLastSelectedStaff(staff);
            }
        }
        approvalAdapter.refresh(checkFlowNodes);
    }

    private RelativeLayout memberLayout;
    private Button commitButton;
    private TextView mTvPeopleCount;
    private LinearLayout noTimeLayout;
    private TextView otherRoomView;

    /**
     * Called after initView, since each view here is looked up there.
     */
    private void bindClickListeners() {
        memberLayout.setOnClickListener(this);
        innerPeopleArrow.setOnClickListener(this);
        outerArrow.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        otherRoomView.setOnClickListener(this);
        innerPeopleList.setOnClickListener(this);
    }

    private CommonAdapter peopleAdapter;
    /**
     * Reads the arguments, finds all views, builds both adapters and shows the room from the
     * arguments; the server copy replaces it later in loadMeetingData.
     */
    private void initView() {
        // meetingRoom must be present, because loadMeetingData and submitBooking dereference it
        // without a null check.
        meetingRoom=getArguments().getParcelable("MeetingRoomBean");
        meetingDate=getArguments().getString("meetingDate");

        titleView=getView().findViewById(R.id.tv_title);
        specView=getView().findViewById(R.id.tv_spec);
        equipmentView=getView() .findViewById(R.id.tv_equipment);
        subjectSetting=getView().findViewById(R.id.view_meeting_subject);
        usePeopleSetting=getView().findViewById(R.id.view_meeting_use_people);
        typeSetting=getView().findViewById(R.id.view_meeting_type);
        dateSetting=getView() .findViewById(R.id.view_meeting_date);
        timeSetting=getView().findViewById(R.id.view_meeting_time);
        innerPeopleList=getView().findViewById(R.id.rv_meeting_book_inner_people);
        approvalList=getView() .findViewById(R.id.rv_approval);
        innerPeopleArrow=getView().findViewById(R.id.iv_book_meeting_inner_people_arrow_right);
        outerArrow=getView().findViewById(R.id.iv_book_meeting_outer_arrow_right);
        startTimeView=getView().findViewById(R.id.edt_startTime);
        endTimeView=getView().findViewById(R.id.edt_endTime);
        commitButton=getView().findViewById(R.id.btn_commit);
        amTimeView = getView().findViewById(R.id.view_meeting_choose_time_am);
        pmTimeView =getView() .findViewById(R.id.view_meeting_choose_time_pm);
        mTvPeopleCount=getView().findViewById(R.id.tv_people_count);
        memberLayout = getView().findViewById(R.id.rl_meeting_member_layout);
        noTimeLayout = getView().findViewById(R.id.ll_meeting_room_no_time_layout);
        otherRoomView= getView().findViewById(R.id.tv_book_other_room);
        // The adapter starts on the selectedPeople list object; later changes reach it through
        // setData in onPeopleSelected.
        peopleAdapter = new CommonAdapter<PeopleBean>(getContext(), R.layout.item_meeting_detials_inner_people_layout,selectedPeople) {
            @Override
            public void convert(ViewHolder holder, PeopleBean peopleBean) {
                holder.setText(R.id.tv_name, peopleBean.getName());
                holder.setImageUrl(R.id.iv_avatar, peopleBean.getAvatar());
                holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                // Tapping any avatar behaves like the attendee row in onClick: it opens the
                // attendee list when someone is chosen, otherwise the add-people screen.
                holder.itemView.setOnClickListener(view -> {
                    Bundle bundle = new Bundle();
                    // The cast holds because selectedPeople is always assigned an ArrayList.
                    bundle.putParcelableArrayList("people_list", (ArrayList<? extends Parcelable>) selectedPeople);
                    if(org!=null){
                        bundle.putParcelable("OrgBean",org);
                    }
                    if(selectedPeople.size()>0){
                        MeetingInnerPeopleFragment.startWithBundle(getContext(),bundle);
                    }else {
                        AddMeetingPeopleFragment.startWithBundle(getContext(),bundle);
                    }

                });
            }
        };
        // Shows the count followed by the 人 suffix; it is 0 here until a PeopleSelectEvent
        // arrives.
        mTvPeopleCount.setText(selectedPeople.size() + "人");
        LinearLayoutManager ll = new LinearLayoutManager(getContext());
        // Attendee avatars scroll in a single horizontal row.
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        innerPeopleList.setLayoutManager(ll);
        innerPeopleList.setAdapter(peopleAdapter);

        // Both parts of the date row open the date picker through onClick.
        dateSetting.contentView.setOnClickListener(this);
        dateSetting.arrowView.setOnClickListener(this);

        // The picker reads meetingTypeNames when tapped, so before getMeetingTypes answers it has
        // no entries. A pick stores the type code of the MeetingTypeBean at the same index, which
        // relies on both lists staying in step.
        typeSetting.arrowView.setOnClickListener(view -> new ListPickerDialog(
                getContext(),
                "选择会议类型",
                meetingTypeNames,
                (dialog, which) -> {
                    // Ignores indices outside the name list, e.g. a dismissal that reports no row.
                    if(which>=0&&which<meetingTypeNames.size()){
                        typeSetting.contentView.setText(meetingTypeNames.get(which));
                        meetingType=meetingTypes.get(which).getType();
                    }
                },
                "#3073f8",
                "")
                .show());
        // Same picker as the arrow above, so tapping the text or the arrow gives the same result.
        typeSetting.contentView.setOnClickListener(view -> new ListPickerDialog(
                getContext(),
                "选择会议类型",
                meetingTypeNames,
                (dialog, which) -> {
                    if(which>=0&&which<meetingTypeNames.size()){
                        typeSetting.contentView.setText(meetingTypeNames.get(which));
                        meetingType=meetingTypes.get(which).getType();
                    }
                },
                "#3073f8",
                "")
                .show());
        endTimeView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        // Approval chain: one row per flow node, showing its name and either the chosen approver
        // or a tap target for choosing one.
        approvalAdapter = new CommonAdapter<MeetingCheckFlowNode>(getActivity(), R.layout.item_layout_person, checkFlowNodes) {
            @Override
            public void convert(ViewHolder viewHolder, MeetingCheckFlowNode configNode) {
                viewHolder.setText(R.id.tv_dept,configNode.getNodeName());
                // The last selected staff is read without a null check, so each node must carry a
                // staff object; an empty id means no approver has been chosen yet.
                if(!TextUtils.isEmpty(configNode.getLastSelectedStaff().getId())){
                    viewHolder.setText(R.id.tv_name,configNode.getLastSelectedStaff().getName());
                    viewHolder.setImageUrl(R.id.img_header,configNode.getLastSelectedStaff().getAvatar());
                }else {
                    // Only nodes without an approver get a click listener, so a chosen approver
                    // cannot be changed by tapping here.
                    viewHolder.getView(R.id.img_header).setOnClickListener(view->{
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("MeetingCheckFlowNode",configNode);
                        // The node id, parsed as an int, doubles as the request code that
                        // onActivityResult matches; a non-numeric id throws NumberFormatException.
                        CheckPeopleFragment.startForResult(getContext(),bundle, Integer.parseInt(configNode.getNodeId()));
                    });
                }
            }

            // Binds like convert, adding the connector lines and a placeholder avatar.
            @Override
            public void convertWithPosition(ViewHolder viewHolder, MeetingCheckFlowNode configNode, int position) {
                // The first row hides its upper connector and the last hides its lower one: with
                // three nodes, row 0 hides line1 and row 2 hides line2, so the chain draws as one
                // line.
                viewHolder.getView(R.id.line1).setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
                // With a single node both connectors are hidden, since that row is both first and
                // last.
                viewHolder.getView(R.id.line2).setVisibility(position!=getItemCount()-1?View.VISIBLE:View.INVISIBLE);
                viewHolder.setText(R.id.tv_dept,configNode.getNodeName());
                if(!TextUtils.isEmpty(configNode.getLastSelectedStaff().getId())){
                    viewHolder.setText(R.id.tv_name,configNode.getLastSelectedStaff().getName());
                    viewHolder.setImageUrlWithPlaceholder(R.id.img_header,configNode.getLastSelectedStaff().getAvatar(), R.drawable.ic_add_auditor);
                }else {
                    viewHolder.getView(R.id.img_header).setOnClickListener(view->{
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("MeetingCheckFlowNode",configNode);
                        CheckPeopleFragment.startForResult(getContext(),bundle, Integer.parseInt(configNode.getNodeId()));
                    });
                }
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        approvalList.setLayoutManager(layoutManager);
        approvalList.setAdapter(approvalAdapter);
        Logger.error(TAG,"mMeetingDate = "+ meetingDate);
        dateSetting.contentView.setText(meetingDate);
        // Shows the room from the arguments at once; the fresh copy from getMeetingRoomInfo
        // overwrites it when it arrives.
        showRoomInfo(meetingRoom);
    }
    private MeetingRoomBean meetingRoom;
    /**
     * Replaced as a whole by the getFlowNodes response, so any other holder of the old list keeps
     * stale data.
     */
    private List<MeetingCheckFlowNode> checkFlowNodes=new ArrayList<>();
    private CommonAdapter approvalAdapter;
    /**
     * Receives the approver picked in CheckPeopleFragment and sets it on each node whose numeric
     * id equals the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error(getClass().getSimpleName(),"onActivityResult="+resultCode+" "+requestCode);
        // Only a confirmed pick is applied; a cancelled screen leaves the nodes unchanged.
        if(resultCode== Activity.RESULT_OK){
            PeopleBean staff = data.getParcelableExtra("staff");
            for (int i=0;i<checkFlowNodes.size();i++){
                if(requestCode==Integer.parseInt(checkFlowNodes.get(i).getNodeId())){
                    checkFlowNodes.get(i).setLastSelectedStaff(staff);
                }
            }
            approvalAdapter.refresh(checkFlowNodes);
        }
    }

    private String meetingDate;
    /**
     * Sends four requests without waiting for one another, so their callbacks can arrive in any
     * order; each one touches only its own fields.
     */
    private void loadMeetingData() {
        sendRequest(ApiClient.getInstance().getMeetingService().getMeetingRoomInfo(""+meetingRoom.getId()),
                meetingInfo -> {
                    showRoomInfo(meetingInfo);
                }, e -> {
                    Logger.error(TAG, "getMeetingRoomInfo=" + e.getMessage());
                    defaultRetrofitErrorHandle(e);
                });
        loadTimeStates();
        // Loads the approval nodes for the room's flow; submitBooking later sends one entry per
        // node.
        sendRequest(ApiClient.getInstance().getMeetingService().getFlowNodes(""+meetingRoom.getFlowId(),meetingRoom.getId()),
                checkNodes -> {
                    // The adapter is refreshed with the new list object, because it was built on
                    // the earlier one.
                    checkFlowNodes=checkNodes;
                    approvalAdapter.refresh(checkFlowNodes);
                }, e -> {
                    Logger.error(TAG, "getFlowNode=" + e.getMessage());
                    defaultRetrofitErrorHandle(e);
                });
        sendRequest(ApiClient.getInstance().getMeetingService().getMeetingTypes("eyJ0eXAiOiJKV1QiLCJhbGciOiJub25lIn0.eyJpYXQiOjE1NTA0NzA4NTgsImV4cCI6MTU1MTA3NTY1OCwiVG9rZW5TdHIiOiJ7XCJVaWRcIjpcIjNcIixcIlBpZFwiOlwiMTIxMFwiLFwiU3RhZmZJZFwiOlwiMjg3MVwifSJ9."),
                result -> {
                    // Names are appended, not replaced, so meetingTypeNames matches meetingTypes
                    // by index only as long as this callback runs once.
                    meetingTypes=result;
                    for(MeetingTypeBean bean:meetingTypes){
                        meetingTypeNames.add(bean.getName());
                    }
                }, e -> {
                    Logger.error(TAG, "getMeetingType=" + e.getMessage());
                    defaultRetrofitErrorHandle(e);
                });
    }

    /**
     * Loads which half-hour slots of meetingDate are free and derives availableTimes and the
     * commit button state from them.
     */
    private void loadTimeStates() {
        showWaitingProgress();
        // meetingDate is parsed as "yyyy-MM-dd" and divided by 1000, so the request carries the
        // day's start in whole seconds.
        sendRequest(ApiClient.getInstance().getMeetingService().getMeetingRoomTimePoint(meetingRoom.getId(),""+DateFormatter.parseWithPattern(meetingDate,"yyyy-MM-dd")/1000),
                meetingTimeBean -> {
                    dismissProgress();
                    amTimeView.setTimeStates(meetingTimeBean.getMeetingTimeListBeanList(),meetingDate);
                    pmTimeView.setTimeStates(meetingTimeBean.getMeetingTimeListBeanList(), meetingDate);
                    // Joins the morning and afternoon slots into one list, in that order, for the
                    // time dialog.
                    availableTimes=amTimeView.getAvailableTimesList();
                    availableTimes.addAll(pmTimeView.getAvailableTimesList());
                    // With no free slot the commit button becomes "view other rooms" (查看其他会议室),
                    // and onClick then goes back instead of submitting.
                    if(availableTimes.size()<=0){
                        commitButton.setText("查看其他会议室");
                    }else{
                        commitButton.setVisibility(View.VISIBLE);
                        commitButton.setText("提交");
                    }
                }, e -> {
                    Logger.error(TAG, "getFlowNode=" + e.getMessage());
                    defaultRetrofitErrorHandle(e);
                });
    }

    /**
     * A null room skips the room fields, but the user row is still filled in.
     */
    private void showRoomInfo(MeetingRoomBean meetingInfo) {
        if (meetingInfo != null) {
            titleView.setText(meetingInfo.getName());
            specView.setText("规格：" + meetingInfo.getTypeName() + "   " + meetingInfo.getNumber() + "人间 ");
            StringBuffer equipmentContent = new StringBuffer();
            // Joins the non-empty equipment names, each followed by two spaces: ["Projector", "",
            // "TV"] gives "Projector  TV  ".
            for (MeetingRoomBean.SupportListBean supportListBean : meetingInfo.getSupportList()) {
                if (!TextUtils.isEmpty(supportListBean.getSupportName())) {
                    equipmentContent.append(supportListBean.getSupportName()).append("  ");
                }
            }
            equipmentView.setText(equipmentContent);
            // Takes the room's type as the default meeting type, so a submit without a picked type
            // still sends a code.
            meetingType=meetingInfo.getType();
        }
        // Shows the office name, or falls back to the user name when none is stored.
        String userOfficeName = AppPreferences.getUserOfficeName(getContext());
        if (TextUtils.isEmpty(userOfficeName)) {
            userOfficeName = AppPreferences.getUserName(getContext());
        }
        usePeopleSetting.contentView.setText(userOfficeName);
    }
    /**
     * Chosen attendees; submitBooking sends their ids joined by commas.
     */
    private List<PeopleBean> selectedPeople=new ArrayList<>();
    private List<String> meetingTypeNames=new ArrayList<>();
    private List<MeetingTypeBean> meetingTypes=new ArrayList<>();
    /**
     * Type code sent with the booking, from the room info or from the type picker.
     */
    private int meetingType=0;
    private String TAG = getClass().getSimpleName();

    @Override
    public void onClick(View v) {
        // Routes every click registered with this listener; ids not listed here do nothing.
        switch (v.getId()){
            case R.id.edt_startTime:
            case R.id.edt_endTime:
                // The slot views are reset and re-read on each open, so the dialog lists the
                // current free slots.
                amTimeView.resetForDate(meetingDate);
                pmTimeView.resetForDate(meetingDate);
                availableTimes=amTimeView.getAvailableTimesList();
                availableTimes.addAll(pmTimeView.getAvailableTimesList());
                if(availableTimes.size()>0){
                    // The first open builds the dialog with three callbacks: a start change, an
                    // end change and a confirm.
                    if(timeSlotDialog==null){
                        timeSlotDialog=new TimeSlotDialog(getContext(),
                                availableTimes, (dialog, which, progress) -> {
                                    // A new start within range also rebuilds the end wheel, so no
                                    // end can come before the start.
                                    if(progress>=0&&progress<availableTimes.size()){
                                        startIndex=progress;
                                        refreshEndTimes(progress);
                                    }
                                }, (dialog, which, progress2) -> {
                                    // The index refers to endTimes, which begins at the chosen
                                    // start.
                                    endIndex=progress2;
                                }, dialog -> {
                                    // On confirm, the start text comes from availableTimes and the
                                    // end text from endTimes, by the stored indices.
                                    startTimeView.setText(availableTimes.get(startIndex));
                                    endTimeView.setText(endTimes.get(endIndex));
                                    // Subtracting 30 minutes turns the end back into the start of
                                    // the last booked slot: an end of "10:30" gives "10:00", so
                                    // "09:00" to "10:00" gets marked on the slot views.
                                    String timeEnd=DateFormatter.formatWithPattern(DateFormatter.parseWithPattern(meetingDate+" "+endTimes.get(endIndex),"yyyy-MM-dd HH:mm")-30*60*1000,"HH:mm");
                                    Logger.error(TAG,"timeEnd="+timeEnd);
                                    amTimeView.setSelectedTime(startTimeView.getText().toString(),timeEnd);
                                    pmTimeView.setSelectedTime(startTimeView.getText().toString(),timeEnd);


                                    timeSlotDialog.dismiss();
                                });
                        timeSlotDialog.show();
                        // Fills the end wheel for start index 0 after showing, since
                        // refreshEndTimes needs timeSlotDialog to be set.
                        refreshEndTimes(0);
                        timeSlotDialog.setEndTimes(endTimes,0);
                    }else{
                        // Reopening restores the last chosen pair instead of starting at the first
                        // slot.
                        timeSlotDialog.setSelection(startIndex,endIndex);
                        timeSlotDialog.show();
                    }
                }else{
                    Toast.makeText(getActivity(), "会议室没有可用时间，请重新选择日期", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_commit:
                // The button doubles as a back button: only the "提交" (submit) label submits.
                if(commitButton.getText().toString().trim().equals("提交")){
                    submitBooking();
                }else{
                    getActivity().onBackPressed();
                }
                break;
            case R.id.iv_arrow_right:
            case R.id.edt_content:
                // Date picker limited to today through 31 days ahead; the long literal 1000l keeps
                // 31 days in ms (2,678,400,000) from overflowing int.
                new TimePickerBuilder(getActivity())
                        .setCurrentMillis(System.currentTimeMillis())
                        .setMinMillis(System.currentTimeMillis())
                        .setMaxMillis(System.currentTimeMillis()+31*24*60*60*1000l)
                        .setType(Type.YEAR_MONTH_DAY)
                        .setCyclic(false)
                        .setCallBack((dialog, millseconds) -> {
                            // The new day invalidates the chosen times, so the texts, the dialog
                            // and the start index are cleared before the slots reload.
                            meetingDate= DateFormats.dayFormat().format(new Date(millseconds));
                            dateSetting.contentView.setText(meetingDate);
                            startTimeView.setText("");
                            endTimeView.setText("");
                            // Dropping the dialog makes the next open build it with the new day's
                            // slots.
                            timeSlotDialog=null;
                            startIndex=0;
                            amTimeView.resetForDate(meetingDate);
                            pmTimeView.resetForDate(meetingDate);

                            loadTimeStates();
                        })
                        .build()
                        .show();
                break;
            case R.id.rl_meeting_member_layout:
            case R.id.iv_book_meeting_inner_people_arrow_right:
            case R.id.rv_meeting_book_inner_people:
                // Same navigation as tapping an avatar in the attendee list.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("people_list", (ArrayList<? extends Parcelable>) selectedPeople);
                if(org!=null){
                    bundle.putParcelable("OrgBean",org);
                }
                if(selectedPeople.size()>0){
                    MeetingInnerPeopleFragment.startWithBundle(getContext(),bundle);
                }else {
                    AddMeetingPeopleFragment.startWithBundle(getContext(),bundle);
                }
                break;
            // Going back returns to the previous screen, where another room can be picked.
            case R.id.tv_book_other_room:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Rebuilds endTimes as the slots from progress to the end, each one moved 30 minutes later.
     * With slots ["09:00","09:30","10:00"] and progress 1, it gives ["10:00","10:30"].
     */
    private void refreshEndTimes(int progress) {
        endTimes.clear();
        for(int i=progress;i<availableTimes.size();i++){
            endTimes.add(availableTimes.get(i));
        }
        //每个结束时间为对应时段加30分钟，00:00显示为24:00
        for(int i=0;i<endTimes.size();i++){
            String endTime=endTimes.get(i);
            // The slot is parsed on meetingDate, so the shift works on full timestamps and not on
            // bare strings.
            String newEndTime=DateFormatter.formatWithPattern(DateFormatter.parseWithPattern(meetingDate+" "+endTime,"yyyy-MM-dd HH:mm")+30*60*1000,"HH:mm");
            // A slot starting at "23:30" ends at "00:00" of the next day and is shown as "24:00"
            // instead.
            if(newEndTime.equals("00:00")){
                newEndTime="24:00";
            }
            endTimes.set(i,newEndTime);
        }
        // The end wheel and endIndex are reset to the first entry whenever the start changes.
        timeSlotDialog.setEndTimes(endTimes,0);
        endIndex=0;
    }

    /**
     * Checks the form fields in order and shows the first missing one as a toast. Otherwise it
     * builds the attendee id list and the approver JSON, then sends the booking.
     */
    private void submitBooking() {
        String subject = subjectSetting.contentView.getText().toString().trim();
          // Start and end are built from the date row text plus "HH:mm", matching the "yyyy-MM-dd
          // HH:mm" pattern parsed further down.
          String startTime = dateSetting.contentView.getText() + " " + startTimeView.getText().toString().trim();
         String endTime= dateSetting.contentView.getText() + " " + endTimeView.getText().toString().trim();
          String meetingTypeStr=typeSetting.contentView.getText().toString().trim();
        if(TextUtils.isEmpty(subject)){
            Toast.makeText(getActivity(), "请输入会议主题", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(meetingTypeStr)){
            Toast.makeText(getActivity(), "请选择会议类型", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(startTimeView.getText().toString().trim())){
            Toast.makeText(getActivity(), "请选择会议时间", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(endTimeView.getText().toString().trim())){
            Toast.makeText(getActivity(), "请选择会议时间", Toast.LENGTH_SHORT).show();
        }else if(selectedPeople.size()<=0){
            Toast.makeText(getActivity(), "请选择参会人员", Toast.LENGTH_SHORT).show();
        }else {
            // Joins the attendee ids with commas: ids 5, 7 and 9 give "5,7,9".
            String staffId="";
            for (PeopleBean staff: selectedPeople) {
                StringBuilder str=new StringBuilder();
                if(!TextUtils.isEmpty(staffId)){
                    staffId += ",";
                }
                str.append(staffId).append(staff.getId());
                staffId=str.toString();
            }
            // One object per flow node with numeric FlowId, NodeId and StaffId; with no nodes the
            // array is sent as "[]".
            JSONArray jsonArray=new JSONArray();
            JSONObject jsonObject;
            for (MeetingCheckFlowNode checkFlowNode : checkFlowNodes) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("FlowId", Integer.parseInt(meetingRoom.getFlowId()));
                    jsonObject.put("NodeId", Integer.parseInt(checkFlowNode.getNodeId()));
                    // Any node without an approver stops the whole submit with a toast, and no
                    // request is sent.
                    if(TextUtils.isEmpty(checkFlowNode.getLastSelectedStaff().getId())){
                        Toast.makeText(getActivity(), "请选择审批人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    jsonObject.put("StaffId", Integer.parseInt(checkFlowNode.getLastSelectedStaff().getId()));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The progress shown here is dismissed in the success callback.
            showWaitingProgress();
            // Start and end are sent as seconds since the epoch, each parsed timestamp divided by
            // 1000.
            sendRequest(ApiClient.getInstance().getMeetingService().addMeeting(meetingRoom.getId(),
                    AppPreferences.getUserId(getContext()), meetingType,
                            subject,""+DateFormatter.parseWithPattern(startTime,"yyyy-MM-dd HH:mm")/1000,
                            ""+DateFormatter.parseWithPattern(endTime,"yyyy-MM-dd HH:mm")/1000,
                            subject,
                            staffId,
                            jsonArray.toString()),
                    result -> {
                        dismissProgress();
                        Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        EventBus.getInstance().post(new ActionEvent("book_meeting_success"));
                        getActivity().onBackPressed();
                    });
        }
    }
}
