/*
 * Orders sections by title ignoring case, so "apple" sorts before "Banana"; setSections only
 * passes sections whose title is non-null.
 */
package flipboard.gui.personal;

import flipboard.service.Section;

import java.util.Comparator;

class TocDrawerListFragment$SectionAdapter$1 implements Comparator<Section> {
    final TocDrawerListFragment$SectionAdapter adapter;

    TocDrawerListFragment$SectionAdapter$1(TocDrawerListFragment$SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Section lhs, Section rhs) {
        return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
    }
}
