/*
 * Runnable that reloads the user's magazines from the database. It then announces
 * MAGAZINES_CHANGED, with the magazines list, on the event bus and to observers.
 */
package flipboard.service;

class User$54 implements Runnable {
    final User user;

    User$54(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        this.user.loadMagazinesFromDatabase();
        this.user.eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, this.user, null, null));
        this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, this.user.magazines);
    }
}
