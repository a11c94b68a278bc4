/*
 * Rebuilds the user's home, regular and library sections from the user's sections rows. It sorts
 * out duplicates, unreachable private sections and stale library sections along the way. Sections
 * that should be removed are either collected in obsoleteSections for the caller or deleted at
 * once.
 */
package flipboard.service;

import java.util.List;

class LoadSectionsTask extends DatabaseHandler {

    final User user;
    /**
     * Filled here and handed back to the caller, which decides how to delete them.
     */
    final List<Section> obsoleteSections;
    final boolean bigRefresh;

    LoadSectionsTask(User pUser, List<Section> pObsoleteSections, boolean pBigRefresh) {super(); user = pUser; obsoleteSections = pObsoleteSections; bigRefresh = pBigRefresh;}

    @Override
    public final void run() {
        // load sections
        query("SELECT descriptor,sectionId,title,service,image,tocItem,id,pos,remoteId,private,unreadRemoteId,metaData FROM sections WHERE uid = ?", user.uid);
        while (cursor.moveToNext()) {
            // The Section constructor receives this handler, whose cursor is on the current row.
            Section section = new Section(this);
            if (section.isCoverStories()) {
                // Only the first cover-stories row becomes the home section; later ones are
                // ignored and never observed.
                if (user.homeSection != null) {
                    // skip duplicate cover stories sections
                    continue;
                }
                user.homeSection = section;
            } else if (!section.meta.isPlaceHolder && section.tocSection._private && !user.isAccountLinked(section.getService())) {
                // this is a private section, and the user can't access it any more, delete
                obsoleteSections.add(section);
                continue;
            }

            // if the library section hasn't been used within a week, delete it
            if (section.tocSection.isLibrarySection) {
                // The limit is 7 × 24 × 3600 × 1000 ms. For example, a section last updated 8 days
                // ago gives 691200000 ms, which is over the limit, so it is deleted.
                if (System.currentTimeMillis() - section.tocSection.lastUpdated < 604800000L) {
                    user.tempSections.add(section);
                } else {
                    User.log.debug("too long since this library section was used (%d ms), deleting", section.tocSection.lastUpdated);
                    // The delete is queued as its own database task while the load loop continues.
                    FlipboardManager.instance.runDatabaseTask("sections", true, new DeleteLibrarySectionTask(this, section));
                }
            } else {
                user.sections.add(section);
            }
            // Every kept section inherits the caller's decision on whether a full refresh is due.
            section.needsRefresh = bigRefresh;
            // Lets the user react to section messages such as RELOGIN.
            section.addObserver(user.sectionObserver);
        }
        User.log.debug("number of library sections: %d", user.tempSections.size());
    }
}
