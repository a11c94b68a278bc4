/*
 * State change that passes every section in the user's list to removeSection and reports success.
 */
package flipboard.service;

class RemoveAllSectionsStateChanger implements User$StateChanger {

    final User user;

    RemoveAllSectionsStateChanger(User pUser) {super(); user = pUser;}

    @Override
    public final boolean changeState() {
        // Walks from the last index down, so if removeSection drops the entry from user.sections,
        // the indices still to visit stay valid.
        for (int i = user.sections.size(); --i >= 0; ) {
            Section section = user.sections.get(i);
            user.removeSection(section);
        }
        return true;
    }
}
