/*
 * Binds a ThreadOverflowHolder by finding the count text view and the overflow layout by id, then
 * attaching the debounced tap handler to the layout. Only the unbinder keeps the layout, so it can
 * clear the listener; the holder never stores it.
 */
package flipboard.gui.comments.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class ThreadOverflowHolder$$ViewBinder<T extends ThreadOverflowHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object targetObject, Object source) {
        ThreadOverflowHolder target = (ThreadOverflowHolder) targetObject;
        ThreadOverflowHolder$$ViewBinder$InnerUnbinder<ThreadOverflowHolder> unbinder = new ThreadOverflowHolder$$ViewBinder$InnerUnbinder<>(target);
        target.countDisplay = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.thread_overflow_count, "field 'threadOverflowCountDisplay'"), R.id.thread_overflow_count, "field 'threadOverflowCountDisplay'");
        // findRequiredView throws if the layout id is missing, and the message names the click
        // method it would serve.
        unbinder.onClickView = (View) finder.findRequiredView(source, R.id.thread_overflow_layout, "method 'onClick'");
        unbinder.onClickView.setOnClickListener(new ThreadOverflowHolder$$ViewBinder$1(this, target));
        return unbinder;
    }
}
