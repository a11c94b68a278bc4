/*
 * State observer attached to the user created at login. When a sync ends, failed or succeeded, it
 * reports login SUCCEEDED to the original caller and broadcasts FLIPBOARD_ACCOUNT_LOGGED_IN with
 * no data.
 */
package flipboard.service;

import flipboard.toolbox.Observer;

class FlipboardManager$17$1 implements Observer {
    final FlipboardManager$17 parent;

    FlipboardManager$17$1(FlipboardManager$17 flipboardManager$17) {
        this.parent = flipboardManager$17;
    }

    @Override
    public final void onNotify(Object sender, Object eventId, Object data) {
        User$Message message = (User$Message) eventId;
        // A failed sync still counts as a successful login; other user messages are ignored.
        if (message == User$Message.SYNC_FAILED || message == User$Message.SYNC_SUCCEEDED) {
            this.parent.observer.onNotify(this.parent.manager, FlipboardManager$LoginMessage.SUCCEEDED, null);
            this.parent.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, null);
        }
    }
}
