/*
 * A dialog with three linked single-choice lists for province, city and district, built from asset
 * text files. onCreate reads all provinces, checks the preselected one and, if there is one, fills
 * its cities. showCities and showAreas read city.txt or region.txt again on each call and keep the
 * rows whose parent id matches. Choosing a province clears the chosen city and district, and
 * choosing a city clears the district. Only a district click reports all three to the listener and
 * closes the dialog. setSelection must be called before the dialog is first shown so that onCreate
 * can restore the selection.
 */
package com.dorsario.lock.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.Area;
import com.dorsario.lock.bean.AreaCity;
import com.dorsario.lock.bean.AreaProvince;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三列选择框：点省列出它的市，点市列出它的区，点区即选定并关闭。
 * 地区数据来自 assets 里的 province.txt（编码,名称）、city.txt（编码,省编码,名称）、
 * region.txt（编码,市编码,名称），GBK 编码，与选择城市页相同
 */
public class AreaPickerDialog extends Dialog {

    public interface OnAreaSelectedListener {
        void onAreaSelected(AreaProvince province, AreaCity city, Area area);
    }

    private OnAreaSelectedListener listener;
    /**
     * These lists hold the rows in display order, so a clicked position indexes straight into
     * them. Each show method clears and refills its own list.
     */
    private final List<AreaProvince> provinces = new ArrayList<>();
    private final List<AreaCity> cities = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    /**
     * The current choice. It starts as the values from setSelection and changes on each click.
     */
    private AreaProvince province;
    private AreaCity city;
    private Area area;

    private ListView provinceList;
    private ListView cityList;
    private ListView areaList;

    public AreaPickerDialog(Context context) {
        super(context);
    }

    public AreaPickerDialog setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 上次选中的省市区（可为 null），打开时选中它们
     */
    public AreaPickerDialog setSelection(AreaProvince province, AreaCity city, Area area) {
        this.province = province;
        this.city = city;
        this.area = area;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.area_picker_title);
        setContentView(R.layout.dialog_area_picker);
        provinceList = (ListView) findViewById(R.id.lv_province);
        cityList = (ListView) findViewById(R.id.lv_city);
        areaList = (ListView) findViewById(R.id.lv_area);
        for (String[] row : read("province.txt")) {
            AreaProvince p = new AreaProvince();
            // The first column is both the numeric id used to match child rows and the code
            // string. A non-numeric value throws NumberFormatException.
            p.setId(Long.parseLong(row[0]));
            p.setCode(row[0]);
            p.setName(row[1]);
            provinces.add(p);
        }
        List<String> names = new ArrayList<>();
        for (AreaProvince p : provinces) {
            names.add(p.getName());
        }
        // Matches by id rather than by object, so a province object from elsewhere is still found.
        // An id that is not in the file gives -1, and nothing is checked.
        show(provinceList, names, province == null ? -1 : indexOfProvince(province.getId()));
        if (province != null) {
            showCities(province);
        }
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinces.get(position);
                // City and district are cleared first so that showCities does not restore a
                // selection that belonged to the previous province.
                city = null;
                area = null;
                showCities(province);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = cities.get(position);
                area = null;
                showAreas(city);
            }
        });
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                area = areas.get(position);
                if (listener != null) {
                    listener.onAreaSelected(province, city, area);
                }
                dismiss();
            }
        });
    }

    private void showCities(AreaProvince p) {
        cities.clear();
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (String[] row : read("city.txt")) {
            // The second column is the parent province id. Every call reads the whole file and
            // skips rows for other provinces.
            if (Long.parseLong(row[1]) == p.getId()) {
                AreaCity c = new AreaCity();
                c.setId(Long.parseLong(row[0]));
                c.setCode(row[0]);
                c.setProvinceId(p.getId());
                c.setName(row[2]);
                if (city != null && city.getId() == c.getId()) {
                    // Records the index the city will have, because it is added right after this.
                    // showAreas uses the same pattern for the district index.
                    checked = cities.size();
                }
                cities.add(c);
                names.add(c.getName());
            }
        }
        show(cityList, names, checked);
        // If the saved city is in this province, its districts are shown and restored. Otherwise
        // the district list is emptied so districts of an earlier city do not stay on screen.
        if (checked >= 0) {
            showAreas(city);
        } else {
            areas.clear();
            show(areaList, new ArrayList<String>(), -1);
        }
    }

    private void showAreas(AreaCity c) {
        areas.clear();
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (String[] row : read("region.txt")) {
            if (Long.parseLong(row[1]) == c.getId()) {
                Area a = new Area();
                a.setId(Long.parseLong(row[0]));
                a.setCode(row[0]);
                a.setCityId(c.getId());
                a.setName(row[2]);
                if (area != null && area.getId() == a.getId()) {
                    checked = areas.size();
                }
                areas.add(a);
                names.add(a.getName());
            }
        }
        show(areaList, names, checked);
    }

    private int indexOfProvince(long id) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new adapter replaces the old rows and drops any earlier check; -1 leaves nothing checked.
     */
    private void show(ListView list, List<String> names, int checked) {
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
    }

    private List<String[]> read(String asset) {
        List<String[]> rows = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // The files are decoded as GBK, so the names must be stored in that encoding.
            reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open(asset), "GBK"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped. Each line is trimmed and split on plain commas with no
                // quoting, so names must not contain a comma.
                if (line.trim().length() > 0) {
                    rows.add(line.trim().split(","));
                }
            }
        } catch (IOException e) {
            // A read error is only logged and the rows read so far are returned, so a missing file
            // gives an empty list instead of an exception.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return rows;
    }
}
