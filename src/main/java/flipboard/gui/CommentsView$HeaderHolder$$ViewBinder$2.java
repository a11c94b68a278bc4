/*
 * Forwards debounced clicks on the shares count to CommentsView$HeaderHolder.onClick, which maps
 * that view id to the shares list.
 */
package flipboard.gui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CommentsView$HeaderHolder$$ViewBinder$2 extends DebouncingOnClickListener {
  final CommentsView$HeaderHolder$$ViewBinder binder;
  final CommentsView$HeaderHolder holder;

  CommentsView$HeaderHolder$$ViewBinder$2(CommentsView$HeaderHolder$$ViewBinder binder, CommentsView$HeaderHolder holder) {
    super();
    this.binder = binder;
    this.holder = holder;
  }

  @Override
  public final void doClick(View view) {
    holder.onClick(view);
  }
}
