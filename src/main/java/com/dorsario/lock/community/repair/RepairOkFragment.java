/*
 * Shows a confirmation with a five-second countdown and then closes. A Timer fires once a second
 * and posts the remaining count to a DelayedHandler, whose handleMessage updates the label and
 * finishes the activity when the count reaches zero. The confirm button opens QueryFragment
 * instead. The button, back and onDestroyView each cancel the timer so that no further counts are
 * posted.
 */
package com.dorsario.lock.community.repair;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.baselib.handler.DelayedHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.OnBackPressedListener;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;
import com.dorsario.lock.user.fragment.QueryFragment;

import java.util.Timer;
import java.util.TimerTask;

public class RepairOkFragment extends BaseFragment implements View.OnClickListener,
    DelayedHandler.DelayedMessageCallback, OnBackPressedListener{

    private DelayedHandler handler;
    private Timer timer;

    private HaloButton confirmButton;
    private TextView timeText;

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
            context.getString(R.string.a_key_repair), null, RepairOkFragment.class));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repairok, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new DelayedHandler(this);
        timer = new Timer();

        // The count is posted before it is decremented, so messages carry 5, 4, 3, 2, 1 and 0 at 0
        // s, 1 s and so on up to 5 s; the message with 0 finishes the activity.
        TimerTask task = new TimerTask() {
            int count = 5;
            @Override public void run() {
                Message msg = new Message();
                msg.what = count --;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 0, 1000);

        initViews(view);
    }

    public void initViews(View view){
        confirmButton = (HaloButton)view.findViewById(R.id.repair_ok);
        timeText = (TextView) view.findViewById(R.id.repair_time);

        confirmButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.repair_ok:
                timer.cancel();
                QueryFragment.start(getContext());
                getActivity().finish();
                break;
        }
    }

    @Override public void onDestroyView() {
        // A view created again starts its own countdown in onViewCreated.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        timer.cancel();
        // Returns false after stopping the countdown, leaving back handling to the host.
        return false;
    }

    @Override public void handleMessage(Message msg) {
        // Positive counts update the label; zero or below closes the screen and stops the timer.
        if(msg.what > 0) {
            timeText.setText(msg.what + getString(R.string.repair_ok_time));
        } else {
            getActivity().finish();
            timer.cancel();
        }
    }
}
