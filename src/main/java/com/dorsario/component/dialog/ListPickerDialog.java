/*
 * Builds a full-width list dialog anchored to the bottom, and shows the title only when it is
 * non-empty. Tapping a row dismisses the dialog, then passes that row's position to the listener;
 * the cancel view dismisses and passes NO_SELECTION instead. Touching outside also closes the
 * dialog, but makes no callback.
 */
package com.dorsario.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.R;

import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的列表选择框：点一行回调该行的位置并关闭；点“取消”回调 -1（没有选中任何一行）
 */
public class ListPickerDialog extends Dialog {

    /**
     * 没有选中任何一行时回调的位置
     */
    public static final int NO_SELECTION = DialogInterface.BUTTON_POSITIVE;

    public ListPickerDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        // Wraps the array as a list view of it and delegates with no item color and the layout's
        // own cancel text.
        this(context, title, Arrays.asList(items), listener, null, null);
    }

    public ListPickerDialog(Context context, String title, List<String> items, DialogInterface.OnClickListener listener) {
        this(context, title, items, listener, null, null);
    }

    /**
     * @param itemColor  各行文字颜色（如 "#3073f8"），空时用默认颜色
     * @param cancelText 取消按钮的文字，空时为“取消”
     */
    public ListPickerDialog(Context context, String title, List<String> items, final DialogInterface.OnClickListener listener,
                            final String itemColor, String cancelText) {
        super(context, R.style.ComponentDialog);
        setContentView(R.layout.component_list_picker_dialog);
        setCanceledOnTouchOutside(true);

        TextView titleView = (TextView) findViewById(R.id.component_picker_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        ListView listView = (ListView) findViewById(R.id.component_picker_list);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.component_list_picker_item,
                R.id.component_picker_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // An empty or null itemColor keeps the row layout's color; a non-empty value is
                // parsed with Color.parseColor for every row shown.
                if (!TextUtils.isEmpty(itemColor)) {
                    view.setTextColor(Color.parseColor(itemColor));
                }
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before the callback, so the dialog is already closed when the listener
                // runs, for example when it opens another screen.
                dismiss();
                if (listener != null) {
                    listener.onClick(ListPickerDialog.this, position);
                }
            }
        });

        TextView cancelView = (TextView) findViewById(R.id.component_picker_cancel);
        // An empty cancelText keeps the text from the layout.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Goes through the same listener as row taps, so callers must tell
                    // NO_SELECTION apart from real positions, which start at 0.
                    listener.onClick(ListPickerDialog.this, NO_SELECTION);
                }
            }
        });

        // 贴底、占满宽度，高度随内容；调用方可在 show 之前改 getWindow() 的属性
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // WRAP_CONTENT height lets a short list shrink the sheet to its rows.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
