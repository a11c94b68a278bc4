/*
 * Saves the user's state as JSON, together with the pending-change time in seconds. It updates the
 * existing userstate row, or inserts one when no row matches the uid.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class SaveUserStateTask extends DatabaseHandler {

    final User user;

    SaveUserStateTask(User pUser) {super(); user = pUser;}

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("state", JsonSerializationWrapper.toJsonBytes(user.userState));
        values.put("syncNeeded", user.lastChangeTime / 1000);
        // A false result from update is taken to mean no row exists, so the row is inserted
        // together with its uid.
        if (update(values, "uid = ?", new String[]{user.uid})) {
            User.log.info("updated user state in db");
        } else {
            // user not in db, insert
            values.put("uid", user.uid);
            insert(values);
            User.log.info("inserted user state in db");
        }
    }
}
