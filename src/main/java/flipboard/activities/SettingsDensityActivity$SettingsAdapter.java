/*
 * List adapter that flattens the activity's categories into one sequence of rows, each category
 * contributing its header row followed by its items. Positions are mapped back to rows by walking
 * the categories in order, and each row is drawn with one of two layouts: a category header, or a
 * setting row with name, optional subtitle, checkbox and image. The adapter reads
 * activity.categories on every call, so after loadCategories replaces that list the caller must
 * call notifyDataSetChanged.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextIntf;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

class SettingsDensityActivity$SettingsAdapter extends BaseAdapter {
    final SettingsDensityActivity activity;

    SettingsDensityActivity$SettingsAdapter(SettingsDensityActivity settingsDensityActivity) {
        activity = settingsDensityActivity;
    }

    @Override
    public Object getItem(int p) {
        return getRowItem(p);
    }

    @Override
    public int getCount() {
        // Headers are counted too, because each header row sits at the front of its category's
        // item list.
        int count = 0;
        for (SettingsDensityActivity$Category cat : activity.categories) {
            count += cat.items.size();
        }
        return count;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Subtracts each category's size from position until it falls inside one; with sizes 3 and 2,
     * position 4 becomes index 1 of the second category. Returns null when position is past the
     * end.
     */
    public final SettingsDensityActivity$RowItem getRowItem(int position) {
        SettingsDensityActivity$RowItem rowItem = null;
        boolean found = false;
        for (int i = 0; i < activity.categories.size() && !found; i++) {
            SettingsDensityActivity$Category cat = activity.categories.get(i);
            if (cat.items.size() > position) {
                rowItem = cat.items.get(position);
                found = true;
            } else {
                position -= cat.items.size();
            }
        }
        return rowItem;
    }

    @Override
    public int getItemViewType(int position) {
        SettingsDensityActivity$RowItem item = getRowItem(position);
        // Type 0 is a header and 1 a setting row; with getViewTypeCount returning 2, ListView only
        // recycles views between rows of the same type.
        return item.isHeader ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the rows are reloaded.
        return position;
    }

    @Override
    public View getView(int position, View reuse, ViewGroup parent) {
        SettingsDensityActivity$RowItem rowItem = getRowItem(position);
        if (rowItem.isHeader) {
            if (reuse == null) {
                reuse = activity.getLayoutInflater().inflate(R.layout.setting_category_header, null);
            }
            FLStaticTextView headerTextView = (FLStaticTextView) reuse.findViewById(R.id.setting_category_name);
            if (headerTextView != null) {
                headerTextView.setText(rowItem.title.toUpperCase());
            }
        } else {
            if (reuse == null) {
                reuse = activity.getLayoutInflater().inflate(R.layout.setting_row, null);
            }
            View rowItemView = reuse;

            FLTextIntf nameTextView = (FLTextIntf) rowItemView.findViewById(R.id.setting_name);
            // If the layout lacks the name view, nothing else is bound and the view is returned as
            // is by the final return.
            if (nameTextView != null) {
                nameTextView.setText(rowItem.title);

                FLTextIntf subtitleTextView = (FLTextIntf) rowItemView.findViewById(R.id.setting_subtitle);
                if (subtitleTextView != null) {
                    String subtitle = rowItem.getSubtitle();
                    if (subtitle != null) {
                        subtitleTextView.setText(subtitle);
                        subtitleTextView.setVisibility(View.VISIBLE);
                    } else {
                        subtitleTextView.setVisibility(View.GONE);
                    }
                }

                final CheckBox checkBox = (CheckBox) rowItemView.findViewById(R.id.setting_checkbox);
                if (rowItem.hasCheckbox) {
                    checkBox.setVisibility(View.VISIBLE);
                    // The checked state is read from preferences on every bind, falling back to
                    // defaultValue when the key is absent.
                    checkBox.setChecked(activity.prefs.getBoolean(rowItem.prefKey, rowItem.defaultValue));
                    // A fresh listener on each bind makes a recycled checkbox write to the current
                    // row's key.
                    checkBox.setOnClickListener(new SettingsDensityActivity$SettingsAdapter$1(this, rowItem, checkBox));
                } else {
                    // Clearing the listener keeps a recycled, hidden box from writing to an
                    // earlier row's key.
                    checkBox.setOnClickListener(null);
                    // INVISIBLE rather than GONE keeps the box's space, so text aligns the same on
                    // rows with and without a checkbox.
                    checkBox.setVisibility(View.INVISIBLE);
                }

                FLMediaView imageView = (FLMediaView) rowItemView.findViewById(R.id.setting_image);
                if (rowItem.imageUrl != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Load.createLoader(activity).load(rowItem.imageUrl).into(imageView);
                    AndroidUtil.setVisibility(imageView, View.VISIBLE);
                } else {
                    AndroidUtil.setVisibility(imageView, View.GONE);
                }
                return rowItemView;
            }
        }
        return reuse;
    }
}
