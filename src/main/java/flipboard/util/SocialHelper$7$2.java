package flipboard.util;

import flipboard.json.JsonSerializationWrapper;
import flipboard.service.FlCrashListener;

/**
 * Extra report text: the share source, a blank line, then the item serialized as JSON.
 */
class SocialHelper$7$2 extends FlCrashListener {
    final SocialHelper$7 this$0;

    SocialHelper$7$2(SocialHelper$7 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final String getDescription() {
        return "Opened from " + this.this$0.val$shareSource + "\n" + "\n" + JsonSerializationWrapper.toJson(this.this$0.val$item);
    }
}
