// Stand-in for the maker's bottom sheet commons: a sheet that shows a Menu as a list or a grid and reports item clicks.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fill the menu through getMenu() (or inflate into it), then call updateMenu() to show its visible
 * items.
 */
public class MenuSheetView extends FrameLayout {

    public enum MenuType {
        LIST,
        GRID
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final MenuBuilder menu;
    private final MenuType menuType;
    private final MenuAdapter adapter = new MenuAdapter();

    public MenuSheetView(Context context, MenuType menuType, OnMenuItemClickListener listener) {
        this(context, menuType, null, listener);
    }

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, final OnMenuItemClickListener listener) {
        super(context);
        this.menu = new MenuBuilder(context);
        this.menuType = menuType;
        setBackgroundColor(Color.WHITE);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setPadding(dp(16), dp(16), dp(16), dp(8));
            column.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        AbsListView itemsView;
        if (menuType == MenuType.GRID) {
            GridView grid = new GridView(context);
            grid.setNumColumns(GridView.AUTO_FIT);
            grid.setColumnWidth(dp(96));
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setPadding(dp(8), dp(8), dp(8), dp(8));
            itemsView = grid;
        } else {
            itemsView = new ListView(context);
        }
        itemsView.setAdapter(adapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onMenuItemClick(adapter.getItem(position));
                }
            }
        });
        column.addView(itemsView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Menu getMenu() {
        return menu;
    }

    /** Shows the menu's visible items as they are now. */
    public void updateMenu() {
        // Only top-level visible items are listed in this stub, so a submenu's items never appear;
        // the library's updateMenu also lists a visible submenu's items under a header.
        adapter.items.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                adapter.items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class MenuAdapter extends BaseAdapter {
        final List<MenuItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getItemId();
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = newRow(parent.getContext());
            }
            MenuItem item = getItem(position);
            ImageView iconView = (ImageView) row.getChildAt(0);
            TextView titleView = (TextView) row.getChildAt(1);
            iconView.setImageDrawable(item.getIcon());
            iconView.setVisibility(item.getIcon() != null ? View.VISIBLE : (menuType == MenuType.GRID ? View.INVISIBLE : View.GONE));
            titleView.setText(item.getTitle());
            row.setEnabled(item.isEnabled());
            row.setAlpha(item.isEnabled() ? 1f : 0.5f);
            return row;
        }

        private LinearLayout newRow(Context context) {
            LinearLayout row = new LinearLayout(context);
            ImageView iconView = new ImageView(context);
            TextView titleView = new TextView(context);
            titleView.setTextColor(Color.BLACK);
            if (menuType == MenuType.GRID) {
                row.setOrientation(LinearLayout.VERTICAL);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.setPadding(dp(8), dp(16), dp(8), dp(16));
                row.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.topMargin = dp(8);
                row.addView(titleView, titleParams);
            } else {
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(dp(56));
                row.setPadding(dp(16), 0, dp(16), 0);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
                iconParams.rightMargin = dp(32);
                row.addView(iconView, iconParams);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                row.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
