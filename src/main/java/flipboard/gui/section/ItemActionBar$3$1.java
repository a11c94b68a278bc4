package flipboard.gui.section;

import flipboard.io.NetworkManager;

/**
 * Failure toast for creating the "Picks" magazine. It shows one message when offline and another
 * when online.
 */
class ItemActionBar$3$1 implements Runnable {
    final ItemActionBar$3 parent;

    ItemActionBar$3$1(ItemActionBar$3 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        String toastText;
        if (!NetworkManager.instance.isOnline()) {
            toastText = parent.activity.getString(2131427666);
        } else {
            toastText = parent.activity.getString(2131427665);
        }
        parent.activity.getToast().show(2130837956, toastText);
    }
}
