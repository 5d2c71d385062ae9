/*
 * Lets the user edit up to thirty key labels of a KeyItem, saves it through BoxRepository and
 * returns to YbjActivity with the saved item. launch or an Intent extra under "ybj" supplies the
 * KeyItem. onCreate binds the thirty EditText fields, and onResume fills them from the item once.
 * Pressing the set button copies each trimmed field into both valuesMap and the matching setKey
 * method, writing null for blank fields. It then updates the stored row if one with the same name
 * and category exists and inserts otherwise; on success it stores the title, launches YbjActivity
 * with the item and finishes.
 */
package com.elrario.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.util.PrefsUtil;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义按键设置
 * 
 */
public class YbjSetActivity extends BaseActivity {

	/**
	 * Preferences from PrefsUtil; after a successful save the title is written here under key
	 * "14".
	 */
	private SharedPreferences prefs;

	/**
	 * Static values from launch; title names this screen in onCreate and is passed back to
	 * YbjActivity after saving, together with remark.
	 */
	static String title;
	static String remark;
	/**
	 * Edited in place by onAction, so the same object later goes to the database and to
	 * YbjActivity.launch.
	 */
	static KeyItem settings;

	/**
	 * Rebuilt on each save with keys 1 to 30; a blank field maps to null, so all thirty keys are
	 * present after a save.
	 */
	public static Map<Integer, String> valuesMap;
	public static Map<Integer, String> emptyValues = new HashMap<Integer, String>();

	/**
	 * Created in onCreate; onAction uses it to look up, update or insert the KeyItem.
	 */
	private BoxRepository database;

	/**
	 * True once the fields hold data, either copied from settings in onResume or restored by
	 * Android after a recreation, so onResume does not overwrite the user's edits.
	 */
	private boolean fieldsLoaded;

	/**
	 * inputN holds the label for key N; bindInputs pairs edt_keyN with inputN, and onAction and
	 * onResume rely on that same numbering.
	 */
	private EditText input1;
	private EditText input2;
	private EditText input3;
	private EditText input4;
	private EditText input5;
	private EditText input6;
	private EditText input7;
	private EditText input8;
	private EditText input9;
	private EditText input10;
	private EditText input11;
	private EditText input12;
	private EditText input13;
	private EditText input14;
	private EditText input15;
	private EditText input16;
	private EditText input17;
	private EditText input18;
	private EditText input19;
	private EditText input20;
	private EditText input21;
	private EditText input22;
	private EditText input23;
	private EditText input24;
	private EditText input25;
	private EditText input26;
	private EditText input27;
	private EditText input28;
	private EditText input29;
	private EditText input30;

