package com.dorsario.lock.community.notice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.RefreshListAdapter;
import com.dorsario.component.ptr.adapter.SwipeRefreshAdapter;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bean.Todo;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalDetailFragment;
import com.dorsario.lock.service.meeting.MeetingApprovalDetailsFragment;
import com.dorsario.lock.util.TimeFormatUtils;

import rx.Observable;

public class TodoListFragment extends PullToRefreshListFragment<Todo> {

    /**
     * Set in onCreateView from the host activity's intent extra and normalised so it is never
     * null, only empty when the extra is absent.
     */
    private String villageId;

    public static void start(Context activity) {
        Bundle bundle = new Bundle();
        activity.startActivity(TitleBarFragmentActivity.createIntent(activity, activity.getString(R.string.todo_list), bundle, TodoListFragment.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the new-announcement flag in preferences each time this fragment is created,
        // before any data is loaded.
        AppPreferences.setNewAnnouncementBill(getContext(), false);
        setEmptyText(getString(R.string.system_message_empty));
        Analytics.onEvent(TerminusApplication.getInstance(), "Click_Service", "物业公告");
    }

    /**
     * Builds the row adapter and also sets the list divider height to zero before returning it.
     */
    @Override
    protected RefreshListAdapter createAdapter(Context context) {
        ((ListView) getRefreshableView()).setDividerHeight(0);
        return new SwipeRefreshAdapter<Todo>() {
            @Override
            public int getSwipeLayoutResourceId(int position) {
                // Every row, whatever its position, uses the same R.id.swipe view as its swipe
                // layout.
                return R.id.swipe;
            }

            @Override
            public View generateView(int position, ViewGroup parent) {
                // The holder caches the row's child views and is stored as the view tag, so
                // fillValues can read them back with getTag instead of looking them up again.
                TodoViewHolder holder = new TodoViewHolder();
                View view = getLayoutInflater(null)
                        .inflate(R.layout.item_todo_list, parent, false);
                holder.iconView = (ImageView) view.findViewById(R.id.announce_icon);
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.timeView = (TextView) view.findViewById(R.id.message_time);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.contentView = (TextView) view.findViewById(R.id.tv_content);
                holder.removeButton = (Button) view.findViewById(R.id.btn_remove);
                view.setTag(holder);
                return view;
            }

            @Override
            public void fillValues(int position, View view) {
                TodoViewHolder holder = (TodoViewHolder) view.getTag();
                // Rewritten on every bind, so the remove handler always reads the position this
                // view currently shows.
                holder.mPosition = position;
                Todo item = getItem(position);
                // type "2": attendance make-up approval, type "1": meeting approval
                if ("2".equals(item.getType())) {
                    holder.iconView.setImageResource(R.drawable.ic_msg_check);
                    holder.titleView.setText(getResources().getString(R.string.buka_audit));
                    holder.contentView.setText(getString(R.string.reason_buka) + ": " + item.getContent());
                    // The lambda captures this bind's item, so a tap opens the approval detail for
                    // that item's apply event id, with the bottom buttons requested.
                    view.setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getApplyEventId());
                        bundle.putBoolean("isShowBottomBtn",true);
                        AttendanceApprovalDetailFragment.start(TodoListFragment.this.getContext(), bundle);
                    });
                } else if ("1".equals(item.getType())) {
                    holder.iconView.setImageResource(R.drawable.ic_msg_meeting);
                    holder.titleView.setText(getResources().getString(R.string.meeting_audit));
                    holder.contentView.setText(getString(R.string.meeting_subject) + ": " + item.getContent());
                    view.setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("meeting_id", item.getApplyEventId());
                        MeetingApprovalDetailsFragment.start(TodoListFragment.this.getContext(), bundle);
                    });
                }
                // createTime is a string of seconds: Integer.valueOf parses it and the long
                // multiply gives milliseconds, so "1600000000" becomes 1600000000000; a null or
                // non-numeric value throws NumberFormatException.
                holder.timeView.setText(TimeFormatUtils.formatTime(Integer.valueOf(item.getCreateTime()) * 1000L));
                holder.nameView.setText(getString(R.string.applicant) + ": " + item.getApplicantName());
                // The holder itself is the remove button's listener, so the item to delete comes
                // from the holder's mPosition.
                holder.removeButton.setOnClickListener(holder);
            }

            class TodoViewHolder implements View.OnClickListener {
                int mPosition;
                ImageView iconView;
                TextView titleView;
                TextView timeView;
                TextView nameView;
                TextView contentView;
                Button removeButton;

                @Override
                public void onClick(View v) {
                    // The progress indicator shown here is dismissed in onDeleted once the delete
                    // request succeeds.
                    showWaitingProgress();
                    Todo item = getItem(mPosition);
                    Observable request = ApiClient.getInstance().getTodoService().deleteTodo(item.getId());
                    // The position is copied at tap time so the success callback removes that row
                    // even if the holder is rebound to another position before the response
                    // arrives.
                    final int position = mPosition;
                    sendRequest(request, data -> onDeleted(data, position));
                }

                private void onDeleted(Object data) {
                    onDeleted(data, mPosition);
                }

                /**
                 * Success path of deleteTodo: it hides the progress, shows a delete-success tip,
                 * then updates the list.
                 */
                private void onDeleted(Object data, int position) {
                    dismissProgress();
                    TipUtils.show(getString(R.string.pair_record_hint_delete_success), TodoListFragment.this.getContext());
                    // The swipe layout is closed before the item is removed, using the position
                    // captured when remove was tapped.
                    closeItem(position);
                    removeItem(position);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The village id comes from the activity intent's "extra.key_bean" extra; a missing or
        // empty value becomes "".
        villageId = getActivity().getIntent().getStringExtra("extra.key_bean");
        if (TextUtils.isEmpty(villageId)) {
            villageId = "";
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadPage(int lastId) {
       // Paging always uses flag 0 with no search text.
       requestData(null, 0, lastId);
    }

    @Override
    protected void requestData(String search, int flag, int lastId) {
        // The search argument is ignored; only flag and lastId go to getTodoList.
        sendRequest(ApiClient.getInstance().getTodoService().getTodoList(flag, lastId), this::onDataLoaded, this::onLoadError);
    }
}
