/*
 * Settings screen that lists density options in a single category: one row for the user's global
 * prominence value and, when the section named by the intent's sid (or a fixed fallback id) is
 * found with metadata, one row for that section's override. Tapping a row opens a single-choice
 * dialog; its listener saves the choice and then calls loadCategories followed by
 * notifyDataSetChanged, and any refresh must keep that order because the adapter reads the
 * categories field directly. A result code of 10 from a started activity triggers the same
 * refresh.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity to allow user to choose section prominence options.
 */
public class SettingsDensityActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {

    /**
     * Replaced wholesale by loadCategories; the adapter flattens it into list rows.
     */
    ArrayList<SettingsDensityActivity$Category> categories;
    /**
     * Read and written by checkbox rows through their prefKey; opened before the adapter binds any
     * row.
     */
    SharedPreferences prefs;
    SettingsDensityActivity$SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing, no views or adapter are set up.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_settings);
        getToolbar().setTitle(getText(R.string.settings));

        ListView listView = (ListView) findViewById(R.id.list_view_settings);
        prefs = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);

        // Categories must exist before the adapter is attached, since getCount iterates them.
        loadCategories();

        adapter = new SettingsDensityActivity$SettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Expanded and compact values get their own labels; any other non-null value gets the default
     * label; null gets the default label when topLevel is true and the inherited label otherwise,
     * so (null, false) yields the inherited label.
     */
    public static String getDensityLabel(String prominence, boolean topLevel) {
        String ed = FlipboardApplication.instance.getResources().getString(R.string.expanded_density);
        String cd = FlipboardApplication.instance.getResources().getString(R.string.compact_density);
        String dd = FlipboardApplication.instance.getResources().getString(R.string.default_density);
        String id = FlipboardApplication.instance.getResources().getString(R.string.inherited_density);

        String densityValue = (prominence != null || topLevel ? dd : id);
        if (prominence != null) {
            if (prominence.equals(Section.PROMINENCE_EXPANDED)) {
                densityValue = ed;
            } else if (prominence.equals(Section.PROMINENCE_COMPACT)) {
                densityValue = cd;
            }
        }

        return densityValue;
    }

    final void loadCategories() {
        categories = new ArrayList<>();

        SettingsDensityActivity$Category category = new SettingsDensityActivity$Category(getString(R.string.magazine_density_title));
        categories.add(category);

        final User user = FlipboardManager.instance.user;
        // Global override read from a copy of the user state; null means the user chose none.
        String mobilePreference = user.copyUserState().state.data.prominenceOverrideType;

        String mh = FlipboardApplication.instance.getResources().getString(R.string.all_of_flipboard);

        SettingsDensityActivity$RowItem item = new SettingsDensityActivity$1(this, mh, mobilePreference);
        category.items.add(item);

        //check for any section-specific prominence overrides
        String topic = getIntent().getStringExtra("sid");
        // Without a sid extra, the fixed cover-stories section id is looked up instead.
        if (topic == null) {
            topic = "auth/flipboard/coverstories";
        }

        Section s = FlipboardManager.instance.user.findSection(topic);
        if (s != null) {
            // A section that is missing or has no metadata gets no row, leaving only the global
            // row.
            if (s.meta != null) {
                String sh = Format.format(FlipboardApplication.instance.getResources().getString(R.string.just_this_magazine), s.getTitle());

                String prominenceType = s.tocSection.prominenceOverrideType;
                item = new SettingsDensityActivity$2(this, sh, prominenceType, s);
                category.items.add(item);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Positions include header rows, whose base onClick does nothing, so tapping a header has
        // no effect.
        SettingsDensityActivity$RowItem rowItem = adapter.getRowItem(position);
        rowItem.onClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 10) {
            loadCategories();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final String getScreenName() {
        return "settings_density";
    }


    /**
     * Values and titles are parallel lists sharing indices: a section gets four options where null
     * means inherit, the global dialog three where null means default. The current value's index
     * is preselected; a global value equal to PROMINENCE_DEFAULT is not in the three-item list, so
     * indexOf returns -1 and nothing is preselected.
     */
    final void showDensityDialog(final Section section, String prominenceType) {
        final FLAlertDialogFragment fragment = new FLAlertDialogFragment();

        final String ed = FlipboardApplication.instance.getResources().getString(R.string.expanded_density);
        final String cd = FlipboardApplication.instance.getResources().getString(R.string.compact_density);
        final String dd = FlipboardApplication.instance.getResources().getString(R.string.default_density);
        final String id = FlipboardApplication.instance.getResources().getString(R.string.inherited_density);

        List<String> densities;
        List<String> densityTitles;

        if (section != null) {
            densities = Arrays.asList(null, Section.PROMINENCE_DEFAULT, Section.PROMINENCE_EXPANDED, Section.PROMINENCE_COMPACT);
            densityTitles = Arrays.asList(id, dd, ed, cd);
        } else {
            densities = Arrays.asList(null, Section.PROMINENCE_EXPANDED, Section.PROMINENCE_COMPACT);
            densityTitles = Arrays.asList(dd, ed, cd);
        }

        // An array of exact size is filled in place by toArray.
        String[] densityTitlesArray = new String[densityTitles.size()];
        densityTitlesArray = densityTitles.toArray(densityTitlesArray);

        int selectedIndex = densities.indexOf(prominenceType);

        fragment.setSingleChoiceItems(densityTitlesArray, selectedIndex);
        fragment.title = FlipboardApplication.instance.getString(R.string.magazine_density_title);
        // The listener gets the raw values list so it can map the chosen index back to a
        // prominence value.
        fragment.listener = new SettingsDensityActivity$3(this, selectedIndex, section, densities);
        fragment.show(this, "display_options");
    }
}
