/*
 * Shows the user's muted source domains and muted authors as check boxes, and applies the changes
 * when the screen pauses. onCreate reads the user state and then builds the adapter, which reads
 * state.data in its constructor, so state must be set first. onPause walks the adapter's row
 * lists. Author rows with the changed flag set are split into mute and unmute batches, unchecked
 * domains are committed through the user, and the result is set to RESULT_OK.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.model.UserState;
import flipboard.service.User;
import flipboard.service.User$48;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MuteActivity extends FlipboardActivity {

    MuteActivity$MuteListAdapter adapter;
    User user;
    /**
     * Read from user.copyUserState(). The adapter builds all its rows from state.data.
     */
    UserState.State state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;
        user = flipboardManager.user;
        // Must be assigned before the adapter is constructed on the next line.
        state = user.copyUserState().state;

        adapter = new MuteActivity$MuteListAdapter(this);

        setContentView(R.layout.mute);
        getToolbar().setTitle(getText(R.string.mute));

        ListView list = (ListView) findViewById(R.id.mute_list);

        // ListView shows this progress view instead of the rows whenever the adapter has no items.
        View emptyView = View.inflate(this, R.layout.progress, null);
        ViewGroup parent = (ViewGroup) findViewById(R.id.list_container);
        parent.addView(emptyView);
        list.setEmptyView(emptyView);

        list.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Apply the check box changes: muted authors, then source domains, then cover story authors.
        if (adapter.authors != null) {
            // toMute gathers newly checked authors, toUnmute unchecked ones. Both are
            // created only when needed, so no call is made when nothing changed. Clearing changed
            // keeps a later pause from sending the same change again.
            List<UserState.MutedAuthor> toMute = null, toUnmute = null;
            // Only rows whose changed flag is set are sent. For example, of authors A (changed,
            // muted), B (unchanged) and C (changed, unmuted), A goes to toMute and C goes to
            // toUnmute.
            for (MuteActivity$MuteListAdapter$Author author : adapter.authors) {
                if (author.changed) {
                    author.changed = false;
                    if (author.muted) {
                        if (toMute == null) {
                            toMute = new ArrayList<>();
                        }
                        toMute.add(author.mutedAuthor);
                    } else {
                        if (toUnmute == null) {
                            toUnmute = new ArrayList<>();
                        }
                        toUnmute.add(author.mutedAuthor);
                    }
                }
            }

            if (toMute != null) {
                // A null second argument marks global author mutes. The cover stories pass below
                // uses the section identifier instead.
                user.muteAuthors(toMute, null);
            }

            if (toUnmute != null) {
                user.unmuteAuthors(toUnmute, null);
            }
        }

        // Domains are chosen by the muted flag, not by changed. Each unchecked domain's name goes
        // into newMutedDomains, and its row is removed from adapter.domains so a later pause does
        // not resend it. For example, domains a (checked) and b (unchecked) give newMutedDomains
        // [b] and leave domains as [a].
        List<MuteActivity$MuteListAdapter$Domain> oldDomains = new LinkedList<>();
        List<String> newMutedDomains = new LinkedList<>();
        for (MuteActivity$MuteListAdapter$Domain domain : adapter.domains) {
            if (!domain.muted) {
                oldDomains.add(domain);
                newMutedDomains.add(domain.name);
            }
        }
        if (!oldDomains.isEmpty()) {
            adapter.domains.removeAll(oldDomains);
            user.commitStateChange(new User$48(user, newMutedDomains));
        }

        // Same batching as the first author pass, scoped to the identifier the adapter used to
        // read these authors.
        if (adapter.coverStoriesAuthors != null) {
            List<UserState.MutedAuthor> toMute = null, toUnmute = null;
            for (MuteActivity$MuteListAdapter$Author author : adapter.coverStoriesAuthors) {
                if (author.changed) {
                    author.changed = false;
                    if (author.muted) {
                        if (toMute == null) {
                            toMute = new ArrayList<>();
                        }
                        toMute.add(author.mutedAuthor);
                    } else {
                        if (toUnmute == null) {
                            toUnmute = new ArrayList<>();
                        }
                        toUnmute.add(author.mutedAuthor);
                    }
                }
            }

            if (toMute != null) {
                user.muteAuthors(toMute, "auth/flipboard/coverstories");
            }

            if (toUnmute != null) {
                user.unmuteAuthors(toUnmute, "auth/flipboard/coverstories");
            }
        }

        // Set on every pause, whether or not anything changed.
        setResult(RESULT_OK);
    }

    @Override
    public final String getScreenName() {
        return "mute";
    }
}
