/*
 * Runs on the UI thread after a SECTIONS_CHANGED notice: it reloads the grid from the given user's
 * sections, then refreshes the stale sections in view.
 */
package flipboard.gui.personal;

import flipboard.service.User;

class TocGridFragment$4 implements Runnable {
    final TocGridFragment fragment;
    final User user;

    TocGridFragment$4(TocGridFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        this.fragment.updateSections(this.user.sections);
        this.fragment.refreshSections(false);
    }
}
