package flipboard.io;

import flipboard.json.TypeDescriptor;
import flipboard.model.SidebarGroup;

import java.util.List;

/**
 * Carries the element type of the cached sidebar lists, so they read back as sidebar groups.
 */
final class SectionDataCache$3$1 extends TypeDescriptor<List<SidebarGroup>> {
    final SectionDataCache$3 outer;

    SectionDataCache$3$1(SectionDataCache$3 outer) {
        this.outer = outer;
    }
}
