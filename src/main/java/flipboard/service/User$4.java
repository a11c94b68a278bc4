/*
 * Database task that writes the given uid into the row of every section the user holds, matching
 * rows by databaseId. Each row's result is logged on its own, so a failed update does not stop the
 * remaining rows.
 */
package flipboard.service;

import android.content.ContentValues;

class User$4 extends DatabaseHandler {
    final User user;
    final String uid;

    User$4(User user, String str) {
        this.user = user;
        this.uid = str;
    }

    @Override
    public final void run() {
        // The same values and the same argument array serve every row, because only the id changes
        // from one update to the next.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", this.uid);
        String[] strArr = new String[1];
        for (Section section : this.user.sections) {
            strArr[0] = String.valueOf(section.databaseId);
            if (update(contentValues, "id = ?", strArr)) {
                User.log.info("update user for section %s", section.getTitle());
            } else {
                User.log.warn("failed to update section uid: %s", this.uid);
            }
        }
    }
}
