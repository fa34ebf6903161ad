/*
 * Builds a vertical layout in code: a tab bar, then a FrameLayout where the caller's content is
 * covered by a dimmed ScrollView holding the open menu. addDropDownView must be called before use;
 * it makes one tab per name and places the content and the overlay. Clicking a tab rebuilds
 * menuList from menus, keyed by that tab's name, and shows the overlay; clicking the same tab
 * again or the dim area hides it. Choosing an item writes its value onto the tab, closes the menu
 * and reports the tab's type string and the item's key. openTab lets upDateDropDownMenu rebuild an
 * open menu in place.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dataclass.DropDownDataClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 不用弹出窗口的下拉菜单：上面一排选项卡，点选项卡时在内容上方展开它的菜单。
 * 第一个选项卡的菜单项回调类型 "category"，第二个为 "order"
 */
public class MyyDropDownMenuNoPop extends LinearLayout {

    public interface OnMenuOnClickListener {
        void onClick(String type, String key);
    }

    /**
     * Type strings by tab index; tabs past these report an empty type.
     */
    private static final String[] TYPES = {"category", "order"};

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final ScrollView menuScroll;
    private final LinearLayout menuList;
    private final List<TextView> tabs = new ArrayList<>();
    private List<String> tabNames = new ArrayList<>();
    private Map<String, ArrayList<DropDownDataClass>> menus;
    private OnMenuOnClickListener listener;
    /**
     * Index of the tab whose menu is showing, or -1 when closed.
     */
    private int openTab = -1;

    public MyyDropDownMenuNoPop(Context context) {
        this(context, null);
    }

    public MyyDropDownMenuNoPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        // Tab bar height is 40dp converted to pixels.
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density)));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuScroll = new ScrollView(context);
        // Dim backdrop over the content; a click on it outside the menu rows closes the menu.
        menuScroll.setBackgroundColor(Color.parseColor("#99000000"));
        menuScroll.setVisibility(GONE);
        menuScroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        menuList = new LinearLayout(context);
        menuList.setOrientation(VERTICAL);
        menuList.setBackgroundColor(Color.WHITE);
        menuScroll.addView(menuList, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMenuOnClickListener(OnMenuOnClickListener listener) {
        this.listener = listener;
    }

    /** 隐藏选项卡（高度为0） */
    public void setTabHeightZ() {
        // Relies on the layout params the bar got from addView in the constructor.
        tabBar.getLayoutParams().height = 0;
        tabBar.requestLayout();
    }

    /**
     * @param topView     选项卡上方的控件，可为null
     * @param tabNames    选项卡名称，也是 menus 的键
     * @param menus       每个选项卡的菜单项
     * @param contentView 选项卡下方的内容
     */
    public void addDropDownView(View topView, List<String> tabNames, Map<String, ArrayList<DropDownDataClass>> menus, View contentView) {
        if (topView != null) {
            // Index 0 places the top view above the tab bar.
            addView(topView, 0);
        }
        // Kept by reference; openMenu reads tab names from it to look up each menu.
        this.tabNames = tabNames;
        this.menus = menus;
        tabBar.removeAllViews();
        tabs.clear();
        for (int i = 0; i < tabNames.size(); i++) {
            // Each click listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabNames.get(i));
            // Colour comes from a color state list resource, so it can follow the selected state
            // set in openMenu and closeMenu.
            tab.setTextColor(getResources().getColorStateList(R.color.mall_tab_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openTab == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        container.removeAllViews();
        container.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the content so the overlay is drawn on top of it.
        container.addView(menuScroll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 菜单项变了（如分类到达后） */
    public void upDateDropDownMenu(Map<String, ArrayList<DropDownDataClass>> menus) {
        this.menus = menus;
        // Rebuilds an open menu so new items show without closing it; a closed menu picks them up
        // when next opened.
        if (openTab >= 0) {
            openMenu(openTab);
        }
    }

    /** 设置第 index 个选项卡显示的文字 */
    public void setShowDropDownName(String text, int index) {
        // Out-of-range indexes are ignored.
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(text);
        }
    }

    private void openMenu(final int index) {
        openTab = index;
        for (int i = 0; i < tabs.size(); i++) {
            // Only the open tab is marked selected.
            tabs.get(i).setSelected(i == index);
        }
        menuList.removeAllViews();
        // The tab name is the key into menus; a missing map or entry leaves an empty menu over the
        // dim backdrop.
        ArrayList<DropDownDataClass> items = menus == null ? null : menus.get(tabNames.get(index));
        if (items != null) {
            for (final DropDownDataClass item : items) {
                TextView row = new TextView(getContext());
                row.setText(item.value);
                row.setTextColor(Color.BLACK);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Label first, then close, then notify: a choice in the second tab is
                        // reported with type "order" and the item's key.
                        setShowDropDownName(item.value, index);
                        closeMenu();
                        if (listener != null) {
                            listener.onClick(index < TYPES.length ? TYPES[index] : "", item.key);
                        }
                    }
                });
                menuList.addView(row);
            }
        }
        menuScroll.setVisibility(VISIBLE);
    }

    private void closeMenu() {
        openTab = -1;
        for (TextView tab : tabs) {
            tab.setSelected(false);
        }
        menuScroll.setVisibility(GONE);
    }
}
