/*
 * Profile screen: inflates its layout, binds the toolbar and fragment container, styles the
 * toolbar as a white bar with a divider, and adds the scrolling profile fragment on the first
 * creation only.
 */
package flipboard.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.section.ProfileFragmentScrolling;

public class ProfileActivity extends FlipboardActivity {
    FLToolbar toolbar;
    View fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        // Binding must follow setContentView, because it looks up the views that the layout has
        // just inflated.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.profile_my_profile);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setDividerEnabled(true);

        // A recreated activity keeps its restored fragment.
        if (savedInstanceState != null) {
            // Adding the fragment again after a restore would stack a second profile fragment in
            // the same container.
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragmentContainer.getId(), ProfileFragmentScrolling.newInstance(), "PROFILE")
                .commit();
    }

    @Override
    public final String getScreenName() {
        return "profile";
    }
}
