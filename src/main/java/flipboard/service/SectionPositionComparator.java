/*
 * Orders sections by ascending position, by subtracting the positions; for example, 2 and 5 give
 * -3.
 */
package flipboard.service;

import java.util.Comparator;

class SectionPositionComparator implements Comparator<Section> {

    final User user;

    SectionPositionComparator(User pUser) {super(); user = pUser;}

    @Override
    public int compare(Section left, Section right) {
        return left.position - right.position;
    }
}
