/*
 * Screen that hosts the magazine preferences fragment under a toolbar with a save button.
 * createIntent finds the user's magazine for a section and packs it as a string along with the
 * section id. onCreate reads those extras, builds the fragment on a fresh start and logs an enter
 * event. The save click handler, wired by the view binder, reaches the fragment through
 * magazineFragment.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

public class MagazinePreferencesActivity extends FlipboardActivity {

    FLToolbar toolbar;
    Button saveButton;

    /**
     * Set in onCreate when there is no saved state; the save handler reads it.
     */
    MagazinePreferencesActivity$MagazinePreferencesFragment magazineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_preferences);
        // Binding must come first, because toolbar and saveButton are null until it fills them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.magazine_preferences_title);
        saveButton.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String magazineObject = intent.getStringExtra("edit_magazine_object");
        String sectionId = intent.getStringExtra("edit_magazine_sectionid");

        // On recreation the platform fragment manager restores the earlier fragment, so no new one
        // is added.
        if (savedInstanceState == null) {
            magazineFragment = MagazinePreferencesActivity$MagazinePreferencesFragment.newInstance(magazineObject, sectionId);
            getFragmentManager().beginTransaction()
                    .replace(R.id.magazine_container, magazineFragment)
                    .commit();
        }
        // The enter event is logged on every onCreate, including recreations.
        UsageEvent e = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, UsageEvent.CommonEventData.magazine_settings)
                .set(UsageEvent.CommonEventData.section_id, sectionId);
        e.submit();
    }

    /**
     * Returns null when the section has no magazine target, when the user's magazines are not
     * loaded or when none of them matches. For example, with magazines still null, fetchMagazines
     * is started but this call still returns null, so the caller has to try again later.
     */
    public static Intent createIntent(Section section, FlipboardActivity activity) {
        String magazineTarget = section.tocSection.magazineTarget;
        Magazine magazine = null;
        if (magazineTarget != null) {
            User user = FlipboardManager.instance.user;
            if (user.magazines != null) {
                for (Magazine userMagazine : user.magazines) {
                    // Each listed magazine needs a non-null magazineTarget, since equals is called
                    // on it.
                    if (userMagazine.magazineTarget.equals(magazineTarget)) {
                        magazine = userMagazine;
                        break;
                    }
                }
            }
            else {
                // magazines are not loaded yet, request them
                user.fetchMagazines();
            }

            if (magazine != null) {
                Intent magazinePrefsIntent = new Intent(activity, MagazinePreferencesActivity.class);
                // The fragment parses this string as JSON, so Magazine.toString must produce the
                // magazine's JSON form.
                magazinePrefsIntent.putExtra("edit_magazine_object", magazine.toString());
                magazinePrefsIntent.putExtra("edit_magazine_sectionid", section.tocSection.remoteid);
                return magazinePrefsIntent;
            }
        }
        return null;
    }

    @Override
    public final String getScreenName() {
        return "magazine_preferences";
    }
}
