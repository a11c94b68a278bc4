/*
 * Database task that removes each given account. It deletes the account's row, drops it from the
 * user's account map by key, and announces ACCOUNT_REMOVED on the event bus and to observers.
 */
package flipboard.service;

import java.util.List;

class RemoveAccountsTask extends DatabaseHandler {

    final User user;
    final List<Account> accounts;

    RemoveAccountsTask(User pUser, List<Account> pAccounts) { super(); user = pUser; accounts = pAccounts; }

    @Override
    public final void run() {
        for (Account account : accounts) {
            User.log.info("removing account: %s", account);
            delete("id = ?", new String[]{String.valueOf(account.id)});

            // The in-memory map is keyed by account.getKey(), not by the database id used for the
            // delete.
            user.accounts.remove(account.getKey());

            // One event per account, so removing three accounts sends three notifications.
            user.eventBus.post(new User$UserEvent(User$Message.ACCOUNT_REMOVED, user, null, account));

            user.notifyObservers(User$Message.ACCOUNT_REMOVED, account);
        }
    }
}
