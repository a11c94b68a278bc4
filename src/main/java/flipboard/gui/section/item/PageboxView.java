package flipboard.gui.section.item;

import flipboard.model.SidebarGroup;

/**
 * An item view that shows a pagebox: a sidebar group of suggestions placed on its own page.
 */
public interface PageboxView extends SectionViewHolder {
    void setPagebox(SidebarGroup pagebox);
}
