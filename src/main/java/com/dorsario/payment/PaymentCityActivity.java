/*
 * Province and city picker backed by a list with an alphabet side bar. Provinces come from JSON
 * cached in preferences; when nothing is cached, a ProvinceLoader is started instead. The
 * showingProvinces flag decides whether letter and position lookups read the province list or the
 * city list. The side bar and scroll listeners use those lookups to jump to, or report, a letter
 * section.
 */
package com.dorsario.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.widget.SideBar;
import com.dorsario.payment.model.PaymentCityModel;
import com.dorsario.payment.model.PaymentProvinceModel;

import java.util.List;

/**
 * 选择城市（省份）列表
 */
public class PaymentCityActivity extends BaseActivity {
	ListView cityListView;
	CityAdapter cityAdapter;
	private SideBar sideBar;
	private TextView letterOverlay;
	List<PaymentProvinceModel> provinces = null;
	List<PaymentCityModel> cities = null;
	/**
	 * Chooses which list getLetterForPosition and getPositionForLetter search; both lists are
	 * sorted by sort letters.
	 */
	boolean showingProvinces = true;
	int selectedPosition = -1;
	PaymentProvinceModel selectedProvince = null;
	LinearLayout headerLayout;
	TextView locationView;
	/**
	 * 初始化页面布局
	 * 
	 */
	private void initViews() {
		headerLayout = (LinearLayout) findViewById(R.id.header_container);
		locationView = (TextView) findViewById(R.id.location);

		sideBar = (SideBar) findViewById(R.id.sidebar);
		letterOverlay = (TextView) findViewById(R.id.letter_overlay);

		sideBar.setTextView(letterOverlay);

		sideBar.setOnTouchingLetterChangedListener(new CityLetterListener(this));

		cityListView = (ListView) findViewById(R.id.city_list);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));

		cityListView.setOnScrollListener(new CityScrollListener(this));

		// The bottom toolbar of the shared layout is hidden on this screen.
		View toolbar = findViewById(R.id.bottom_toolbar);
		toolbar.setVisibility(View.GONE);

		loadProvinces();
	}

	/**
	 * 载入省份列表
	 */
	private void loadProvinces() {
		// Without cached JSON the loader is started; with it, the adapter is set only when parsing
		// yields at least one province.
		String provincesJson = PrefsUtil.getProvinceJson(this);
		if (provincesJson == null) {
			new ProvinceLoader(this, this)
					.load();
		} else {
			provinces = PaymentProvinceModel.parseList(provincesJson);
			if (provinces != null && provinces.size() > 0) {
				cityAdapter = new CityAdapter(this);
				cityListView.setAdapter(cityAdapter);
			}
		}
	}

	/**
	 * 根据位置获取该项分类首字母的Char ascii值
	 */
	public int getLetterForPosition(int position) {
		if (showingProvinces) {
			if (position >= provinces.size()) {
				return provinces.get(provinces.size() - 1).getSortLetters()
						.charAt(0);
			} else {
				return provinces.get(position).getSortLetters().charAt(0);
			}
		} else {
			if (position >= cities.size()) {
				return cities.get(cities.size() - 1).getSortLetters().charAt(0);
			} else {
				return cities.get(position).getSortLetters().charAt(0);
			}
		}
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForLetter(int letter) {
		if (showingProvinces) {
			for (int i = 0; i < provinces.size(); i++) {
				if (provinces.get(i).getSortLetters().charAt(0) == letter) {
					return i;
				}
			}
		} else {
			for (int i = 0; i < cities.size(); i++) {
				if (cities.get(i).getSortLetters().charAt(0) == letter) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.city_list_activity);
		setTitle3("选择城市");
		initViews();
	}
}
