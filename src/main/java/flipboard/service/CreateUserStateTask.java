package flipboard.service;

import android.content.ContentValues;

/**
 * Makes sure the userstate table has a row for this uid. An existing row is left untouched.
 */
class CreateUserStateTask extends DatabaseHandler {

    final User user;

    CreateUserStateTask(User pUser) {super(); user = pUser;}

    @Override
    public final void run() {
        // create a row for this user if needed
        query("select uid from userstate where uid = ?", user.uid);
        if (!cursor.moveToNext()) {
            // create a row for this user
            ContentValues values = new ContentValues();
            values.put("uid", user.uid);
            insert(values);
            User.log.info("created userstate for uid=%s", user.uid);
        }
    }
}
