/*
 * Rewrites an existing sections row from the section's current descriptor, position and meta,
 * found by databaseId. It also nulls out the row's other columns. It logs the elapsed time since
 * startTime when the update matches a row.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class UpdateSectionTask extends DatabaseHandler {

    final User user;
    final Section section;
    final long startTime;

    UpdateSectionTask(User pUser, Section pSection, long pStartTime) {super(); user = pUser; section = pSection; startTime = pStartTime;}

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("descriptor", JsonSerializationWrapper.toJsonBytes(section.tocSection));
        values.put("pos", section.position);
        values.put("metaData", JsonSerializationWrapper.toJsonBytes(section.getMeta()));
        // The modified flag is cleared as soon as the values are built, before the update runs,
        // even if no row matches.
        section.getMeta().modified = false;

        // clear the other columns
        values.put("items", (byte[]) null);
        values.put("sectionId", (byte[]) null);
        values.put("title", (byte[]) null);
        values.put("service", (byte[]) null);
        values.put("image", (byte[]) null);
        values.put("remoteId", (byte[]) null);
        values.put("unreadRemoteId", (byte[]) null);
        values.put("private", (byte[]) null);
        values.put("unreadRemoteId", (byte[]) null);
        values.put("tocItem", (byte[]) null);

        if (update(values, "id = ?", new String[]{String.valueOf(section.databaseId)})) {
            // For example, a startTime taken 250 ms earlier logs 250 ms; "no" is logged when the
            // section has no items.
            User.log.info("Saved section %s, %s items: %,d ms", section.getTitle(), (section.items == null ? "no" : section.items.size()), System.currentTimeMillis() - startTime);
        }
    }
}
