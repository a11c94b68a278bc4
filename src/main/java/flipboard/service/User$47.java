/*
 * Runnable that posts a new SourceMuted event on the user's section bus, as User$45 does.
 */
package flipboard.service;

import flipboard.gui.section.SectionFragment$SourceMuted;

public class User$47 implements Runnable {
    final User user;

    public User$47(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        this.user.sectionBus.post(new SectionFragment$SourceMuted());
    }
}