	/**
	 * Passes the arguments through static fields; they stay set after this screen finishes, so a
	 * later start without launch reuses them.
	 */
	public static void launch(Context context, String name,
			KeyItem items,
			String remark) {
		YbjSetActivity.remark = remark;
		YbjSetActivity.title = name;
		YbjSetActivity.settings = items;
		context.startActivity(new Intent(context, YbjSetActivity.class));
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout; onCreate
	 * calls it before onResume touches any field.
	 */
	private void bindInputs() {
		input1 = (EditText) findViewById(R.id.edt_key1);
		input2 = (EditText) findViewById(R.id.edt_key2);
		input3 = (EditText) findViewById(R.id.edt_key3);
		input4 = (EditText) findViewById(R.id.edt_key4);
		input5 = (EditText) findViewById(R.id.edt_key5);
		input6 = (EditText) findViewById(R.id.edt_key6);
		input7 = (EditText) findViewById(R.id.edt_key7);
		input8 = (EditText) findViewById(R.id.edt_key8);
		input9 = (EditText) findViewById(R.id.edt_key9);
		input10 = (EditText) findViewById(R.id.edt_key10);
		input11 = (EditText) findViewById(R.id.edt_key11);
		input12 = (EditText) findViewById(R.id.edt_key12);
		input13 = (EditText) findViewById(R.id.edt_key13);
		input14 = (EditText) findViewById(R.id.edt_key14);
		input15 = (EditText) findViewById(R.id.edt_key15);
		input16 = (EditText) findViewById(R.id.edt_key16);
		input17 = (EditText) findViewById(R.id.edt_key17);
		input18 = (EditText) findViewById(R.id.edt_key18);
		input19 = (EditText) findViewById(R.id.edt_key19);
		input20 = (EditText) findViewById(R.id.edt_key20);
		input21 = (EditText) findViewById(R.id.edt_key21);
		input22 = (EditText) findViewById(R.id.edt_key22);
		input23 = (EditText) findViewById(R.id.edt_key23);
		input24 = (EditText) findViewById(R.id.edt_key24);
		input25 = (EditText) findViewById(R.id.edt_key25);
		input26 = (EditText) findViewById(R.id.edt_key26);
		input27 = (EditText) findViewById(R.id.edt_key27);
		input28 = (EditText) findViewById(R.id.edt_key28);
		input29 = (EditText) findViewById(R.id.edt_key29);
		input30 = (EditText) findViewById(R.id.edt_key30);
	}

	/**
	 * 操作自定义按键
	 * 
	 */

	public void onAction(View view) {
		// Only btn_set is handled; other clicks do nothing.
		switch (view.getId()) {

		case R.id.btn_set:

			// Without a KeyItem nothing is written to valuesMap, the item or the database.
			if (settings == null) {
				ToastUtil.show(this, getString(R.string.save_failed));
				break;
			}
			valuesMap = new HashMap<Integer, String>();

			// Each field is trimmed before the emptiness test, so "  Up  " is stored as "Up" and a
			// field of only spaces counts as blank.
			if (!TextUtils.isEmpty(input1.getText().toString().trim())) {
				valuesMap
						.put(1, input1.getText().toString()
								.trim().trim());
				// The static settings object is changed field by field before any database call,
				// so after a failed save it still holds the new labels.
				settings
						.setKey1(input1.getText().toString().trim()
								+ "");
			} else {
				// A blank field clears the key instead of keeping its old value, so deleting a
				// label in the form removes it from the saved item and from YbjActivity's grid.
				valuesMap.put(1, null);
				settings.setKey1(null);
			}

			if (!TextUtils.isEmpty(input2.getText().toString().trim())) {
				valuesMap
						.put(2,
								input2.getText().toString().trim());
				settings
						.setKey2(input2.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(2, null);
				settings.setKey2(null);
			}

			if (!TextUtils.isEmpty(input3.getText().toString().trim())) {
				valuesMap
						.put(3,
								input3.getText().toString().trim());
				settings
						.setKey3(input3.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(3, null);
				settings.setKey3(null);
			}

			if (!TextUtils.isEmpty(input4.getText().toString().trim())) {
				valuesMap
						.put(4,
								input4.getText().toString().trim());
				settings
						.setKey4(input4.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(4, null);
				settings.setKey4(null);
			}

			if (!TextUtils.isEmpty(input5.getText().toString().trim())) {
				valuesMap
						.put(5,
								input5.getText().toString().trim());
				settings
						.setKey5(input5.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(5, null);
				settings.setKey5(null);
			}

			if (!TextUtils.isEmpty(input6.getText().toString().trim())) {
				valuesMap
						.put(6,
								input6.getText().toString().trim());
				settings
						.setKey6(input6.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(6, null);
				settings.setKey6(null);
			}

			if (!TextUtils.isEmpty(input7.getText().toString().trim())) {
				valuesMap
						.put(7,
								input7.getText().toString().trim());
				settings
						.setKey7(input7.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(7, null);
				settings.setKey7(null);
			}

			if (!TextUtils.isEmpty(input8.getText().toString().trim())) {
				valuesMap
						.put(8,
								input8.getText().toString().trim());
				settings
						.setKey8(input8.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(8, null);
				settings.setKey8(null);
			}

			if (!TextUtils.isEmpty(input9.getText().toString().trim())) {
				valuesMap
						.put(9,
								input9.getText().toString().trim());
				settings
						.setKey9(input9.getText().toString().trim()
								+ "");
			} else {
				valuesMap.put(9, null);
				settings.setKey9(null);
			}

			// Keys 10 to 30 follow the same pattern; each inputN must stay paired with map key N
			// and setKeyN, or labels land in the wrong slot.
			if (!TextUtils.isEmpty(input10.getText().toString().trim())) {
				valuesMap.put(10,
						input10.getText().toString().trim());
				settings.setKey10(input10.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(10, null);
				settings.setKey10(null);
			}

			if (!TextUtils.isEmpty(input11.getText().toString().trim())) {
				valuesMap.put(11,
						input11.getText().toString().trim());
				settings.setKey11(input11.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(11, null);
				settings.setKey11(null);
			}

			if (!TextUtils.isEmpty(input12.getText().toString().trim())) {
				valuesMap.put(12,
						input12.getText().toString().trim());
				settings.setKey12(input12.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(12, null);
				settings.setKey12(null);
			}

			if (!TextUtils.isEmpty(input13.getText().toString().trim())) {
				valuesMap.put(13,
						input13.getText().toString().trim());
				settings.setKey13(input13.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(13, null);
				settings.setKey13(null);
			}

			if (!TextUtils.isEmpty(input14.getText().toString().trim())) {
				valuesMap.put(14,
						input14.getText().toString().trim());
				settings.setKey14(input14.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(14, null);
				settings.setKey14(null);
			}

			if (!TextUtils.isEmpty(input15.getText().toString().trim())) {
				valuesMap.put(15,
						input15.getText().toString().trim());
				settings.setKey15(input15.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(15, null);
				settings.setKey15(null);
			}

			if (!TextUtils.isEmpty(input16.getText().toString().trim())) {
				valuesMap.put(16,
						input16.getText().toString().trim());
				settings.setKey16(input16.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(16, null);
				settings.setKey16(null);
			}

			if (!TextUtils.isEmpty(input17.getText().toString().trim())) {
				valuesMap.put(17,
						input17.getText().toString().trim());
				settings.setKey17(input17.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(17, null);
				settings.setKey17(null);
			}

			if (!TextUtils.isEmpty(input18.getText().toString().trim())) {
				valuesMap.put(18,
						input18.getText().toString().trim());
				settings.setKey18(input18.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(18, null);
				settings.setKey18(null);
			}

			if (!TextUtils.isEmpty(input19.getText().toString().trim())) {
				valuesMap.put(19,
						input19.getText().toString().trim());
				settings.setKey19(input19.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(19, null);
				settings.setKey19(null);
			}

			if (!TextUtils.isEmpty(input20.getText().toString().trim())) {
				valuesMap.put(20,
						input20.getText().toString().trim());
				settings.setKey20(input20.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(20, null);
				settings.setKey20(null);
			}

			if (!TextUtils.isEmpty(input21.getText().toString().trim())) {
				valuesMap.put(21,
						input21.getText().toString().trim());
				settings.setKey21(input21.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(21, null);
				settings.setKey21(null);
			}

			if (!TextUtils.isEmpty(input22.getText().toString().trim())) {
				valuesMap.put(22,
						input22.getText().toString().trim());
				settings.setKey22(input22.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(22, null);
				settings.setKey22(null);
			}

			if (!TextUtils.isEmpty(input23.getText().toString().trim())) {
				valuesMap.put(23,
						input23.getText().toString().trim());
				settings.setKey23(input23.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(23, null);
				settings.setKey23(null);
			}

			if (!TextUtils.isEmpty(input24.getText().toString().trim())) {
				valuesMap.put(24,
						input24.getText().toString().trim());
				settings.setKey24(input24.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(24, null);
				settings.setKey24(null);
			}

			if (!TextUtils.isEmpty(input25.getText().toString().trim())) {
				valuesMap.put(25,
						input25.getText().toString()
								.trim());
				settings.setKey25(input25.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(25,
						null);
				settings.setKey25(null);
			}

			if (!TextUtils.isEmpty(input26.getText().toString().trim())) {
				valuesMap.put(26,
						input26.getText().toString()
								.trim());
				settings.setKey26(input26.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(26,
						null);
				settings.setKey26(null);
			}

			if (!TextUtils.isEmpty(input27.getText().toString().trim())) {
				valuesMap.put(27,
						input27.getText().toString()
								.trim());
				settings.setKey27(input27.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(27,
						null);
				settings.setKey27(null);
			}

			if (!TextUtils.isEmpty(input28.getText().toString().trim())) {
				valuesMap.put(28,
						input28.getText().toString()
								.trim());
				settings.setKey28(input28.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(28,
						null);
				settings.setKey28(null);
			}

			if (!TextUtils.isEmpty(input29.getText().toString().trim())) {
				valuesMap.put(29,
						input29.getText().toString()
								.trim());
				settings.setKey29(input29.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(29,
						null);
				settings.setKey29(null);
			}

			// Key 30 is the last slot; YbjActivity reads the same thirty getters in the same order
			// to build its grid.
			if (!TextUtils.isEmpty(input30.getText().toString().trim())) {
				valuesMap.put(30,
						input30.getText().toString()
								.trim());
				settings.setKey30(input30.getText().toString()
						.trim()
						+ "");
			} else {
				valuesMap.put(30,
						null);
				settings.setKey30(null);
			}

			if (valuesMap != null && valuesMap.size() > 0) {
				// result stays 0 unless the repository call returns a positive value, and that
				// value alone decides between success and save_failed.
				long result = 0;
				// Looks up existing rows by name and category; a null or empty result means the
				// item is new and gets inserted.
				List<KeyItem> list = database
						.query(settings.getName(), settings.getCategory());
				if (list != null && list.size() > 0) {
					// The type "14" is set only on the update path; an insert keeps whatever type
					// the KeyItem already carries.
					settings.setType("14");
					result = database.update(settings);
				} else {
					result = database.insert(settings);
				}
				// A result of zero or less, from update or insert, counts as failure and keeps
				// this screen open with its edits.
				if (result > 0) {
					// The same "14" string used as the type above names the preference that holds
					// the title.
					PrefsUtil.putString(prefs, "14",
							YbjSetActivity.title);
					// Passes the edited item back through YbjActivity's static fields; its
					// onResume then rebuilds the grid from these labels.
					YbjActivity.launch(this,
							YbjSetActivity.title, settings,
							YbjSetActivity.remark);
					// Finishing removes this editor from the back stack, so Back from the
					// relaunched YbjActivity does not return here.
					finish();
				} else {
					ToastUtil.show(this, getString(R.string.save_failed));
				}
			} else {
				ToastUtil.show(this, getString(R.string.no_edit_key));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ybj_set);

		// An empty or null static title falls back to the generic title string.
		if (!TextUtils.isEmpty(title)) {
			setTitle3(title);
		} else {
			setTitle3(getString(R.string.title_ybj_remote));
		}
		prefs = PrefsUtil.getPreferences(this);
		database = new BoxRepository(this);

		// Binding here, before onResume, means every inputN is non-null by the time fields are
		// filled or read.
		bindInputs();
		// After a recreation the framework restores EditText text from saved state, so marking the
		// fields as loaded stops onResume from replacing it with the stored item.
		fieldsLoaded = savedInstanceState != null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An extra under "ybj" replaces the static settings passed through launch. Fields are
		// loaded from settings only once, so unsaved edits survive a later resume.
		if (getIntent().getExtras() != null) {
			settings = (KeyItem) getIntent()
					.getExtras().getSerializable("ybj");
		}

		// A null settings leaves the fields empty. Pressing save in that state shows
		// save_failed in onAction.
		if (settings != null && !fieldsLoaded) {
			fieldsLoaded = true;
			// setText(null) shows an empty field, so keys saved as null come back blank.
			input1.setText(settings.getKey1());
			input2.setText(settings.getKey2());
			input3.setText(settings.getKey3());
			input4.setText(settings.getKey4());
			input5.setText(settings.getKey5());
			input6.setText(settings.getKey6());
			input7.setText(settings.getKey7());
			input8.setText(settings.getKey8());
			input9.setText(settings.getKey9());
			input10.setText(settings.getKey10());
			input11.setText(settings.getKey11());
			input12.setText(settings.getKey12());
			input13.setText(settings.getKey13());
			input14.setText(settings.getKey14());
			input15.setText(settings.getKey15());
			input16.setText(settings.getKey16());

			input17.setText(settings.getKey17());
			input18.setText(settings.getKey18());
			input19.setText(settings.getKey19());
			input20.setText(settings.getKey20());

			input21.setText(settings.getKey21());
			input22.setText(settings.getKey22());
			input23.setText(settings.getKey23());
			input24.setText(settings.getKey24());

			input25.setText(settings.getKey25());
			input26.setText(settings.getKey26());
			input27.setText(settings.getKey27());
			input28.setText(settings.getKey28());

			input29.setText(settings.getKey29());
			input30.setText(settings.getKey30());
		}
	}
}
