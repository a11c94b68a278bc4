/*
 * Checkbox click listener that stores the box's new checked state under the row's preference key
 * in the activity's shared preferences.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

class SettingsDensityActivity$SettingsAdapter$1 implements View.OnClickListener {
    final SettingsDensityActivity$SettingsAdapter adapter;
    final SettingsDensityActivity$RowItem item;
    final CheckBox box;

    SettingsDensityActivity$SettingsAdapter$1(SettingsDensityActivity$SettingsAdapter settingsAdapter,
                                              SettingsDensityActivity$RowItem rowItem, CheckBox checkBox) {
        adapter = settingsAdapter;
        item = rowItem;
        box = checkBox;
    }

    @Override
    public void onClick(View v) {
        // In read-only mode nothing is written, so the box looks toggled until the row is rebound
        // and reads the stored value again.
        if (!adapter.activity.flipboardManager.isReadOnly()) {
            adapter.activity.prefs.edit().putBoolean(item.prefKey, box.isChecked()).apply();
        }
    }
}
