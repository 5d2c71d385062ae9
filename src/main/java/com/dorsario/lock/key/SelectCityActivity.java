/*
 * Presents a pinyin-sorted, searchable list of provinces, cities or regions, with a side letter
 * bar for jumping through it. The load methods read GBK-encoded asset files: province.txt fills
 * provinceList, and city.txt and region.txt rows are grouped into cityMap and regionMap under each
 * row's second field. currentLevel selects which of provinceList, cityList or regionList the
 * filter and the SectionIndexer methods read. onCreate prepares the pinyin parser and comparator
 * and then starts a DataLoadRunnable on a new thread. filterCities builds a new adapter on every
 * call.
 */
package com.dorsario.lock.key;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.TerminusAddress;
import com.dorsario.lock.widget.ClearEditText;
import com.dorsario.lock.widget.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置地址
 *
 */
public class SelectCityActivity extends BaseActivity implements SectionIndexer {

	String selectedProvinceCode;
	String selectedCityCode;
	ListView cityListView;
	PinyinComparator pinyinComparator;
	ClearEditText searchEditText;
	TextView tipView, emptyView;
	LinearLayout emptyLayout;
	SideBar sideBar;
	private TextView letterOverlay;

	CharacterParser characterParser;
	CityAdapter cityAdapter;

	/**
	 * The loaders shown assign only provinceList, so cityList and regionList must be set before
	 * currentLevel moves to LEVEL_CITY or LEVEL_REGION, because filtering and indexing read them
	 * at those levels.
	 */
	List<TerminusAddress> provinceList,cityList, regionList;
	/**
	 * Both maps key a list of entries by the second comma field of each asset line; entries within
	 * a list keep file order and are not sorted when loaded.
	 */
	Map<String, List<TerminusAddress>> cityMap;
	Map<String, List<TerminusAddress>> regionMap;

	//已选省、实际市、地区、村名
	String selectedProvinceName,selectedCityName, selectedRegionName, selectedVillageName;
	int lastPosition = -1;
	List<TerminusAddress> filteredList = null;

	/**
	 * These level markers are only compared for equality with currentLevel in this code, so each
	 * must stay distinct.
	 */
	final int LEVEL_PROVINCE = 4369;//1
	final int LEVEL_CITY = 4370; //2
	final int LEVEL_REGION = 4371;//3
	int currentLevel = LEVEL_PROVINCE;//当前选择的省（市或区、镇）列表
	Handler cityHandler = new CityHandler(this);

	/**
	 * Replaces the list's adapter with a new CityAdapter over the given list on every call, rather
	 * than updating the existing adapter.
	 */
	void showCities(List<TerminusAddress> cities) {
		cityAdapter = new CityAdapter(this, cities);
		cityListView.setAdapter(cityAdapter);
	}

	/**
	 * An empty filter shows the full list of the current level. Otherwise it keeps entries of the current level
	 * whose name contains the text or whose pinyin starts with it. For example, "bei" matches a
	 * name whose pinyin begins with "bei".
	 */
	void filterCities(String filterStr) {
		if(filteredList==null)
			filteredList = new ArrayList<TerminusAddress>();
		if (TextUtils.isEmpty(filterStr)) {
			emptyLayout.setVisibility(View.VISIBLE);
			// This is the current level's list itself, not a copy.
			filteredList = currentLevel == LEVEL_CITY ? cityList
					: (currentLevel == LEVEL_REGION ? regionList : provinceList);
			emptyView.setVisibility(View.GONE);
		} else {
			// a fresh list, so the source list shown for an empty filter is not cleared
			filteredList = new ArrayList<TerminusAddress>();
			List<TerminusAddress> addresses = null;
			// Picks the source list that matches currentLevel.
			switch (currentLevel){
			case (LEVEL_PROVINCE):
				addresses = provinceList;
				break;
			case (LEVEL_CITY):
				addresses = cityList;
				break;
			case (LEVEL_REGION):
				addresses = regionList;
				break;
			}

			for (TerminusAddress ad : addresses) {
				String name = ad.getName();
				// Both tests are case-sensitive String comparisons: the name may contain the text
				// anywhere, but the pinyin must start with it.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getPinyin(name).startsWith(filterStr.toString())) {
					filteredList.add(ad);
				}
			}
		}

