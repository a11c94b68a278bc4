/*
 * Section observer that waits for an end message, then removes itself so it acts once and shows
 * the invite-accepted dialog through the parent's showInviteDialog.
 */
package flipboard.gui.section;

import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.toolbox.Observer;

class SectionFragment$13$1 implements Observer {
    final SectionFragment$13 parent;

    SectionFragment$13$1(SectionFragment$13 parent) {
        this.parent = parent;
    }

    @Override
    public final void onNotify(Object sender, Object msg, Object old) {
        Section section = (Section) sender;
        if (((Section$Message) msg).isEndMessage()) {
            section.removeObserver(this);
            parent.showInviteDialog();
        }
    }
}
