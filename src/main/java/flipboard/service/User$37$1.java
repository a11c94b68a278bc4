/*
 * State change that moves one section from fromIndex to toIndex in the user's list and then saves
 * the new order.
 */
package flipboard.service;

class User$37$1 implements User$StateChanger {
    final User$37 outer;

    User$37$1(User$37 outer) {
        this.outer = outer;
    }

    @Override
    public final boolean changeState() {
        // An index at or past the end leaves the list untouched and returns false, so nothing is
        // committed.
        if (this.outer.fromIndex >= this.outer.user.sections.size() || this.outer.toIndex >= this.outer.user.sections.size()) {
            return false;
        }
        Section section = this.outer.user.sections.remove(this.outer.fromIndex);
        // toIndex applies to the list after removal, so moving 0 to 2 in [A,B,C] gives [B,C,A].
        this.outer.user.sections.add(this.outer.toIndex, section);
        this.outer.user.saveSections(this.outer.user.sections, true);
        return true;
    }
}