		Collections.sort(provinceList, pinyinComparator);
		showCities(filteredList);
		// The empty notice appears only when the list being shown has no entries.
		if(filteredList.size()==0)
			emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the views and attaches the letter bar, item click, scroll and search listeners;
	 * filterCities and the SectionIndexer methods read the fields set here, so it must run before
	 * them.
	 */
	@SuppressLint("Error")
	final void bindViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.adapter_empty_layout);
		tipView = (TextView) findViewById(R.id.tip_view);
		emptyView = (TextView) findViewById(R.id.city_empty_view);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		letterOverlay = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(letterOverlay);
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));

		cityListView = (ListView) findViewById(R.id.city_view);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
		cityListView.setOnScrollListener(new CityScrollListener(this));

		searchEditText = (ClearEditText) findViewById(R.id.filter_edit);
		searchEditText.addTextChangedListener(new CitySearchWatcher(this));
	}

	/**
	 * 加载省份信息
	 */
	@SuppressLint("DefaultLocale")
	final void loadProvinces() {
		// Starts from a fresh list, so a repeated call replaces the earlier provinces instead of
		// appending to them.
		provinceList = new ArrayList<TerminusAddress>();
		String line = null;
		BufferedReader br = null;
		try {
			AssetManager am = getResources().getAssets();
			InputStream is = am.open("province.txt");
			InputStreamReader isr = new InputStreamReader(is, "GBK");
			br = new BufferedReader(isr);
			line = br.readLine();
			while (line != null) {
				// Each line is expected as code,name; a line with fewer than two fields throws an
				// index exception, which the catch below turns into an error toast and finish().
				String node[] = line.split(",");
				TerminusAddress obj = new TerminusAddress();
				obj.setPk(node[0]);
				obj.setName(node[1]);
				// The sort key is the first pinyin character in upper case, or "#" for anything
				// outside A to Z; e.g. pinyin "beijing" gives "B", and pinyin that starts with a
				// non-letter gives "#".
				String letters = characterParser.getPinyin(node[1]).substring(0, 1).toUpperCase();
				if (letters.matches("[A-Z]")) {
					obj.setSortLetters(letters.toUpperCase());
				} else {
					obj.setSortLetters("#");
				}
				provinceList.add(obj);
				line = br.readLine();
			}
			Collections.sort(provinceList, pinyinComparator);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("read--exception:" + e.getMessage());
			showToast(getString(R.string.err_reading_file));
			finish();
		}finally {
			// Closing again here covers the exception path; closing a BufferedReader that is
			// already closed has no effect.
			if(br!=null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 加载城市信息
	 */
	final void loadCities() {
		cityMap = new HashMap<String, List<TerminusAddress>>();
		String line = null;
		BufferedReader br = null;
		try {
			AssetManager am = getResources().getAssets();
			InputStream is = am.open("city.txt");
			InputStreamReader isr = new InputStreamReader(is,"GBK");
			br = new BufferedReader(isr);
			line = br.readLine();
			while (line != null) {
				// Each line has three fields: the pk, the map key, and the displayed name.
				String node[] = line.split(",");
				List<TerminusAddress> cList;
				// Rows with the same second field collect into one list in file order; e.g. rows
				// a,11,X and b,11,Y give cityMap.get("11") = [X, Y].
				if(cityMap.containsKey(node[1])){
					cList = cityMap.get(node[1]);
				}else {
					cList = new ArrayList<TerminusAddress>();
				}
				TerminusAddress obj = new TerminusAddress();
				obj.setPk(node[0]);
				obj.setName(node[2]);
				cList.add(obj);
				String letters = characterParser.getPinyin(node[2]).substring(0, 1).toUpperCase();
				if (letters.matches("[A-Z]")) {
					obj.setSortLetters(letters.toUpperCase());
				} else {
					obj.setSortLetters("#");
				}
				// For an existing key this puts back the same list object, so it only changes the
				// map on the first row of each key.
				cityMap.put(node[1], cList);
				line = br.readLine();
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.err_reading_file));
			finish();
		}finally {
			if(br!=null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 加载地区信息
	 */
	final void loadRegions() {
		regionMap = new HashMap<String, List<TerminusAddress>>();
		String line = null;
		BufferedReader br = null;
		try {
			AssetManager am = getResources().getAssets();
			InputStream is = am.open("region.txt");
			InputStreamReader isr = new InputStreamReader(is,"GBK");
			br = new BufferedReader(isr);
			line = br.readLine();
			while (line != null) {
				String node[] = line.split(",");
				List<TerminusAddress> cList;
				// Uses the same grouping as loadCities, keyed by the second field, but stores the
				// lists in regionMap.
				if(regionMap.containsKey(node[1])){
					cList = regionMap.get(node[1]);
				}else {
					cList = new ArrayList<TerminusAddress>();
				}
				TerminusAddress obj = new TerminusAddress();
				obj.setPk(node[0]);
				obj.setName(node[2]);
				cList.add(obj);
				String letters = characterParser.getPinyin(node[2]).substring(0, 1).toUpperCase();
				if (letters.matches("[A-Z]")) {
					obj.setSortLetters(letters.toUpperCase());
				} else {
					obj.setSortLetters("#");
				}
				regionMap.put(node[1], cList);
				line = br.readLine();
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.err_reading_file));
			finish();
		}finally {
			if(br!=null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Returns the index of the first entry whose sort letter equals the section character, or 0
	 * when there is none; e.g. section 'B' (66) over sort letters A, A, B, C returns 2, and a
	 * letter with no entries jumps to the top.
	 */
	@Override
	public int getPositionForSection(int section) {
		List<TerminusAddress> addresses=null;
		switch (currentLevel){
			case (LEVEL_PROVINCE):
				addresses = provinceList;
				break;
			case (LEVEL_CITY):
				addresses = cityList;
				break;
			case (LEVEL_REGION):
				addresses = regionList;
				break;
		}
		// This scans the list that is shown: the filtered list while a search is active.
		if (!TextUtils.isEmpty(searchEditText.getText()) && filteredList != null)
			addresses = filteredList;
		for (int i = 0; i < addresses.size(); i++) {
			String sortStr = addresses.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Returns the character code of the entry's first sort letter, e.g. 65 for "A", and 0 when
	 * position is past the end of the list.
	 */
	@Override
	public int getSectionForPosition(int position) {
		List<TerminusAddress> addresses=null;
		switch (currentLevel){
			case (LEVEL_PROVINCE):
				addresses = provinceList;
				break;
			case (LEVEL_CITY):
				addresses = cityList;
				break;
			case (LEVEL_REGION):
				addresses = regionList;
				break;
		}
		if (!TextUtils.isEmpty(searchEditText.getText()) && filteredList != null)
			addresses = filteredList;
		int section = 0;
		if(addresses.size()>position)
			section = addresses.get(position).getSortLetters().charAt(0);
		return section;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// Both the parser and the comparator are created before the DataLoadRunnable thread
		// starts, because the load methods use them.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator(this);

		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText(R.string.title_select_province);
		new Thread(new DataLoadRunnable(this)).start();
	}
}
