package flipboard.activities;

import flipboard.model.UserState;

/**
 * A muted author row. It starts muted; changed tells whether muted differs from what the user's
 * state holds, so onPause sends only real changes.
 */
class MuteActivity$MuteListAdapter$Author {
    final MuteActivity$MuteListAdapter adapter;
    final UserState.MutedAuthor mutedAuthor;
    boolean muted = true;
    boolean changed;

    MuteActivity$MuteListAdapter$Author(MuteActivity$MuteListAdapter adapter, UserState.MutedAuthor mutedAuthor) {
        this.adapter = adapter;
        this.mutedAuthor = mutedAuthor;
    }

    /**
     * The display name, else the user name, else the id.
     */
    final String getDisplayName() {
        if (mutedAuthor.authorDisplayName != null) {
            return mutedAuthor.authorDisplayName;
        }
        return mutedAuthor.authorUsername != null ? mutedAuthor.authorUsername : mutedAuthor.authorID;
    }
}
