/*
 * Inflates every key page up front from the given layout ids and serves the same page views to a
 * ViewPager, attaching and detaching them as asked. The constructor then finds each key button
 * across the pages, makes the page its long-click listener and stores it in the page's named key
 * fields. initKeyStates runs only after all those fields are set, so it sees the buttons.
 */
package com.elrario.remotecontrol;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorsario.lock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义遥控器页面下方可选按键的三页：每个按键的 tag 为按键名，长按开始拖动。
 * 三页在构造时全部生成，按键控件交给页面（key1…downKey），然后页面建立按键状态表
 */
public class KeyPagerAdapter extends PagerAdapter {

	private final List<View> pages = new ArrayList<View>();

	public KeyPagerAdapter(Context context, DragViewActivity activity, int[] layouts) {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int layout : layouts) {
			// Inflating with a null parent leaves the page unattached until instantiateItem adds
			// it to the pager's container.
			View page = inflater.inflate(layout, null);
			pages.add(page);
		}
		activity.key1 = key(activity, R.id.key_1);
		activity.key2 = key(activity, R.id.key_2);
		activity.key3 = key(activity, R.id.key_3);
		activity.key4 = key(activity, R.id.key_4);
		activity.key5 = key(activity, R.id.key_5);
		activity.key6 = key(activity, R.id.key_6);
		activity.key7 = key(activity, R.id.key_7);
		activity.key8 = key(activity, R.id.key_8);
		activity.key9 = key(activity, R.id.key_9);
		activity.key0 = key(activity, R.id.key_0);
		activity.ylPlusKey = key(activity, R.id.key_yl_jia);
		activity.ylMinusKey = key(activity, R.id.key_yl_jian);
		activity.setKey = key(activity, R.id.key_set);
		activity.jinyinKey = key(activity, R.id.key_jinyin);
		activity.backKey = key(activity, R.id.key_back);
		activity.chPlusKey = key(activity, R.id.key_ch_jia);
		activity.chMinusKey = key(activity, R.id.key_ch_jian);
		activity.menuKey = key(activity, R.id.key_menu);
		activity.dyKey = key(activity, R.id.key_dy);
		activity.fzKey = key(activity, R.id.key_fz);
		activity.okKey = key(activity, R.id.key_ok);
		activity.leftKey = key(activity, R.id.key_left);
		activity.rightKey = key(activity, R.id.key_right);
		activity.topKey = key(activity, R.id.key_top);
		activity.downKey = key(activity, R.id.key_down);
		activity.initKeyStates();
	}

	/**
	 * Searches the pages in order and returns the first match, so an id on two pages binds to the
	 * earlier one. An id on no page yields null and gets no listener.
	 */
	private ImageButton key(DragViewActivity activity, int id) {
		for (View page : pages) {
			View key = page.findViewById(id);
			if (key != null) {
				key.setOnLongClickListener(activity);
				return (ImageButton) key;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so a reference
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are only detached, not discarded, so their buttons and the fields pointing at them
		// stay valid when the pager shows the page again.
		container.removeView((View) object);
	}
}
