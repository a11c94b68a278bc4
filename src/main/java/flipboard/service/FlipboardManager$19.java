package flipboard.service;

/**
 * Flap has reset the user: the local user is signed out and the app starts over.
 */
class FlipboardManager$19 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$19(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public void run() {
        this.manager.signOut(this.manager.currentActivity);
    }
}
