// Stand-in for the maker's bottom sheet commons: a sheet that lists the activities resolving an intent (plus extra entries) and reports the one picked.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The resolved activities pass through the filter; the mixins are added unfiltered, and the whole
 * list is sorted with the sort method (by label unless one is set). Picking an entry only tells
 * the listener; starting the activity is up to it.
 */
public class IntentPickerSheetView extends FrameLayout {

    public interface Filter {
        boolean include(ActivityInfo info);
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    /** One entry of the sheet: an activity that resolves the intent, or a mixin. */
    public static class ActivityInfo {
        public final Drawable icon;
        public final String label;
        public final ComponentName componentName;
        public Object tag;

        public ActivityInfo(Drawable icon, String label, Context context, Class<?> activityClass) {
            this(icon, label, new ComponentName(context, activityClass));
        }

        ActivityInfo(Drawable icon, String label, ComponentName componentName) {
            this.icon = icon;
            this.label = label;
            this.componentName = componentName;
        }
    }

    private final Intent intent;
    private final Adapter adapter = new Adapter();
    private List<ActivityInfo> resolved;
    private Filter filter;
    private List<ActivityInfo> mixins = Collections.emptyList();
    private Comparator<ActivityInfo> sortMethod = new Comparator<ActivityInfo>() {
        @Override
        public int compare(ActivityInfo lhs, ActivityInfo rhs) {
            return lhs.label.compareTo(rhs.label);
        }
    };

    /**
     * No title is shown. The real sheet takes a title in its constructor and shows it above the
     * grid.
     */
    public IntentPickerSheetView(Context context, Intent intent, final OnIntentPickedListener listener) {
        super(context);
        this.intent = intent;
        setBackgroundColor(Color.WHITE);
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(dp(96));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setPadding(dp(8), dp(8), dp(8), dp(8));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onIntentPicked(adapter.getItem(position));
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        refresh();
    }

    public void setMixins(List<ActivityInfo> mixins) {
        this.mixins = mixins;
        refresh();
    }

    public void setSortMethod(Comparator<ActivityInfo> sortMethod) {
        this.sortMethod = sortMethod;
        refresh();
    }

    private void refresh() {
        if (resolved == null) {
            PackageManager packageManager = getContext().getPackageManager();
            resolved = new ArrayList<>();
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                // Every icon is loaded here, all at once, on the calling thread. The real sheet
                // loads icons in the background as their cells appear.
                resolved.add(new ActivityInfo(resolveInfo.loadIcon(packageManager), String.valueOf(resolveInfo.loadLabel(packageManager)), componentName));
            }
        }
        adapter.items.clear();
        for (ActivityInfo info : resolved) {
            if (filter == null || filter.include(info)) {
                adapter.items.add(info);
            }
        }
        adapter.items.addAll(mixins);
        Collections.sort(adapter.items, sortMethod);
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class Adapter extends BaseAdapter {
        final List<ActivityInfo> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ActivityInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                Context context = parent.getContext();
                cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setPadding(dp(8), dp(16), dp(8), dp(16));
                cell.addView(new ImageView(context), new LinearLayout.LayoutParams(dp(48), dp(48)));
                TextView labelView = new TextView(context);
                labelView.setGravity(Gravity.CENTER_HORIZONTAL);
                labelView.setTextColor(Color.BLACK);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                labelView.setMaxLines(2);
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelParams.topMargin = dp(8);
                cell.addView(labelView, labelParams);
            }
            ActivityInfo info = getItem(position);
            ((ImageView) cell.getChildAt(0)).setImageDrawable(info.icon);
            ((TextView) cell.getChildAt(1)).setText(info.label);
            return cell;
        }
    }
}
