/*
 * Handles avatar clicks bound by CommentsView$CommentHolder$$ViewBinder by opening the author's
 * section when the bound comment has an author section link, and does nothing otherwise. It reads
 * holder.comment at click time, so it follows whichever comment the recycled row currently shows.
 */
package flipboard.gui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ActivityUtil;

class CommentsView$CommentHolder$$ViewBinder$1 extends DebouncingOnClickListener {
  final CommentsView$CommentHolder$$ViewBinder binder;
  final CommentsView$CommentHolder holder;

  CommentsView$CommentHolder$$ViewBinder$1(CommentsView$CommentHolder$$ViewBinder binder, CommentsView$CommentHolder holder) {
    super();
    this.binder = binder;
    this.holder = holder;
  }

  @Override
  public final void doClick(View view) {
    CommentsView$CommentHolder holder = this.holder;
    if (holder.comment.authorSectionLink != null) {
      ActivityUtil.openSectionLink(holder.itemView.getContext(), holder.comment.authorSectionLink, "social_card");
    }
  }
}
