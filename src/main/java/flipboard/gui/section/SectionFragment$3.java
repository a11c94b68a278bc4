package flipboard.gui.section;

import flipboard.toolbox.AppStateHelper$Message;
import flipboard.toolbox.Observer;

/**
 * Reacts only to the app going to the background: the view period ends with "background" as the
 * next nav_from.
 */
class SectionFragment$3 implements Observer {
    final SectionFragment fragment;

    SectionFragment$3(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNotify(Object sender, Object message, Object arg) {
        if (((AppStateHelper$Message) message) == AppStateHelper$Message.BACKGROUNDED) {
            fragment.logViewed("background");
        }
    }
}
