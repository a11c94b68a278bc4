/*
 * Handles a tap on the thread overflow row. It turns off the adapter's has-comments flag, rebuilds
 * the adapter's rows, refreshes the whole list, and submits a social_card_view usage event with
 * method tap_comment_thread_overflow.
 */
package flipboard.gui.comments.viewholders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

class ThreadOverflowHolder$$ViewBinder$1 extends DebouncingOnClickListener {
    final ThreadOverflowHolder$$ViewBinder binder;
    final ThreadOverflowHolder holder;

    ThreadOverflowHolder$$ViewBinder$1(ThreadOverflowHolder$$ViewBinder binder, ThreadOverflowHolder threadOverflowHolder) {
        this.binder = binder;
        this.holder = threadOverflowHolder;
    }

    @Override
    public final void doClick(View p0) {
        ThreadOverflowHolder holder = this.holder;
        // The flag is set before rebuildObjects so the new rows reflect it. notifyDataSetChanged
        // must come after, or the RecyclerView keeps drawing the old rows.
        holder.adapter.setHasComments(false);
        holder.adapter.rebuildObjects();
        holder.adapter.notifyDataSetChanged();
        UsageEvent.create(UsageEvent.EventAction.social_card_view, UsageEvent.EventCategory.item).set(UsageEvent.CommonEventData.method, "tap_comment_thread_overflow").submit();
    }
}
