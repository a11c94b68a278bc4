/*
 * Listener for the density dialog's single-choice list. When the picked index differs from the
 * preselected one, it stores the chosen prominence value on the section's table-of-contents entry
 * and saves it, or, with no section, commits it to the user state. In both cases it then rebuilds
 * the rows and refreshes the list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$60;

import java.util.List;

class SettingsDensityActivity$3 extends FLDialogAdapter {
    final SettingsDensityActivity activity;
    final int selectedIndex;
    final Section section;
    final List options;

    SettingsDensityActivity$3(SettingsDensityActivity settingsDensityActivity, int selectedIndex, Section section2, List options2) {
        activity = settingsDensityActivity;
        this.selectedIndex = selectedIndex;
        section = section2;
        options = options2;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int which) {
        super.onItemSelected(dialogFragment, which);
        // Picking the already selected entry saves nothing; if selectedIndex is -1 because the
        // current value was not in the list, any pick saves.
        if (which != selectedIndex) {
            if (section != null) {
                // options holds the raw values in dialog order, so index 0 is null and clears the
                // override.
                section.tocSection.prominenceOverrideType = (String) options.get(which);
                section.markModified();
                section.saveChanges();
            } else {
                User user = FlipboardManager.instance.user;
                String prominenceType = (String) options.get(which);
                user.commitStateChange(new User$60(user, prominenceType));
            }
        }
        activity.loadCategories();
        activity.adapter.notifyDataSetChanged();
    }
}
