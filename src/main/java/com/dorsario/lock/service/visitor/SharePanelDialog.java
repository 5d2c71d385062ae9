/*
 * Wraps an AlertDialog that shows a centered share panel with a close icon and two share buttons,
 * and forwards each tap to an optional ShareActionListener. Callers get an instance from create2,
 * may call setListener, and then call show. The layout and all click handlers are attached only
 * inside show, after the dialog is on screen. Each share button calls its listener method and then
 * cancels the dialog; the close icon cancels first and then notifies.
 */
package com.dorsario.lock.service.visitor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorsario.lock.R;
import com.dorsario.lock.service.attendance.view.WaveView;

/**
 * Only the close icon is routed through this class's onClick; the two share buttons get their own
 * anonymous listeners in show.
 */
public class SharePanelDialog implements View.OnClickListener {
    private AlertDialog dialog;
    private ShareActionListener listener;

    /**
     * The dialog starts with outside touches ignored, so a tap beside the panel never closes it,
     * even after show makes it cancelable.
     */
    private SharePanelDialog(Context context) {
        super();
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
    }

    public static SharePanelDialog create2(Context context) {
        return new SharePanelDialog(context);
    }

    public SharePanelDialog setListener(ShareActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The window content can only be replaced once the dialog is showing, so dialog.show() comes
     * first. If getWindow returns null, no layout or listeners are attached and only the
     * cancelable flag is set.
     */
    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_visitor_share_panle);
            window.setGravity(Gravity.CENTER);
            // A zero color is fully transparent, so only the layout's own background is visible
            // around the panel.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces every flag the window already had, leaving only the dimmed
            // backdrop.
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wl);
            ((WaveView)window.findViewById(R.id.wave_view)).start();
            window.findViewById(R.id.icon_close).setOnClickListener(this);
            window.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onWechatClicked();
                    }
                    dialog.cancel();
                }
            });

            window.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onQqClicked();
                    }
                    dialog.cancel();
                }
            });
        }
        // After this, the back key cancels the dialog; outside touches still do not.
        dialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_close:
                dialog.cancel();
                if (null != listener) {
                    listener.onCloseClicked();
                }
                break;
        }
    }

    /**
     * Callbacks run on the UI thread from the button click handlers. For the share buttons the
     * callback runs before the dialog is cancelled; for the close icon it runs after.
     */
    public interface ShareActionListener {
        void onWechatClicked();
        void onQqClicked();
        void onCloseClicked();
    }

}
