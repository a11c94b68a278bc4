/*
 * Database task that deletes the sections rows of every section in the given list, matching each
 * one's databaseId against the id column.
 */
package flipboard.service;

import java.util.List;

class DeleteSectionsTask extends DatabaseHandler {

    final User user;
    final List<Section> sectionIds;

    DeleteSectionsTask(User pUser, List<Section> pSectionIds) {
        super();
        user = pUser;
        sectionIds = pSectionIds;
    }

    @Override
    public final void run() {
        // Issues one delete per section; an empty list deletes nothing.
        for (Section section : sectionIds) {
            delete("id = ?", new String[]{String.valueOf(section.databaseId)});
        }
    }
}
