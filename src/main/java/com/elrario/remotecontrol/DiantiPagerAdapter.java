/*
 * Builds the elevator remote's pages from the layout ids in pages. Each page, as it is built,
 * stores its key layouts and their first-child labels in fields of DiantiYkqActivity and attaches
 * the shared click listener. It then redraws those keys by index through refreshItemState, so
 * those fields are set only after the pager has built that page.
 */
package com.elrario.remotecontrol;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 电梯控制的四页按键：第一页 a–f 和召、回，第二页 g–j，第三页 k、l、m、r，第四页上、调度、下、开。
 * 建页时把各项的布局和文字交给页面，并按已记下的开关状态画出来
 */
public class DiantiPagerAdapter extends PagerAdapter {

	private final DiantiYkqActivity activity;
	private final View.OnClickListener listener;
	private final int[] pages;

	public DiantiPagerAdapter(Context context, View.OnClickListener listener, int[] pages) {
		// The context must be a DiantiYkqActivity; any other context makes this cast throw.
		this.activity = (DiantiYkqActivity) context;
		this.listener = listener;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Attaches the shared listener, so that one listener receives clicks from every key on every
	 * page.
	 */
	private LinearLayout item(View page, int layoutId) {
		LinearLayout layout = (LinearLayout) page.findViewById(layoutId);
		layout.setOnClickListener(listener);
		return layout;
	}

	private TextView label(LinearLayout layout) {
		// The label must be the layout's first child; a first child that is not a TextView makes
		// this cast throw.
		return (TextView) layout.getChildAt(0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(activity).inflate(pages[position], container, false);
		int[] indices;
		switch (position) {
		case 0:
			activity.itemLayout1 = item(page, R.id.a_item_layout);
			activity.itemLayout2 = item(page, R.id.b_item_layout);
			activity.itemLayout3 = item(page, R.id.c_item_layout);
			activity.itemLayout4 = item(page, R.id.d_item_layout);
			activity.itemLayout5 = item(page, R.id.e_item_layout);
			activity.itemLayout6 = item(page, R.id.f_item_layout);
			activity.itemLayout21 = item(page, R.id.zhao_item_layout);
			activity.itemLayout22 = item(page, R.id.hui_item_layout);
			activity.itemLabel1 = label(activity.itemLayout1);
			activity.itemLabel2 = label(activity.itemLayout2);
			activity.itemLabel3 = label(activity.itemLayout3);
			activity.itemLabel4 = label(activity.itemLayout4);
			activity.itemLabel5 = label(activity.itemLayout5);
			activity.itemLabel6 = label(activity.itemLayout6);
			activity.itemLabel21 = label(activity.itemLayout21);
			activity.itemLabel22 = label(activity.itemLayout22);
			// These numbers match the field numbers set above; 7 and 8 are not built on any page.
			indices = new int[] { 1, 2, 3, 4, 5, 6, 21, 22 };
			break;
		case 1:
			activity.itemLayout9 = item(page, R.id.g_item_layout);
			activity.itemLayout10 = item(page, R.id.h_item_layout);
			activity.itemLayout11 = item(page, R.id.i_item_layout);
			activity.itemLayout12 = item(page, R.id.j_item_layout);
			activity.itemLabel9 = label(activity.itemLayout9);
			activity.itemLabel10 = label(activity.itemLayout10);
			activity.itemLabel11 = label(activity.itemLayout11);
			activity.itemLabel12 = label(activity.itemLayout12);
			indices = new int[] { 9, 10, 11, 12 };
			break;
		case 2:
			activity.itemLayout13 = item(page, R.id.k_item_layout);
			activity.itemLayout14 = item(page, R.id.l_item_layout);
			activity.itemLayout15 = item(page, R.id.m_item_layout);
			activity.itemLayout16 = item(page, R.id.r_item_layout);
			activity.itemLabel13 = label(activity.itemLayout13);
			activity.itemLabel14 = label(activity.itemLayout14);
			activity.itemLabel15 = label(activity.itemLayout15);
			activity.itemLabel16 = label(activity.itemLayout16);
			indices = new int[] { 13, 14, 15, 16 };
			break;
		// Any position from 3 upward lands here and builds the up, dispatch, down and open keys.
		default:
			activity.itemLayout17 = item(page, R.id.up_item_layout);
			activity.itemLayout18 = item(page, R.id.dispatch_item_layout);
			activity.itemLayout19 = item(page, R.id.down_item_layout);
			activity.itemLayout20 = item(page, R.id.open_item_layout);
			activity.itemLabel17 = label(activity.itemLayout17);
			activity.itemLabel18 = label(activity.itemLayout18);
			activity.itemLabel19 = label(activity.itemLayout19);
			activity.itemLabel20 = label(activity.itemLayout20);
			indices = new int[] { 17, 18, 19, 20 };
			break;
		}
		// The page is attached before refreshItemState runs, so key states are drawn on views
		// already in the pager.
		container.addView(page);
		for (int index : indices) {
			// Redraws each key from the state the activity has recorded, so a page rebuilt after
			// being destroyed shows the current state.
			activity.refreshItemState(index);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
