/*
 * Activity that hosts one fragment, chosen by an integer type passed in the launching Intent's
 * extras. createIntent builds that Intent. onCreate reads the type, builds the matching fragment
 * with its arguments, picks a layout with or without a toolbar, and commits the fragment into the
 * container. Some types also change the inherited inputEnabled or bottomSheetEnabled flags before
 * the layout is set. The stored type is used again by getScreenName, and activity results are
 * passed on to every fragment in the manager.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.app.R;
import flipboard.clustertabs.ClusterTabFragment;
import flipboard.gui.PinFragment;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.debug.NetworkRequestListFragment;
import flipboard.gui.personal.SocialNetworksFragment;
import flipboard.gui.section.EmptyMagazineFragment;
import flipboard.gui.section.MagazineGridFragment;
import flipboard.gui.section.SuggestedUsersFragment;
import flipboard.gui.section.UserListFragment;
import flipboard.toolbox.JavaUtil;

import java.util.List;

public class GenericFragmentActivity extends FlipboardActivity {
    // fragment types that are shown without a toolbar
    public static final List<Integer> noToolbarTypes = JavaUtil.toList(new Integer[]{
            11, 20, 21, 16, 17, 19, 22, 23, 24});
    /**
     * Kept after onCreate so onDestroy can clear its visibility hint. Stays null for any type the
     * switch does not handle.
     */
    private Fragment fragment;
    /**
     * Read from the "generic_fragment_type" extra. getScreenName reads it again later.
     */
    private int fragmentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // If we don't have any extras, don't create this activity
        if (extras == null) {
            // Without extras there is no type to choose from, so the activity closes before
            // anything is built.
            finish();
        } else {
            super.onCreate(savedInstanceState);

            // A missing type defaults to 0, which matches no case below. The result is an empty
            // container and the screen name "unnamed_generic".
            fragmentType = extras.getInt("generic_fragment_type", 0);
            String navFrom = extras.getString("extra_nav_from");
            switch (fragmentType) {
                case 10:
                    fragment = MagazineGridFragment.newInstance(extras.getString("extra_section_id"), navFrom);
                    break;
                case 16:
                    fragment = MagazineContributorsFragment.newInstance(extras.getString("extra_section_id"));
                    break;
                case 12:
                    fragment = new EmptyMagazineFragment();
                    break;
                case 11:
                    inputEnabled = false;
                    fragment = TopicMagazinePickerFragment.newInstance(
                            extras.getBoolean("argument_is_inapp_picker"),
                            navFrom);
                    break;
                case 15:
                    fragment = LicensesFragment.newInstance();
                    break;
                case 3:
                    fragment = new NetworkRequestListFragment();
                    break;
                case 18:
                    fragment = PinFragment.newInstance();
                    break;
                case 4:
                    fragment = new UserListFragment();
                    // This type passes the whole extras bundle as arguments, so the fragment reads
                    // whatever keys the caller put in the Intent.
                    fragment.setArguments(extras);
                    break;
                case 17:
                    fragment = WebHelpFragment.newInstance(extras.getString("extra_help_url"));
                    break;
                case 2:
                    fragment = SocialNetworksFragment.newInstance(false);
                    break;
                case 13:
                    fragment = FlipboardAuthenticatorFragment.newInstance((Uri) extras.getParcelable("extra_token_uri"));
                    break;
                case 5:
                    fragment = SuggestedUsersFragment.newInstance(extras.getString("extra_user_id"), navFrom);
                    inputEnabled = false;
                    break;
                case 20:
                    inputEnabled = false;
                    fragment = MagazinePickerFragment.newInstance(navFrom);
                    break;
                case 21:
                    bottomSheetEnabled = true;
                    fragment = GiftPickerFragment.newInstance(navFrom);
                    break;
                case 19:
                    fragment = SocialInfoFragment.newInstance(
                            extras.getString("type"),
                            extras.getString("sid"),
                            extras.getString("item_id_string"));
                    break;
                case 22:
                    bottomSheetEnabled = true;
                    fragment = new ClusterTabFragment();
                    // Besides enabling the bottom sheet, this type suspends input right away,
                    // while the fragment is being built.
                    suspendInput();
                    break;
                case 23:
                    inputEnabled = false;
                    fragment = RelatedTopicsPickerFragment.newInstance(navFrom);
                    break;
                case 24:
                    inputEnabled = false;
                    fragment = CategoryPickerFragment.newInstance(navFrom);
                    break;
                default:
                    break;
            }
            FLToolbar toolbar = null;
            String title = extras.getString("fragment_title");

            // Types in noToolbarTypes get the plain layout, which leaves toolbar null, so any
            // title is ignored. For example, type 20 with title "X" shows no title, while type 10
            // gets the toolbar layout and shows "X".
            if (noToolbarTypes.contains(fragmentType)) {
                setContentView(R.layout.activity_generic_fragment);
            } else {
                setContentView(R.layout.activity_generic_fragment_with_toolbar);
                toolbar = (FLToolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                // Only type 12 turns on the toolbar divider. It is not in noToolbarTypes, so the
                // toolbar here is the one just looked up.
                if (fragmentType == 12) {
                    toolbar.setDividerEnabled(true);
                }
            }

            if (title != null && toolbar != null) {
                toolbar.setTitle(title);
            }

            if (fragment != null) {
                // replace() swaps out whatever sits in the container, and the tag lets the
                // fragment be found again later.
                getSupportFragmentManager().beginTransaction().replace(R.id.generic_fragment_activity_fragment_container, fragment, "generic_fragment_type").commit();
                // The hint is set right after the commit is queued, so the hosted fragment counts
                // as visible from the start. onDestroy sets it back to false.
                fragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            fragment.setUserVisibleHint(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // forward onActivityResult
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The loop checks each entry for null, because the manager's list can contain null slots
        // after fragments are removed.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The title may be null, in which case no toolbar title is set. navFrom is handed to the
     * fragment types that accept it.
     */
    public static Intent createIntent(Context context, String title, int type, String navFrom) {
        Intent intent = new Intent(context, GenericFragmentActivity.class);
        intent.putExtra("fragment_title", title);
        intent.putExtra("generic_fragment_type", type);
        intent.putExtra("extra_nav_from", navFrom);
        return intent;
    }

    /**
     * Types without a case here, such as 18, 19, 23, 24 or the default 0, fall through to
     * "unnamed_generic".
     */
    @Override
    public final String getScreenName() {
        switch (fragmentType) {
            case 10:
                return "magazine_grid";
            case 16:
                return "magazine_contributors";
            case 12:
                return "magazine_empty";
            case 11:
                return "topic_picker";
            case 15:
                return "licenses";
            case 3:
                return "request_log";
            case 4:
                return "user_list";
            case 17:
                return "help_web";
            case 2:
                return "accounts";
            case 13:
                return "barcode_authenticator";
            case 5:
                return "suggested_users";
            case 20:
                return "magazine_picker";
            case 21:
                return "gift_picker";
            case 22:
                return "cluster_tabs";
            default:
                return "unnamed_generic";
        }
    }
}
