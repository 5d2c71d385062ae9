/*
 * Builds a menu dialog whose rows are inflated from string items; a tap on a row closes the dialog
 * and reports the row's position to a single listener slot. Both listener setters write that slot,
 * so the last one set wins.
 */
package com.dorsario.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 选项菜单对话框：每个选项一行，下面一个取消按钮；点选项时关闭并回调选项位置
 */
public class ChoiceDialog extends Dialog {

	/** 选中第position项 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private final LinearLayout itemsLayout;
	private OnItemClickListener listener;

	public ChoiceDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choice);
		itemsLayout = (LinearLayout) findViewById(R.id.choice_items);
		findViewById(R.id.choice_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public ChoiceDialog setItems(String[] items) {
		// Old rows are removed first, so calling setItems again replaces the list instead of
		// adding to it.
		itemsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < items.length; i++) {
			TextView itemView = (TextView) inflater.inflate(R.layout.dialog_choice_item,
					itemsLayout, false);
			itemView.setText(items[i]);
			// Each row captures its own copy of the index for its click handler.
			final int position = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onItemClick(position);
					}
				}
			});
			itemsLayout.addView(itemView);
		}
		return this;
	}

	/** 另一种回调：带被点击的选项控件（TextView）和位置 */
	public ChoiceDialog setOnOptionClickListener(final android.widget.AdapterView.OnItemClickListener itemListener) {
		this.listener = new OnItemClickListener() {
			public void onItemClick(int position) {
				// Adapts to AdapterView's callback: the parent is null, the view is the tapped
				// row, and both position and id are the row's index.
				itemListener.onItemClick(null, itemsLayout.getChildAt(position), position, position);
			}
		};
		return this;
	}

	public ChoiceDialog setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}
}
