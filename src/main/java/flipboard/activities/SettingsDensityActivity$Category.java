package flipboard.activities;

import java.util.ArrayList;

/** This is just a collection of all the items in a category **/
class SettingsDensityActivity$Category {
    ArrayList<SettingsDensityActivity$RowItem> items = new ArrayList<>();

    /**
     * The title becomes the header row at index 0, ahead of any items.
     */
    public SettingsDensityActivity$Category(String title) {
        items.add(new SettingsDensityActivity$RowItem(title, (byte) 0));
    }
}
