/*
 * Database task that sets the items column to null in every row of the handler's table. It logs a
 * warning when no row is changed.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.util.Log;

class User$36 extends DatabaseHandler {
    final User user;

    User$36(User user) {
        this.user = user;
    }

    @Override
    public final void run() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("items", (byte[]) null);
        // update returns the number of rows it changed, so zero here means nothing was cleared.
        if (this.db.update(this.tableName, contentValues, null, null) <= 0) {
            Log.mainLog.warn("Unable to clear old item storage");
        }
    }
}
