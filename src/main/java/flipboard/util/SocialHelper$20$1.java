/*
 * Runs on the UI thread after an item is removed from a magazine and posts an ItemHidden event
 * with the source-muted message to the current user's sectionBus.
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.gui.section.SectionFragment$ItemHidden;
import flipboard.service.FlipboardManager;

class SocialHelper$20$1 implements Runnable {
    final SocialHelper$20 outer;

    SocialHelper$20$1(SocialHelper$20 anonymousClass20) {
        this.outer = anonymousClass20;
    }

    @Override
    public void run() {
        FlipboardManager.instance.user.sectionBus.post(new SectionFragment$ItemHidden(this.outer.item, R.string.item_hidden_source_muted));
    }
}
