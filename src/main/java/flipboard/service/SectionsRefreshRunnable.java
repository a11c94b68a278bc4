package flipboard.service;

/**
 * Does no work itself and queues a task under the "sections" name.
 */
class SectionsRefreshRunnable implements Runnable {

    final User user;

    SectionsRefreshRunnable(User pUser) {this.user = pUser;}

    @Override
    public void run() {
        user.manager.execute("sections", new User$36(user));
    }
}
