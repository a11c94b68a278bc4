/*
 * Row for the app-wide density setting: its subtitle labels the user's global prominence value
 * with topLevel true, so null reads as the default label, and a tap opens the density dialog with
 * no section.
 */
package flipboard.activities;

class SettingsDensityActivity$1 extends SettingsDensityActivity$RowItem {
    final SettingsDensityActivity activity;
    final String prominenceType;

    SettingsDensityActivity$1(SettingsDensityActivity settingsDensityActivity, String s, String prominenceType2) {
        super(s);
        activity = settingsDensityActivity;
        prominenceType = prominenceType2;
    }

    @Override
    final String getSubtitle() {
        return SettingsDensityActivity.getDensityLabel(prominenceType, true);
    }

    @Override
    public final void onClick() {
        activity.showDensityDialog(null, prominenceType);
    }
}
