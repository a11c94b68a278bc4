/*
 * Header row for one topic group: copies the group's title, subtitle, footer and show-all flag
 * when built and reports view type 0.
 */
package flipboard.gui.firstrun;

public class RelatedTopicsPickerList$CategoryHeaderRow implements RelatedTopicsPickerList$ItemRow {
    String title;
    String subtitle;
    String footer;
    boolean showAll;

    RelatedTopicsPickerList$CategoryHeaderRow(RelatedTopicsPickerList$Group group) {
        title = group.title;
        subtitle = group.subtitle;
        footer = group.footer;
        showAll = group.showAll;
    }

    @Override
    public final int getViewType() {
        return 0;
    }
}
