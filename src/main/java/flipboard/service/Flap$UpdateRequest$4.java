package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;

/**
 * Attaches the local copy of an abbreviated item, whose type is missing, to the crash report.
 */
class Flap$UpdateRequest$4 extends FlCrashListener {
    final Flap$UpdateRequest request;
    final FeedItem item;

    Flap$UpdateRequest$4(Flap$UpdateRequest request, FeedItem item) {
        this.request = request;
        this.item = item;
    }

    @Override
    public final String getDescription() {
        return "Item with null type: " + JsonSerializationWrapper.toJson(item);
    }
}
