/*
 * Runnable that posts a new SectionFragment$SourceMuted event on the user's section bus.
 */
package flipboard.service;

import flipboard.gui.section.SectionFragment$SourceMuted;

class User$45 implements Runnable {
    final User user;

    User$45(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        this.user.sectionBus.post(new SectionFragment$SourceMuted());
    }
}
