/*
 * Shows a single-choice list of payment categories with OK and Cancel; on OK with an option
 * checked, it closes and reports the option's position.
 */
package com.dorsario.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.dorsario.lock.R;

/**
 * 新增缴费类型：在水费、电费、燃气费、手机充值中选一项，确定后把选项位置（0-3）交给监听器。
 */
public class AddCategoryDialog extends Dialog implements View.OnClickListener {

	/** 确定按钮的回调，selected 为选项位置 */
	public interface DialogActionListener {
		void onPositiveButtonClick(int selected);
	}

	/**
	 * The order of these ids fixes the positions reported: water 0, electric 1, fuel 2, phone 3.
	 */
	private static final int[] OPTION_IDS = { R.id.category_water, R.id.category_electric,
			R.id.category_fuel, R.id.category_phone };

	private DialogActionListener listener;
	private RadioGroup options;

	public AddCategoryDialog(Context context) {
		super(context);
	}

	public AddCategoryDialog setOnSelectListener(DialogActionListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_category_dialog);
		options = (RadioGroup) findViewById(R.id.category_options);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok:
			// With nothing checked this is -1, no id matches, and the dialog stays open without a
			// callback.
			int checked = options.getCheckedRadioButtonId();
			for (int i = 0; i < OPTION_IDS.length; i++) {
				if (OPTION_IDS[i] == checked) {
					// The dialog closes before the listener runs.
					dismiss();
					if (listener != null) {
						listener.onPositiveButtonClick(i);
					}
					return;
				}
			}
			break;
		case R.id.dialog_cancel:
			dismiss();
			break;
		}
	}
}
