/*
 * Observer for the pagination item stream whose only added behaviour is error reporting; a failure
 * is wrapped and reported as a warning.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;

import java.util.List;

class SectionFragment$32 extends ObserverAdapter<List<FeedItem>> {
    final SectionFragment fragment;

    SectionFragment$32(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void onError(Throwable th) {
        // The message names the original exception type and keeps it as the cause, e.g. an
        // IOException becomes "IOException during pagination".
        FlipboardUtil.reportError(new RuntimeException(Format.format("%s during pagination", th.getClass().getSimpleName()), th), FlipboardUtil$ErrorSeverity.WARNING, null);
    }
}
