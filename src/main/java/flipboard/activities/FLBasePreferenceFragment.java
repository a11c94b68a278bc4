package flipboard.activities;

import android.preference.PreferenceFragment;

/**
 * Base of the app's preference screens (settings sections and magazine settings). They are
 * framework fragments, so their hosts add them through getFragmentManager().
 */
public abstract class FLBasePreferenceFragment extends PreferenceFragment {
}
