/*
 * Loads the user's accounts, magazines and sections, in that order. It makes sure a home section
 * exists at position 0, deletes sections flagged as obsolete, and then announces SECTIONS_CHANGED
 * on the event bus and to observers. Section loading shares obsoleteSections with
 * LoadSectionsTask, which fills the list for this method to delete.
 */
package flipboard.service;

import java.util.ArrayList;
import java.util.List;

class LoadUserDataRunnable implements Runnable {

    final User user;
    final boolean skipMagazines;

    LoadUserDataRunnable(User pUser, boolean pSkipMagazines) {this.user = pUser; skipMagazines = pSkipMagazines;}

    @Override
    public void run() {
        // load accounts
        user.manager.runDatabaseTask("accounts", true, new User$8(user));
        User.log.debug("Loaded %,d accounts from database", user.accounts.size());

        // load magazines
        if (!skipMagazines) {
            // Without skipMagazines, magazines load in the background through User$54; with it,
            // they are read from the database on this thread.
            FlipboardManager.instance.runInBackground("User:loadMagazines", new User$54(user));
        } else {
            user.loadMagazinesFromDatabase();
        }

        // load sections
        List<Section> obsoleteSections = new ArrayList<>();
        FlipboardManager manager = FlipboardManager.instance;
        // sections need a refresh if the last one was at least 10 minutes ago
        boolean bigRefresh = System.currentTimeMillis() - user.lastUserStateTime >= 600000;
        manager.runDatabaseTask("sections", true, new LoadSectionsTask(user, obsoleteSections, bigRefresh));
        User.log.debug("Loaded %d sections from database: coverStories = %s", user.sections.size(), user.homeSection);

        // create cover stories section if needed
        if (user.homeSection == null) {
            // no stored info for cover stories
            user.homeSection = new Section("auth/flipboard/coverstories", "Cover Stories", "", "", false);
            // The home section object exists right away; adding it through addSection happens in
            // the background.
            manager.runInBackground("User:loadSections", new CoverStoriesRunnable(user));
            user.homeSection.needsRefresh = true;
        }

        user.sortSections();

        // For example, if the home section sits at position 3 of 5, it moves to index 0 and all
        // sections are renumbered 0 to 4 in list order.
        if (user.homeSection.position != 0) {
            user.sections.remove(user.homeSection);
            user.sections.add(0, user.homeSection);

            int index = 0;
            for (Section section : user.sections) {
                section.position = index++;
            }
        }

        // delete obsolete sections
        if (obsoleteSections.size() > 0) {
            // Deletes the rows collected by LoadSectionsTask, and commitStateChange(null) follows
            // only when any were found.
            manager.runDatabaseTask("sections", true, new DeleteSectionsTask(user, obsoleteSections));

            user.commitStateChange(null);
        }
        // Fires even if nothing changed, so listeners always see the freshly loaded list.
        user.eventBus.post(new User$UserEvent(User$Message.SECTIONS_CHANGED, user, null, null));
        user.notifyObservers(User$Message.SECTIONS_CHANGED, user);
    }
}
