package flipboard.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Composer for a post in a section of the user's (ActivityUtil.openComposer, from the section's
 * compose menu): "remoteId" names the section the post goes to, "sectionLink" is the section's
 * link, which the post refers to. The starter refetches the section when RESULT_OK comes back;
 * ComposeFragment closes the screen after posting without telling the outcome, so every return
 * reports it.
 */
public class FlipComposeActivity extends ComposeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_OK);
    }

    @Override
    Bundle createArguments() {
        Bundle arguments = new Bundle();
        arguments.putString("extra_section_id", getIntent().getStringExtra("remoteId"));
        arguments.putString("flipboard.extra.reference.link", getIntent().getStringExtra("sectionLink"));
        arguments.putString("extra_nav_from", "section");
        arguments.putBoolean("launched_by_flipboard_activity", launchedByFlipboard);
        return arguments;
    }

    @Override
    public String getScreenName() {
        return "flip_compose";
    }
}
