/*
 * Loads the ad list from the server once at construction and again on each refresh(), keeps it in
 * banners, and shows one ImageView page per ad in the pager, or a single default-image page while
 * the list is empty. The response callback replaces banners and then tells both the adapter and
 * the indicator to redraw, so the pager, its indicator and the adapter all read the same list.
 */
package com.dorsario.lock.d;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsario.chat.bean.ADBean;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoadUrlActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.viewpagerindicator.HackyViewPager;
import com.dorsario.lock.viewpagerindicator.PageIndicator;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业首页的广告横幅：从服务器载入广告，按顺序显示在翻页控件里，点击打开广告页面。
 * 没有广告时显示默认图片。
 */
public class BannerController {

	/**
	 * 需要重新载入广告（例如注册了新用户后），物业首页回到前台时检查。
	 */
	public static boolean needsRefresh = false;

	private final Activity activity;
	private final HackyViewPager viewPager;
	private final PageIndicator indicator;
	/**
	 * Replaced whole by the response callback, never edited in place; empty until the first
	 * response arrives.
	 */
	private List<ADBean> banners = new ArrayList<ADBean>();
	private final BannerAdapter adapter = new BannerAdapter();

	public BannerController(Activity activity, HackyViewPager viewPager, PageIndicator indicator) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.indicator = indicator;
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		// The first load starts here, so the default image shows until the response arrives.
		refresh();
	}

	/** 重新载入广告 */
	public void refresh() {
		// Cleared before the request goes out, so a flag set again while the request is in flight
		// asks for another load later.
		needsRefresh = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", AppApplication.getInstance().getLoginUserId());
		params = ParamsBuilder.build(activity, map, params);
		new HttpClient(activity, false).post("https://api.lockservice.example/Advertisement/GetAD", params,
				new HttpCallback() {
					@Override
					public void onSuccess(String body) {
						try {
							HttpResult result = HttpResult.parse(body);
							// A response that is not a success leaves list null, which clears
							// banners below, so old ads disappear instead of staying.
							List<ADBean> list = result.isIsSuccess() ? ADBean.parseList(result.getData()) : null;
							banners = list == null ? new ArrayList<ADBean>() : list;
						} catch (Exception e) {
							// On a parse error banners keeps its previous ads; the views are still
							// redrawn below.
							e.printStackTrace();
						}
						// Both redraws run whether or not parsing succeeded.
						adapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();
					}
				});
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With no ads the pager still has one page, which shows the default image; with 3 ads
			// it has 3 pages.
			return banners.size() > 0 ? banners.size() : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every existing page as gone on notifyDataSetChanged, so the pager rebuilds all
			// pages from the new list instead of keeping old images.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Set first; for an ad it stays until ImageLoader has loaded the ad's picture.
			imageView.setImageResource(R.drawable.banner_default);
			// Same test as getCount: when the list is empty the only page is position 0 and gets
			// no click handler.
			if (banners.size() > 0) {
				final ADBean banner = banners.get(position);
				ImageLoader.getInstance().displayImage(banner.getShowImageUrl(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ads without a page address are shown but do nothing when tapped.
						if (!TextUtils.isEmpty(banner.getHtmlUrl())) {
							Intent intent = new Intent(activity, LoadUrlActivity.class);
							intent.putExtra("title", activity.getString(R.string.app_wuye));
							intent.putExtra("url", banner.getHtmlUrl());
							activity.startActivity(intent);
						}
					}
				});
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView returned by instantiateItem, which isViewFromObject
			// matches by identity.
			container.removeView((View) object);
		}
	}
}
