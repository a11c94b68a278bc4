/*
 * Exercises UserState's mute and unmute with authors built by a small helper. It checks the
 * boolean each call returns for change or no change, and how isAuthorMuted matches authors: by id,
 * by username when the id is null, in one section, or everywhere when the section is null.
 */
package flipboard.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** Muting authors, everywhere or in one section, as the mute and unmute actions change user state. */
public class UserStateTest {

    private static UserState.MutedAuthor author(String id, String username) {
        UserState.MutedAuthor author = new UserState.MutedAuthor();
        author.authorID = id;
        author.authorUsername = username;
        return author;
    }

    @Test
    public void mutingEverywhereOrInOneSection() {
        UserState state = new UserState();
        List<UserState.MutedAuthor> dan = Collections.singletonList(author("7", "dan"));
        assertTrue(state.muteAuthors(dan, "flipboard/topic/science"));
        assertFalse("already muted there", state.muteAuthors(dan, "flipboard/topic/science"));
        // Matching uses the id alone, so a query author with no username still counts as muted,
        // but only in the section given.
        assertTrue(state.isAuthorMuted(author("7", null), "flipboard/topic/science"));
        assertFalse(state.isAuthorMuted(author("7", null), "flipboard/topic/travel"));

        // without an id the username decides
        List<UserState.MutedAuthor> eve = Collections.singletonList(author(null, "eve"));
        // A null section mutes everywhere, so the author counts as muted in the travel topic too.
        assertTrue(state.muteAuthors(eve, null));
        assertTrue(state.isAuthorMuted(author(null, "eve"), "flipboard/topic/travel"));
        assertTrue(state.unmuteAuthors(eve, null));
        assertFalse(state.isAuthorMuted(author(null, "eve"), null));
        // Unmuting in a section where that author was never muted returns false.
        assertFalse("nothing muted in that section", state.unmuteAuthors(dan, "flipboard/topic/travel"));
    }
}
