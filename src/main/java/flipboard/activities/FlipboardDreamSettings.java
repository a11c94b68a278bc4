/*
 * Lets the user choose when the daydream fetches items. The choice is stored as an UpdateType name
 * in shared preferences under daydream_fetch_items, with WIFI_ONLY as the default, and is shown in
 * a two-row list. Clicking the setting row opens a single-choice dialog whose listener saves the
 * new choice and refreshes the list.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;

public class FlipboardDreamSettings extends FlipboardActivity implements AdapterView.OnItemClickListener {
    FlipboardDreamSettings$UpdateType updateType;
    FlipboardDreamSettings$Adapter adapter;

    /**
     * valueOf needs the stored string to name an enum constant; a missing key yields WIFI_ONLY.
     */
    public static FlipboardDreamSettings$UpdateType loadUpdateType() {
        return FlipboardDreamSettings$UpdateType.valueOf(FlipboardManager.instance.sharedPreferences.getString("daydream_fetch_items", FlipboardDreamSettings$UpdateType.WIFI_ONLY.name()));
    }

    /**
     * Holds one label per UpdateType in ordinal order, so dialog indexes, ordinals and labels line
     * up; tablets get a different first label.
     */
    final int[] itemLabelIds = FlipboardManager.isTablet ?
            new int[]{
                    R.string.daydream_update_label_0_tablet,
                    R.string.daydream_update_label_1,
                    R.string.daydream_update_label_2,
            }
            :
            new int[]{
                    R.string.daydream_update_label_0,
                    R.string.daydream_update_label_1,
                    R.string.daydream_update_label_2,
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateType = loadUpdateType();

        setContentView(R.layout.activity_debuglayout);

        getToolbar().setTitle(this.getText(R.string.daydream_settings_title));

        final ListView listView = (ListView) this.findViewById(R.id.flipboard_dream_settings_list);
        adapter = new FlipboardDreamSettings$Adapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // When the screen is not launched from inside the app, the manager's launch source is set
        // to system_settings.
        if (!launchedByFlipboard) {
            FlipboardManager.instance.launchSource = "system_settings";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog opens only for non-header rows, and only when the manager reports no
        // logged-in user.
        if (!flipboardManager.isLoggedIn()
                && adapter.getItemViewType(position) != 0 // header
                ) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            String[] choiceArray = new String[itemLabelIds.length];
            for (int i = 0; i < choiceArray.length; i++) {
                choiceArray[i] = getResources().getString(itemLabelIds[i]);
            }
            // The current choice is preselected by its ordinal.
            dialog.setSingleChoiceItems(choiceArray, updateType.ordinal());
            dialog.listener = new FlipboardDreamSettings$1(this);
            dialog.show(getSupportFragmentManager(), "daydream_update");
        }
    }

    @Override
    public final String getScreenName() {
        return "daydream_settings";
    }
}
