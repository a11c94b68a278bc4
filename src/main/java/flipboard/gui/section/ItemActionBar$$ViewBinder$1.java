/*
 * Click handler for the share button; each debounced click calls the bound bar's onShareClicked,
 * which picks the share path.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ItemActionBar$$ViewBinder$1 extends DebouncingOnClickListener {
    final ItemActionBar$$ViewBinder binder;
    final ItemActionBar bar;

    ItemActionBar$$ViewBinder$1(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
        super();
        this.binder = binder;
        this.bar = bar;
    }

    @Override
    public final void doClick(View p) {
        bar.onShareClicked();
    }
}
