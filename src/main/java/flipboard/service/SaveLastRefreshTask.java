/*
 * Database task that writes the user's last refresh time into the userstate row, converted from
 * milliseconds to seconds.
 */
package flipboard.service;

import android.content.ContentValues;

class SaveLastRefreshTask extends DatabaseHandler {

    final User user;

    SaveLastRefreshTask(User pUser) {super(); user = pUser;}

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        // Integer division drops the remainder; for example, 1234567 ms is stored as 1234.
        values.put("lastRefresh", user.lastUserStateTime / 1000);
        update(values, "uid = ?", new String[]{user.uid});
    }
}
