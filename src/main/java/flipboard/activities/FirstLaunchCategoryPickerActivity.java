package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * First-launch screen of the flavor (FlavorModule.createFirstLaunchIntent) where the user picks
 * categories; CategoryPickerFragment goes on with the onboarding.
 */
public class FirstLaunchCategoryPickerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before setContentView, as GenericFragmentActivity does for its pickers.
        inputEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_fragment);
        if (savedInstanceState == null) {
            CategoryPickerFragment fragment = CategoryPickerFragment.newInstance("first_launch");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.generic_fragment_activity_fragment_container, fragment, "category_picker")
                    .commit();
            // Marks the page visible, so it shows itself on resume.
            fragment.setUserVisibleHint(true);
        }
    }

    @Override
    public String getScreenName() {
        return "firstlaunch_category_picker";
    }
}
