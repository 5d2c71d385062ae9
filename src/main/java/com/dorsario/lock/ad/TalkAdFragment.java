/*
 * Shows one advertisement image as a fragment page. The ad, house and village travel in the
 * argument bundle, though only the ad is read back here. The view starts with a local placeholder,
 * which the remote picture replaces when the image loader is ready. Touches are reported to the
 * host through AdCallback, and a click hands the ad to CallInActivity.
 */
package com.dorsario.lock.ad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsario.lock.R;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.talk.CallInActivity;

/**
 * 对讲页广告轮播的一页：按住时停止轮播（AdCallback），点击在来电页打开广告链接
 */
public class TalkAdFragment extends Fragment {

    /**
     * A host that implements this is told when a finger goes down on the ad, and when it lifts or
     * the gesture is cancelled.
     */
    public interface AdCallback {
        void onShow();

        void onDismiss();
    }

    private NewAdResult.NewAdBean adBean;

    public static TalkAdFragment newInstance(NewAdResult.NewAdBean adBean, VillageBean house, VillageBean village) {
        TalkAdFragment fragment = new TalkAdFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra.ad", adBean);
        args.putParcelable("extra.house", house);
        args.putParcelable("extra.village", village);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adBean = getArguments().getParcelable("extra.ad");
        ImageView view = new ImageView(getActivity());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.drawable.talk_callin_ad_bg);
        // Checking isInited avoids calling displayImage on an unconfigured loader. With no image
        // address, the placeholder stays.
        if (adBean != null && adBean.ADImg != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(adBean.ADImg, view);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A host that is not an AdCallback gets no touch notifications.
                if (!(getActivity() instanceof AdCallback)) {
                    return false;
                }
                AdCallback callback = (AdCallback) getActivity();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    callback.onShow();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    callback.onDismiss();
                }
                // Returning false leaves the event unconsumed, so the click listener set below
                // still fires.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing if the ad is missing or the host is not a CallInActivity.
                if (adBean != null && getActivity() instanceof CallInActivity) {
                    ((CallInActivity) getActivity()).showAd(adBean);
                }
            }
        });
        return view;
    }
}
