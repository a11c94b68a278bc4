package flipboard.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * The composer: hosts ComposeFragment, which reads the starter's extras (the shared text or
 * stream, the reference, the section and account to post with) as its arguments.
 */
public class ComposeActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_fragment_with_toolbar);
        setSupportActionBar((FLToolbar) findViewById(R.id.toolbar));
        // ComposeFragment is retained, so after a recreation the fragment manager still holds it.
        if (savedInstanceState == null) {
            ComposeFragment fragment = new ComposeFragment();
            fragment.setArguments(createArguments());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.generic_fragment_activity_fragment_container, fragment, "compose")
                    .commit();
        }
    }

    Bundle createArguments() {
        return getIntent().getExtras();
    }

    /**
     * Asks before the draft is thrown away; onDiscard runs only when the user confirms.
     */
    public void confirmDiscard(final Runnable onDiscard) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.message = "Discard this post?";
        dialog.positiveButtonText = "Discard";
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.listener = new FLDialogAdapter() {
            @Override
            public void onPositiveClick(DialogFragment fragment) {
                onDiscard.run();
            }
        };
        dialog.show(this, "discard");
    }

    @Override
    public String getScreenName() {
        return "compose";
    }
}
