/*
 * Runnable that hands the reorder in User$37$1 to the user's commitStateChange, carrying the two
 * indexes it was built with.
 */
package flipboard.service;

class User$37 implements Runnable {
    final User user;
    final int fromIndex;
    final int toIndex;

    User$37(User user, int i, int i2) {
        this.user = user;
        this.fromIndex = i;
        this.toIndex = i2;
    }

    @Override
    public void run() {
        this.user.commitStateChange(new User$37$1(this));
    }
}
