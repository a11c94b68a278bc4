/*
 * Database task that stores an account and announces it. An account already held under the same
 * key has its row updated and keeps its id and meta. A new account is inserted and takes the
 * returned row id. Afterwards the meta modified flag is cleared, ACCOUNT_ADDED goes to the event
 * bus and observers, and the user's sections are updated for the account.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class User$9 extends DatabaseHandler {
    final User user;
    final Account updatedAccount;

    User$9(User user, Account account) {
        this.user = user;
        this.updatedAccount = account;
    }

    @Override
    public final void run() {
        ContentValues contentValues = new ContentValues();
        Account account = this.user.accounts.get(this.updatedAccount.getKey());
        contentValues.put("uid", this.user.uid);
        contentValues.put("descriptor", JsonSerializationWrapper.toJsonBytes(this.updatedAccount.userInfo));
        // These separate account columns are set to null; only descriptor and metaData carry data.
        contentValues.put("service", (byte[]) null);
        contentValues.put("serviceId", (byte[]) null);
        contentValues.put("name", (byte[]) null);
        contentValues.put("screenName", (byte[]) null);
        contentValues.put("email", (byte[]) null);
        contentValues.put("image", (byte[]) null);
        contentValues.put("profile", (byte[]) null);
        // metaData is serialized before meta is replaced by the stored account's meta below, so
        // the row receives the incoming meta.
        contentValues.put("metaData", JsonSerializationWrapper.toJsonBytes(this.updatedAccount.meta));
        if (account != null) {
            this.updatedAccount.id = account.id;
            this.updatedAccount.meta = account.meta;
            // Nothing changed, so nothing to store or announce
            if (!this.updatedAccount.meta.modified && account.equals(this.updatedAccount)) {
                return;
            }
            update(contentValues, "id = ?", new String[]{String.valueOf(account.id)});
            User.log.info("Updated account: %s:%s", this.updatedAccount.getService(), Integer.valueOf(account.id));
            this.user.accounts.put(this.updatedAccount.getKey(), this.updatedAccount);
        } else {
            this.updatedAccount.id = insert(contentValues);
            if (this.updatedAccount.id >= 0) {
                User.log.debug("added account: %s", this.updatedAccount);
            }
            this.user.accounts.put(this.updatedAccount.getKey(), this.updatedAccount);
        }
        this.updatedAccount.meta.modified = false;
        this.user.eventBus.post(new User$UserEvent(User$Message.ACCOUNT_ADDED, this.user, null, this.updatedAccount));
        this.user.notifyObservers(User$Message.ACCOUNT_ADDED, this.updatedAccount);
        this.user.updateSectionsForAccount(this.updatedAccount);
    }
}
