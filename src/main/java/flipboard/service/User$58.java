/*
 * Database task that replaces the stored magazines of one kind. It deletes every row for the uid
 * that has the given contributor flag. It then inserts one row per magazine, holding the uid, the
 * flag and the magazine as JSON bytes. Own rows and contributor rows are kept apart, so saving one
 * kind leaves the other kind's rows untouched.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Magazine;

import java.util.List;

class User$58 extends DatabaseHandler {
    final User user;
    final boolean contributor;
    final List magazines;

    User$58(User user, boolean z, List list) {
        this.user = user;
        this.contributor = z;
        this.magazines = list;
    }

    @Override
    public final void run() {
        if (tableExists("magazines")) {
            String[] strArr = new String[2];
            strArr[0] = this.user.uid;
            // The flag is matched as "1" or "0" because SQLite stores the Boolean written by
            // insert as the integer 1 or 0.
            strArr[1] = this.contributor ? "1" : "0";
            delete("uid = ? AND contributor = ?", strArr);
            int size = this.magazines.size();
            for (int i = 0; i < size; i++) {
                Magazine magazine = (Magazine) this.magazines.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", this.user.uid);
                contentValues.put("contributor", Boolean.valueOf(this.contributor));
                contentValues.put("descriptor", JsonSerializationWrapper.toJsonBytes(magazine));
                insert(contentValues);
            }
            return;
        }
        User.log.error("Unable to save magazines because table doesn't exist");
    }
}
