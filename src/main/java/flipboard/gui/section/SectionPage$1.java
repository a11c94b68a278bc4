package flipboard.gui.section;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import flipboard.util.FlipboardUtil;

/**
 * Opens the web link whose menu item was tapped. The links are keyed by the hash of their title,
 * as the page added them to the toolbar menu.
 */
class SectionPage$1 implements Toolbar.OnMenuItemClickListener {
    final SectionPage page;
    final ArrayMap<Integer, String> urls;

    SectionPage$1(SectionPage page, ArrayMap<Integer, String> urls) {
        this.page = page;
        this.urls = urls;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CharSequence title = item.getTitle();
        String url = title != null ? urls.get(title.toString().hashCode()) : null;
        // Other menu items are left to the other listeners.
        if (url == null) {
            return false;
        }
        FlipboardUtil.openUrl(page.getContext(), url, page.section.getRemoteId());
        return true;
    }
}
