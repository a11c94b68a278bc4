/*
 * Forwards debounced clicks on the likes count to CommentsView$HeaderHolder.onClick, which uses
 * the view id to pick the likes list.
 */
package flipboard.gui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CommentsView$HeaderHolder$$ViewBinder$1 extends DebouncingOnClickListener {
  final CommentsView$HeaderHolder$$ViewBinder binder;
  final CommentsView$HeaderHolder holder;

  CommentsView$HeaderHolder$$ViewBinder$1(CommentsView$HeaderHolder$$ViewBinder binder, CommentsView$HeaderHolder holder) {
    super();
    this.binder = binder;
    this.holder = holder;
  }

  @Override
  public final void doClick(View view) {
    holder.onClick(view);
  }
}
