/*
 * Database task that stores the user's pending-change time in the userstate row, in whole seconds.
 */
package flipboard.service;

import android.content.ContentValues;

class SaveSyncNeededTask extends DatabaseHandler {

    final User user;

    SaveSyncNeededTask(User pUser) { super(); user = pUser; }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        // A zero lastChangeTime stores 0, which LoadUserStateTask reads as nothing pending.
        values.put("syncNeeded", (user.lastChangeTime / 1000));
        update(values, "uid = ?", new String[]{user.uid});
    }
}
