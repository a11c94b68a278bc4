/*
 * Relays user events to the manager's sectionsBus. Section changes, added and removed accounts,
 * and magazine changes are re-sent as the matching SectionsAndAccountMessage, and every other
 * User$Message is dropped.
 */
package flipboard.service;

import flipboard.toolbox.Observer;

class FlipboardManager$23 implements Observer {
    final FlipboardManager manager;

    FlipboardManager$23(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public final void onNotify(Object sender, Object eventId, Object data) {
        User$Message message = (User$Message) eventId;
        // A null message here throws NullPointerException, as switch does on a null enum.
        switch (message) {
            case SECTIONS_CHANGED:
                // SECTIONS_CHANGED is broadcast with null data; the other three cases pass the
                // event's data on unchanged.
                this.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.SECTIONS_CHANGED, null);
                return;
            case ACCOUNT_ADDED:
                FlipboardManager.log.debug("ACCOUNT_ADDED received in FlipboardManager %s", data);
                this.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.ADD_ACCOUNT, data);
                return;
            case ACCOUNT_REMOVED:
                FlipboardManager.log.debug("ACCOUNT_REMOVED received in FlipboardManager %s", data);
                this.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.REMOVE_ACCOUNT, data);
                return;
            case MAGAZINES_CHANGED:
                this.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.MAGAZINES_CHANGED, data);
                return;
            default:
                return;
        }
    }
}
