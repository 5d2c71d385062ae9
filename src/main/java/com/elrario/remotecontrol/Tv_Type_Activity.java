/*
 * Lists television brands from a local database in a grid so one can be picked. onCreate opens the
 * database, fills the static codeList with every row of IRTVCode, and attaches the grid adapter
 * and item-click listener, which both receive this activity. loadTvData reads the key-code row for
 * a given IRbh from IRTVData into one IrCode2. The database stays open for the activity's lifetime
 * and is closed in onDestroy.
 */
package com.elrario.remotecontrol;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.DbHelper;
import com.elrario.remotecontrol.model.IrCode;
import com.elrario.remotecontrol.model.IrCode2;

import java.util.ArrayList;
import java.util.List;

/****
 * 设置电视类型
 */

public class Tv_Type_Activity extends BaseActivity {
	/**
	 * Public and static, so other classes can read them. Both are replaced with new empty lists on
	 * every onCreate.
	 */
	public static List<IrCode> codeList;
	public static List<String> tvNames;

	private GridView gridView;

	/**
	 * Filled only by loadTvData. It stays null until a matching row has been loaded.
	 */
	private IrCode2 tvData = null;
	DbHelper dbHelper = null;
	SQLiteDatabase database = null;
	String[] brandNames;

	int selectedIndex = 0;

