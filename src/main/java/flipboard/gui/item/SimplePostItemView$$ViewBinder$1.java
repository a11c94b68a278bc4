/*
 * Click handler for a row's flip button: it calls SocialHelper.flipItem with the row's current
 * item and the "partner_end_card" source. The row's context has to be a FlipboardActivity, because
 * it is cast to one.
 */
package flipboard.gui.item;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.activities.FlipboardActivity;
import flipboard.util.SocialHelper;

class SimplePostItemView$$ViewBinder$1 extends DebouncingOnClickListener {
    final SimplePostItemView$$ViewBinder binder;
    final SimplePostItemView target;

    SimplePostItemView$$ViewBinder$1(SimplePostItemView$$ViewBinder binder, SimplePostItemView simplePostItemView) {
        this.binder = binder;
        this.target = simplePostItemView;
    }

    @Override
    public final void doClick(View p0) {
        SimplePostItemView simplePostItemView = this.target;
        SocialHelper.flipItem((FlipboardActivity) simplePostItemView.getContext(), simplePostItemView, null, simplePostItemView.item, "partner_end_card");
    }
}
