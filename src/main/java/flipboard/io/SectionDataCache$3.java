/*
 * Loads a section's cached sidebar groups from the sidebar disk cache, keyed by the section's
 * remote id, and always yields a list: an empty one when the section or id is null or nothing
 * loads.
 */
package flipboard.io;

import flipboard.model.SidebarGroup;
import flipboard.service.Section;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

final class SectionDataCache$3 implements Func1<Section, List<SidebarGroup>> {
	@Override
	@SuppressWarnings("unchecked")
	public final List<SidebarGroup> call(Section section) {
		Type type = new SectionDataCache$3$1(this).getType();
		List<SidebarGroup> sidebar = null;
		if((section != null) && ((section.tocSection.remoteid != null))) {
			sidebar = (List<SidebarGroup>) SectionDataCache.getSidebarCache().load(section.tocSection.remoteid, type);
		}
		if(sidebar == null) {
			sidebar = new ArrayList<>();
		}
		return sidebar;
	}
}
