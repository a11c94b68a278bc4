/*
 * Supplies the description for the saved no-URL report: the outer share source, a blank line, then
 * the outer item serialized to JSON.
 */
package flipboard.util;

import flipboard.json.JsonSerializationWrapper;
import flipboard.service.FlCrashListener;

class SocialHelper$7$2 extends FlCrashListener {
    final SocialHelper$7 outer;

    SocialHelper$7$2(SocialHelper$7 outer) {
        this.outer = outer;
    }

    @Override
    public final String getDescription() {
        return "Opened from " + this.outer.shareSource + "\n" + "\n" + JsonSerializationWrapper.toJson(this.outer.item);
    }
}