	/**
	 * Queries IRTVData for rows whose IRbh equals irbh and copies each column into tvData. It
	 * returns 1 when at least one row matched and 0 otherwise. It needs database to be open, so it
	 * must run after onCreate.
	 */
	int loadTvData(String irbh) {
		Cursor cursor = database.rawQuery(
				"select * from IRTVData  where IRbh=?", new String[] { irbh });

		// When nothing matches, tvData is left as it was, so any earlier result is kept.
		if (cursor.getCount() > 0) {
			tvData = new IrCode2();
			// A single IrCode2 is reused for every row. If several rows match, the last row's
			// values win; for example, with two matching rows, only the second one's power code
			// remains.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("ID"));
				String irbh2 = cursor.getString(cursor.getColumnIndex("IRbh"));
				String irlx = cursor.getString(cursor.getColumnIndex("IRlx"));
				String volume_plus = cursor.getString(cursor
						.getColumnIndex("volume_plus"));
				String volume_reduction = cursor.getString(cursor
						.getColumnIndex("volume_reduction"));

				String a00 = cursor.getString(cursor.getColumnIndex("a00"));
				String a01 = cursor.getString(cursor.getColumnIndex("a01"));
				String a02 = cursor.getString(cursor.getColumnIndex("a02"));
				String a03 = cursor.getString(cursor.getColumnIndex("a03"));
				String a04 = cursor.getString(cursor.getColumnIndex("a04"));

				String a05 = cursor.getString(cursor.getColumnIndex("a05"));
				String a06 = cursor.getString(cursor.getColumnIndex("a06"));
				String a07 = cursor.getString(cursor.getColumnIndex("a07"));
				String a08 = cursor.getString(cursor.getColumnIndex("a08"));
				String a09 = cursor.getString(cursor.getColumnIndex("a09"));

				String av_tv = cursor.getString(cursor.getColumnIndex("av_tv"));
				String channel_on = cursor.getString(cursor
						.getColumnIndex("channel_on"));
				String channel_under_the = cursor.getString(cursor
						.getColumnIndex("channel_under_the"));
				String complete = cursor.getString(cursor
						.getColumnIndex("complete"));
				String hodge_machine = cursor.getString(cursor
						.getColumnIndex("hodge_machine"));

				String left = cursor.getString(cursor.getColumnIndex("left"));
				String menu = cursor.getString(cursor.getColumnIndex("menu"));
				String mute = cursor.getString(cursor.getColumnIndex("mute"));
				String nicam = cursor.getString(cursor.getColumnIndex("nicam"));
				String normal_child_lock = cursor.getString(cursor
						.getColumnIndex("normal_child_lock"));

				String on = cursor.getString(cursor.getColumnIndex("on"));
				String pip = cursor.getString(cursor.getColumnIndex("pip"));
				String power = cursor.getString(cursor.getColumnIndex("power"));
				String reciprocating = cursor.getString(cursor
						.getColumnIndex("reciprocating"));
				String right = cursor.getString(cursor.getColumnIndex("right"));

				String screen_display = cursor.getString(cursor
						.getColumnIndex("screen_display"));
				String set_up = cursor.getString(cursor
						.getColumnIndex("set_up"));
				String sleep = cursor.getString(cursor.getColumnIndex("sleep"));
				String sound = cursor.getString(cursor.getColumnIndex("sound"));
				String standard = cursor.getString(cursor
						.getColumnIndex("standard"));
				String under_the = cursor.getString(cursor
						.getColumnIndex("under_the"));

				// Copies every read column into the model, using one setter per column.
				tvData.setId(id);
				tvData.setIrbh(irbh2);
				tvData.setIrlx(irlx);
				tvData.setVolumePlus(volume_plus);
				tvData.setVolumeReduction(volume_reduction);
				tvData.setA00(a00);
				tvData.setA01(a01);
				tvData.setA02(a02);
				tvData.setA03(a03);
				tvData.setA04(a04);
				tvData.setA05(a05);
				tvData.setA06(a06);
				tvData.setA07(a07);
				tvData.setA08(a08);
				tvData.setA09(a09);
				tvData.setAvTv(av_tv);
				tvData.setChannelOn(channel_on);
				tvData.setChannelUnderThe(channel_under_the);
				tvData.setComplete(complete);
				tvData.setHodgeMachine(hodge_machine);
				tvData.setLeft(left);
				tvData.setMenu(menu);
				tvData.setMute(mute);
				tvData.setNicam(nicam);
				tvData.setNormalChildLock(normal_child_lock);
				tvData.setOn(on);
				tvData.setPip(pip);
				tvData.setPower(power);
				tvData.setReciprocating(reciprocating);
				tvData.setRight(right);
				tvData.setScreenDisplay(screen_display);
				tvData.setSetUp(set_up);
				tvData.setSleep(sleep);
				tvData.setSound(sound);
				tvData.setStandard(standard);
				tvData.setUnderThe(under_the);
			}
			// The cursor is closed on both branches before returning.
			cursor.close();
			return 1;
		} else {
			cursor.close();
			return 0;
		}
	}

	/**
	 * Appends one IrCode per IRTVCode row to codeList, without checking for duplicates. It depends
	 * on codeList and database already existing, which is why onCreate creates both before calling
	 * it.
	 */
	private void loadCodes() {
		Cursor cursor = database.rawQuery("select * from IRTVCode ", null);

		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("Id"));
			String brand = cursor.getString(cursor.getColumnIndex("Brand"));
			String code = cursor.getString(cursor.getColumnIndex("Code"));
			String cn = cursor.getString(cursor.getColumnIndex("CN"));

			IrCode irCode = new IrCode();

			irCode.setBrand(brand);
			irCode.setCn(cn);
			irCode.setId(id);
			irCode.setCode(code);

			codeList.add(irCode);
		}
		cursor.close();


	}

	private void bindItemClick() {
		gridView.setOnItemClickListener(new TvTypeItemClickListener(this));
	}

	/**
	 * The switch has only a default branch, so no view id triggers any action.
	 */
	public void onAction(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gridview);

		setTitle2(R.string.tv_type);
		setBackImage(R.drawable.btnback_selector);

		// A new list discards codes loaded by an earlier instance, so loadCodes does not add
		// duplicates across recreations.
		codeList = new ArrayList<IrCode>();

		dbHelper = new DbHelper();
		database = dbHelper.openDatabase(this);

		gridView = (GridView) findViewById(R.id.list);

		// Registers this activity in AddYkqActivity's static openActivities list.
		AddYkqActivity.openActivities.add(this);
		bindItemClick();
		loadCodes();
		// The adapter is attached only when at least one code was loaded; an empty table leaves
		// the grid without an adapter.
		if (codeList.size() > 0) {
			gridView.setAdapter(new TvTypeGridAdapter(this));
		}
		// tvNames starts empty after the adapter is attached.
		tvNames=new ArrayList<String>();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the close, since database is assigned only in onCreate.
		if (database != null) {
			database.close();
		}
	}
}
