/*
 * Adapts SectionDataCache.getItems to an Rx Func1, so a stream of sections can be mapped to their
 * cached feed items.
 */
package flipboard.io;

import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.List;

import rx.functions.Func1;

/**
 * Loads a section's cached items; never null.
 */
final class SectionDataCache$2 implements Func1<Section, List<FeedItem>> {
    @Override
    public final List<FeedItem> call(Section section) {
        return SectionDataCache.getItems(section);
    }
}
