/*
 * Database task that loads each account row for the user's uid into the accounts map by key. A
 * later row with the same key replaces an earlier one.
 */
package flipboard.service;

class User$8 extends DatabaseHandler {
    final User user;

    User$8(User user) {
        this.user = user;
    }

    @Override
    public final void run() {
        query("SELECT * FROM ACCOUNTS where uid = ?", this.user.uid);
        while (this.cursor.moveToNext()) {
            Account account = new Account(this);
            this.user.accounts.put(account.getKey(), account);
        }
    }
}
