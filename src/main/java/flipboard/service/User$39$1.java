/*
 * Database task that writes each section's current position into the pos column of its row,
 * matched by databaseId. Each row that is updated gets a log line.
 */
package flipboard.service;

import android.content.ContentValues;

import java.util.List;

class User$39$1 extends DatabaseHandler {
    final User$39 outer;

    User$39$1(User$39 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // The single slot of this one argument array is overwritten for each section before its
        // update.
        String[] strArr = new String[1];
        for (Section section : (List<Section>) this.outer.sections) {
            strArr[0] = String.valueOf(section.databaseId);
            ContentValues contentValues = new ContentValues();
            contentValues.put("pos", Integer.valueOf(section.position));
            if (update(contentValues, "id = ?", strArr)) {
                User.log.info("set db section pos: %s: %d ", section.getTitle(), Integer.valueOf(section.position));
            }
        }
    }
}
