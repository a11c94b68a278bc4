/*
 * Runnable that queues User$39$1 as a database task on the sections table for the list of sections
 * passed in.
 */
package flipboard.service;

import java.util.List;

class User$39 implements Runnable {
    final User user;
    final List sections;

    User$39(User user, List list) {
        this.user = user;
        this.sections = list;
    }

    @Override
    public void run() {
        this.user.manager.runDatabaseTask("sections", true, new User$39$1(this));
    }
}
