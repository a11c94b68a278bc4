/*
 * Click handler on the activity text view; it calls the bar's openComments, the same action as the
 * comment text view's handler.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ItemActionBar$$ViewBinder$4 extends DebouncingOnClickListener {
    final ItemActionBar$$ViewBinder binder;
    final ItemActionBar bar;

    ItemActionBar$$ViewBinder$4(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
        super();
        this.binder = binder;
        this.bar = bar;
    }

    @Override
    public final void doClick(View p) {
        bar.openComments();
    }
}
