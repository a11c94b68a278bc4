/*
 * Database task that deletes the rows whose uid column equals the given user's id from this
 * handler's table and logs how many were removed.
 */
package flipboard.service;

class FlipboardManager$24 extends DatabaseHandler {
    final FlipboardManager manager;
    final User user;

    FlipboardManager$24(FlipboardManager flipboardManager, User user) {
        this.manager = flipboardManager;
        this.user = user;
    }

    @Override
    public final void run() {
        // The uid goes in the argument array that fills the placeholder; the count returned is
        // logged with the user and table name.
        int rowsDeleted = delete("uid = ?", new String[]{this.user.uid});
        FlipboardManager.log.info("Deleted %d rows for user %s from table %s", Integer.valueOf(rowsDeleted), this.user, this.tableName);
    }
}
