/*
 * Database task that reads every magazine row for the user's uid and sorts the rows into two
 * caller-owned lists, contributor magazines and own magazines, by the contributor column. If the
 * magazines table does not exist, it logs an error and adds nothing.
 */
package flipboard.service;

import flipboard.model.Magazine;

import java.util.List;

class User$55 extends DatabaseHandler {
    final User user;
    final List contributorMagazines;
    final List ownMagazines;

    User$55(User user, List list, List list2) {
        this.user = user;
        this.contributorMagazines = list;
        this.ownMagazines = list2;
    }

    @Override
    public final void run() {
        if (tableExists("magazines")) {
            // The rows are ordered by contributor and then by id, so each list keeps ascending
            // database id order.
            query("SELECT * FROM MAGAZINES WHERE uid = ? ORDER BY contributor ASC, id ASC", this.user.uid);
            while (this.cursor.moveToNext()) {
                Magazine magazine = Magazine.magazineFromDatabaseHandler(this);
                if (getBoolean("contributor")) {
                    this.contributorMagazines.add(magazine);
                } else {
                    this.ownMagazines.add(magazine);
                }
            }
            return;
        }
        User.log.error("Unable to load magazines because table doesn't exist");
    }
}
