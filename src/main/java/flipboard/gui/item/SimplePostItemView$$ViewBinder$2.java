/*
 * Click handler for a whole row: it opens the row's current item through
 * ActivityUtil.openFeedItem, passing the section and from values most recently stored on the row.
 */
package flipboard.gui.item;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ActivityUtil;

class SimplePostItemView$$ViewBinder$2 extends DebouncingOnClickListener {
    final SimplePostItemView$$ViewBinder binder;
    final SimplePostItemView target;

    SimplePostItemView$$ViewBinder$2(SimplePostItemView$$ViewBinder binder, SimplePostItemView simplePostItemView) {
        this.binder = binder;
        this.target = simplePostItemView;
    }

    @Override
    public final void doClick(View p0) {
        SimplePostItemView simplePostItemView = this.target;
        ActivityUtil.openFeedItem(simplePostItemView.getContext(), simplePostItemView.item, simplePostItemView.section, simplePostItemView.from);
    }
}
