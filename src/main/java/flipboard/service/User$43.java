/*
 * Database task that deletes the row whose id equals the section's databaseId.
 */
package flipboard.service;

class User$43 extends DatabaseHandler {
    final User user;
    final Section section;

    User$43(User user, Section section) {
        this.user = user;
        this.section = section;
    }

    @Override
    public final void run() {
        delete("id = ?", new String[]{String.valueOf(this.section.databaseId)});
    }
}
