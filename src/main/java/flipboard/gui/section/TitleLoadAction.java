/*
 * Receives the Boolean from bindTitleImage's subsection load on the main thread and shows the
 * dropdown icon only when it is true. When true, the title view also gets a background matching
 * whether the page's toolbar is inverted.
 */
package flipboard.gui.section;

import android.view.View;
import android.widget.ImageView;

import flipboard.app.R;

import rx.functions.Action1;

class TitleLoadAction implements Action1<Boolean> {
    final SectionPage page;
    final ImageView logoView;
    final View titleView;

    TitleLoadAction(SectionPage page, ImageView logoView, View titleView) {
        this.page = page;
        this.logoView = logoView;
        this.titleView = titleView;
    }

    @Override
    public void call(Boolean result) {
        logoView.setVisibility(result ? View.VISIBLE : View.GONE);
        if (result) {
            titleView.setBackgroundResource(page.header.getToolbar().isInverted() ? R.drawable.titlebar_icon_inverted_bg : R.drawable.titlebar_icon_bg);
        }
    }
}
