/*
 * Popup with three side-by-side lists for choosing a province, a city and a district from a
 * Province tree. Picking a province fills the city list and empties the district list. Picking a
 * city fills the district list. Picking a district reports the names and ids of all three levels
 * to the listener and closes the popup. The chosen province and city are kept in fields between
 * clicks, and the province list is filled only when the popup is shown.
 */
package com.seltatro.wanzhou.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seltatro.wanzhou.view.selectorview.bean.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级选择弹窗：依次点选省、市、区县，选中区县后回调并关闭
 */
public class OptionsWindowHelper extends PopupWindow {

    public interface OnOptionsSelectListener {
        /**
         * Receives the three names first, then the three ids, each in province, city, district
         * order.
         */
        void onOptionsSelect(String provinece, String city, String area, String oid, String twoid, String threeid);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final ArrayList<Province> provinces;
    /**
     * Index 0 holds provinces, 1 cities and 2 districts.
     */
    private final ListView[] lists = new ListView[3];
    private Province province;
    /**
     * Current selections between clicks. city is reset whenever a new province is picked.
     */
    private Province.City city;

    private OptionsWindowHelper(Context context, OnOptionsSelectListener listener, ArrayList<Province> provinces) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.provinces = provinces;
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        int height = BaseTools.getInstance().dip2px(context, 240);
        for (int i = 0; i < 3; i++) {
            lists[i] = new ListView(context);
            // Zero width with weight 1 gives each list an equal third of the row, and each list is
            // 240 dp high.
            root.addView(lists[i], new LinearLayout.LayoutParams(0, height, 1));
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable together with a background drawable let a tap outside
        // the popup or the back key dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lists[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position matches this list because names keeps list order and the
                // province list is filled from the same provinces field.
                province = OptionsWindowHelper.this.provinces.get(position);
                // Clearing city and emptying the district list stops a district from the previous
                // province from being picked.
                city = null;
                fill(lists[1], names(province.cityList));
                fill(lists[2], new ArrayList<String>());
            }
        });
        lists[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The city list only has rows after a province click, so province is already set
                // here.
                city = province.cityList.get(position);
                fill(lists[2], names(city.areaList));
            }
        });
        lists[2].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The district list only has rows after a city click, so city is already set here.
                Province.Area area = city.areaList.get(position);
                if (OptionsWindowHelper.this.listener != null) {
                    OptionsWindowHelper.this.listener.onOptionsSelect(province.name, city.name, area.name,
                            province.id, city.id, area.id);
                }
                // Closes the popup even when there is no listener.
                dismiss();
            }
        });
    }

    public static OptionsWindowHelper builder(Context context, OnOptionsSelectListener listener, ArrayList<Province> provinces) {
        return new OptionsWindowHelper(context, listener, provinces);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 弹出时再读取省列表（地区数据可能在创建后才返回）
        fill(lists[0], names(provinces));
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Maps Province, City or Area items to their names in list order. A null list gives an empty
     * list, and any item that is neither a Province nor a City is cast to Area.
     */
    private List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        if (items != null) {
            for (Object o : items) {
                names.add(o instanceof Province ? ((Province) o).name
                        : o instanceof Province.City ? ((Province.City) o).name : ((Province.Area) o).name);
            }
        }
        return names;
    }

    private void fill(ListView list, List<String> names) {
        // Replaces the adapter on every call, so the column shows exactly the given names and
        // starts from the top. An empty list clears the column.
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
    }
}
