/*
 * Places a section in the user's list, or in the separate library list, as one state change. The
 * position rule is: the home section always gets 0, a positive index is used as given, and any
 * other index appends at the end.
 */
package flipboard.service;

class AddSectionStateChanger implements User$StateChanger {

    final User user;
    final Section section;
    final int index;

    AddSectionStateChanger(User pUser, Section pSection, int pIndex) {
        user = pUser;
        section = pSection;
        index = pIndex;
    }

    @Override
    public final boolean changeState() {
        int position;
        // Identity comparison: only the exact home section object is pinned to the front.
        if (section == user.homeSection) {
            position = 0;
        } else if (index > 0) {
            position = index;
        } else {
            // append at the end
            position = user.sections.size();
        }

        // library sections are kept apart from the user's sections
        if(section.tocSection.isLibrarySection) {
            user.tempSections.add(section);
        } else {
            // List insertion needs position <= user.sections.size(), or it throws
            // IndexOutOfBoundsException.
            user.sections.add(position, section);
        }
        // The computed position is stored even for a library section that was not inserted into
        // user.sections.
        section.position = position;
        return true;
    }
}
