/*
 * Waits for a user sync to end, treating SYNC_FAILED the same as SYNC_SUCCEEDED. It then reports
 * login SUCCEEDED to the wrapped observer and broadcasts FLIPBOARD_ACCOUNT_LOGGED_IN with no data.
 */
package flipboard.service;

import flipboard.toolbox.Observer;

class FlipboardManager$18 implements Observer {
    final FlipboardManager manager;
    final Observer observer;

    FlipboardManager$18(FlipboardManager flipboardManager, Observer observer) {
        this.manager = flipboardManager;
        this.observer = observer;
    }

    @Override
    public final void onNotify(Object sender, Object eventId, Object data) {
        // eventId must be a User$Message; any other type throws ClassCastException.
        User$Message message = (User$Message) eventId;
        if (message == User$Message.SYNC_FAILED || message == User$Message.SYNC_SUCCEEDED) {
            this.observer.onNotify(this.manager, FlipboardManager$LoginMessage.SUCCEEDED, null);
            this.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, null);
        }
    }
}
