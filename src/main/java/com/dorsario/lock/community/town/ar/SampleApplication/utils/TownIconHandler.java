/*
 * Handles numbered messages that show and hide an overlay view and manage a floating icon placed
 * over the activity's content. The activity is held weakly, and every message is dropped once it
 * has been collected. The icon carries the platform id android.R.id.icon, so each message finds it
 * again by id. The first display message creates it through createIconView, and later ones reuse
 * it. bindIconView sets the icon's image and click target and stores the message string in the
 * view's tag. Message 4 rotates the visible icon and re-anchors it to a screen corner.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorsario.component.util.DisplayUtil;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;

import java.lang.ref.WeakReference;

public final class TownIconHandler extends Handler {
    /**
     * Held weakly so a queued message does not keep a finished activity reachable.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Margins are in pixels, converted from 20dp and 15dp. At 0 degrees they are the right and top
     * margins. At 90 and 270 degrees they swap roles.
     */
    public final int horizontalMargin;
    public final int verticalMargin;
    /**
     * Set by the caller. Messages 0 and 1 use it without a null check, so it must be assigned
     * before either arrives.
     */
    public View overlayView;

    public TownIconHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
        horizontalMargin = DisplayUtil.dp2px(activity, 20.0F);
        verticalMargin = DisplayUtil.dp2px(activity, 15.0F);
    }

    /**
     * Any tag containing "snowmoutain" selects the airport drawable and an ApiClient-based URL.
     * Every other tag keeps the default pair. The drawable is resolved by name at runtime.
     */
    public static void bindIconView(final Activity activity, String tag, ImageView iconView) {
        iconView.setTag(tag);

        String icon = "town_icon_coart";
        String link = "http://viewer.maka.im/k/Z24GKOUB";
        if (tag.contains("snowmoutain")) {
            icon = "town_icon_airport";
            link = ApiClient.baseUrl + "/SnowCity/GetLottery";
        }
        final String url = link;
        int id = activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName());
        iconView.setImageResource(id);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment.openUrl(url, activity);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (msg.what == 1) {
            overlayView.setVisibility(View.VISIBLE);
            return;
        }

        if (msg.what == 0) {
            overlayView.setVisibility(View.GONE);
            return;
        }

        if (msg.what == 2) {
            ImageView iconView = activity.findViewById(android.R.id.icon);
            // obj must be a String whose second underscore-separated part is the display flag. For
            // example, "a_1_b" splits to type "1", so isDisplay is true.
            final String url = (String) msg.obj;
            String type = url.split("_")[1];
            boolean isDisplay = "1".equals(type);

            // The icon is shown only when arg1 is 0 and the flag is "1". Every other combination
            // hides an existing icon.
            if (msg.arg1 == 0 && isDisplay) {
                if (iconView == null) {
                    iconView = createIconView(activity);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                }

                // A freshly created view has no tag, so its first message always binds. A repeat
                // of the same string skips rebinding.
                if (!TextUtils.equals(url, (String) iconView.getTag())) {
                    bindIconView(activity, url, iconView);
                }
            } else {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            }

            return;
        }

        if (msg.what == 3) {
            View iconView = activity.findViewById(android.R.id.icon);
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            return;
        }

        if (msg.what == 4) {
            updateIconLayout(msg, activity);
            return;
        }

        if (msg.what == 5) {

        }
    }

    /**
     * Anchors the new icon at top-right with the same margins as the 0-degree case.
     */
    private ImageView createIconView(Activity activity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.rightMargin = horizontalMargin;
        params.topMargin = verticalMargin;

        ImageView iconView = new ImageView(activity);
        iconView.setId(android.R.id.icon);
        activity.addContentView(iconView, params);
        return iconView;
    }

    private void updateIconLayout(Message msg, Activity activity) {
        View iconView = activity.findViewById(android.R.id.icon);
        // Only a visible icon is re-laid out.
        if (iconView == null || iconView.getVisibility() != View.VISIBLE) {
            return;
        }

        int degree = msg.arg1;
        iconView.setRotation(-degree);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both sizes read 0 before the first layout pass, which reduces the rotated offsets to the
        // plain margins.
        int w = iconView.getWidth();
        int h = iconView.getHeight();
        switch (degree) {
            case 0:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.rightMargin = horizontalMargin;
                params.topMargin = verticalMargin;
                break;
            case 90:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                // Rotation turns the view about its centre, so a w×h view drawn at 90 degrees
                // occupies h wide by w tall. The half-difference offsets line the rotated edges up
                // with the margins. With w=100, h=60 and margins of 60 and 45: left=45+30-50=25,
                // top=60+50-30=80.
                params.leftMargin = verticalMargin + h / 2 - w / 2;
                params.topMargin = horizontalMargin + w / 2 - h / 2;
                break;
            case 180:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.leftMargin = horizontalMargin;
                params.bottomMargin = verticalMargin;
                break;
            case 270:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.rightMargin = verticalMargin + h / 2 - w / 2;
                params.bottomMargin = horizontalMargin + w / 2 - h / 2;
                break;
            // Any other angle still applies the fresh params, with zero margins and no gravity
            // set.
            default:
                break;
        }

        iconView.setLayoutParams(params);
    }
}
