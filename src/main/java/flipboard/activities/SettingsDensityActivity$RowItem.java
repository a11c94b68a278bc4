/*
 * Settings row with a title, an optional subtitle, an optional checkbox tied to a preference key
 * and an optional image, or a category header when isHeader is set; subclasses override
 * getSubtitle and onClick.
 */
package flipboard.activities;

class SettingsDensityActivity$RowItem {
    String title;
    boolean isHeader;
    String imageUrl = null;
    String prefKey;
    boolean hasCheckbox;
    boolean defaultValue;
    String subtitle;

    SettingsDensityActivity$RowItem(String title) {
        this.title = title;
        subtitle = null;
        prefKey = null;
        hasCheckbox = false;
        defaultValue = false;
    }

    // Creates a category header row
    SettingsDensityActivity$RowItem(String title, byte dummy) {
        this.title = title;
        hasCheckbox = false;
        isHeader = true;
    }

    String getSubtitle() {
        return subtitle;
    }

    void onClick() {
    }
}
