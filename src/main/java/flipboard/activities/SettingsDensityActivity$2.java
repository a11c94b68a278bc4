/*
 * Row for one section's density override: the subtitle labels that section's own prominence value,
 * and a tap opens the density dialog bound to that section.
 */
package flipboard.activities;

import flipboard.service.Section;

class SettingsDensityActivity$2 extends SettingsDensityActivity$RowItem {
    final SettingsDensityActivity activity;
    final String prominenceType;
    final Section section;

    SettingsDensityActivity$2(SettingsDensityActivity settingsDensityActivity, String s, String prominenceType2, Section section2) {
        super(s);
        activity = settingsDensityActivity;
        prominenceType = prominenceType2;
        section = section2;
    }

    @Override
    final String getSubtitle() {
        // Passing false makes a null override show the inherited label rather than the default
        // one.
        return SettingsDensityActivity.getDensityLabel(prominenceType, false);
    }

    @Override
    public final void onClick() {
        activity.showDensityDialog(section, prominenceType);
    }
}
