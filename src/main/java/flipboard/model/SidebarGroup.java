package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group of sidebar content sent with a section feed (a pagebox, metrics, suggested follows).
 * The items of a group can arrive later in their own "group" sidebar item.
 */
public class SidebarGroup extends JsonSerializable {
    private static final String STYLE_PAGEBOX = "pagebox";

    public String groupId;
    public String title;
    public String description;
    public String usageType;
    public String impressionValue;
    public List<FeedItem> items;
    public List<Metric> metrics;
    public List<SidebarGroup$RenderHints> renderHints;

    /**
     * Never null; an empty list when no items have arrived.
     */
    public List<FeedItem> getItems() {
        return items != null ? items : Collections.<FeedItem>emptyList();
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public void clearItems() {
        items = null;
    }

    /**
     * A null list adds nothing.
     */
    public void addItems(List<FeedItem> newItems) {
        if (newItems != null) {
            if (items == null) {
                items = new ArrayList<>(newItems.size());
            }
            items.addAll(newItems);
        }
    }

    /**
     * The hints for showing the group as a pagebox, or null when it has none.
     */
    public SidebarGroup$RenderHints getPageboxHints() {
        if (renderHints != null) {
            for (SidebarGroup$RenderHints hints : renderHints) {
                if (STYLE_PAGEBOX.equalsIgnoreCase(hints.style)) {
                    return hints;
                }
            }
        }
        return null;
    }

    /**
     * Two groups that are shown as pageboxes on the same page index take the same place.
     */
    public boolean samePage(SidebarGroup other) {
        SidebarGroup$RenderHints hints = getPageboxHints();
        SidebarGroup$RenderHints otherHints = other.getPageboxHints();
        return hints != null && otherHints != null && hints.pageIndex == otherHints.pageIndex;
    }

    /**
     * Navigation source for sections opened from a pagebox, e.g. "pagebox_suggested_follows".
     */
    public static String getPageboxNavFrom(String usageType) {
        return usageType != null ? STYLE_PAGEBOX + "_" + usageType : STYLE_PAGEBOX;
    }
}
