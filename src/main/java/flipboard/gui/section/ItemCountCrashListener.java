/*
 * Supplies the description saved with an exception when a SectionPage has more items than item
 * view holders: the page's items as JSON, followed by both counts captured when the listener was
 * built.
 */
package flipboard.gui.section;

import flipboard.json.JsonSerializationWrapper;
import flipboard.service.FlCrashListener;

class ItemCountCrashListener extends FlCrashListener {
    final SectionPage page;
    final int itemCount;
    final int holderCount;

    ItemCountCrashListener(SectionPage page, int itemCount, int holderCount) {
        this.page = page;
        this.itemCount = itemCount;
        this.holderCount = holderCount;
    }

    @Override
    public final String getDescription() {
        return JsonSerializationWrapper.toJson(page.items) + "\n\n" +
                "number of items = " + itemCount + "\n" +
                "number of itemViewHolders = " + holderCount;
    }
}
