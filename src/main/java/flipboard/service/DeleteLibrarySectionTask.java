/*
 * Database task that deletes the single sections row whose id equals the given section's
 * databaseId.
 */
package flipboard.service;

class DeleteLibrarySectionTask extends DatabaseHandler {

    final LoadSectionsTask outer;
    final Section section;

    DeleteLibrarySectionTask(LoadSectionsTask pOuter, Section pSection) {super(); outer = pOuter; section = pSection;}

    @Override
    public final void run() {
        delete("id = ?", new String[]{String.valueOf(section.databaseId)});
    }
}
