/*
 * Reads the raw city resource of "name,pinyin" lines, sorts the entries by pinyin and flattens
 * them into one list where a letter header row comes before each run of cities sharing a first
 * letter. initData builds rows and letterRows, and initFunction feeds rows to a plain list adapter
 * that disables the header positions. Tapping an enabled row returns its text under "picked_city"
 * with RESULT_OK and closes the page.
 */
package com.pelvelin.jyd.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.utils.city.PinyinUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择城市：按拼音排序、按首字母分组，选中后以 "picked_city" 返回
 */
public class CityPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_city;
    /**
     * Header and city rows share this list, and an index here is the ListView position.
     */
    private final List<String> rows = new ArrayList<>();//字母标题与城市名
    /**
     * Positions in rows that hold a letter header rather than a city.
     */
    private final Set<Integer> letterRows = new HashSet<>();

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_picker);
    }

    @Override
    public void initData() {
        //每行：城市名,拼音
        List<String[]> cities = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.cities), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a comma are skipped; each kept line becomes an array whose index 0
                // is the city name and index 1 its pinyin.
                if (line.contains(",")) {
                    cities.add(line.split(","));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(cities, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                // Plain String order on the pinyin, so cities sharing a first letter end up next
                // to each other, which the grouping loop below relies on.
                return a[1].compareTo(b[1]);
            }
        });
        String letter = null;
        for (String[] city : cities) {
            String first = PinyinUtils.getFirstLetter(city[1]);
            // A header is inserted whenever the first letter changes; e.g. pinyin baoding,
            // beijing, chengdu give rows [B, city, city, C, city] and letterRows {0, 3}, if
            // getFirstLetter yields B and C.
            if (!first.equals(letter)) {
                letter = first;
                // Recorded before the add, so the stored index equals the header's position.
                letterRows.add(rows.size());
                rows.add(letter);
            }
            rows.add(city[0]);
        }
    }

    @Override
    public void initView() {
        initToolBar("选择城市");
        lv_city = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    public void initFunction() {
        lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows) {
            @Override
            public boolean isEnabled(int position) {
                // Header rows report disabled, so the ListView does not dispatch clicks for them
                // and onItemClick only sees city rows.
                return !letterRows.contains(position);
            }
        });
        lv_city.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Returns the city name shown in the tapped row.
        data.putExtra("picked_city", rows.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }
}
