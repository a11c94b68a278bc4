/*
 * Runnable that calls fetch(false) on the section it was built with, when it is run.
 */
package flipboard.service;

public class User$53 implements Runnable {
    final User user;
    final Section section;

    public User$53(User user, Section section) {
        this.user = user;
        this.section = section;
    }

    @Override
    public void run() {
        this.section.fetch(false);
    }
}
