package flipboard.io;

import flipboard.json.TypeDescriptor;
import flipboard.model.FeedItem;

import java.util.List;

/**
 * Carries the element type of the cached item lists, so they read back as feed items.
 */
final class SectionDataCache$1 extends TypeDescriptor<List<FeedItem>> {
}
