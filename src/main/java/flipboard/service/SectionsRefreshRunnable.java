package flipboard.service;

/**
 * Runs the task that clears the stored items of the "sections" table.
 */
class SectionsRefreshRunnable implements Runnable {

    final User user;

    SectionsRefreshRunnable(User pUser) {this.user = pUser;}

    @Override
    public void run() {
        user.manager.runDatabaseTask("sections", new User$36(user));
    }
}
