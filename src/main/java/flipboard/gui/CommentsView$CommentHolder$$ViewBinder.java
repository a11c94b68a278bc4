/*
 * Binds a comment row. It finds each required child view by id, stores it on the holder and
 * installs the avatar click handler. It also copies colors, the avatar size and the name format
 * from resources into holder fields that onBindViewHolder uses. The returned unbinder keeps the
 * avatar view so it can detach the listener later.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class CommentsView$CommentHolder$$ViewBinder<T extends CommentsView$CommentHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(final Finder finder, final T target, Object source) {
    T view = target;
    CommentsView$CommentHolder$$ViewBinder$InnerUnbinder<T> unbinder = new CommentsView$CommentHolder$$ViewBinder$InnerUnbinder<>(target);
    View view1;
    view1 = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onAvatarClick'");
    view.avatar = finder.castView(view1, R.id.avatar, "field 'avatar'");
    // The unbinder must hold the avatar view before unbind runs, because unbind calls
    // setOnClickListener on it.
    unbinder.avatarView = view1;
    view1.setOnClickListener(new CommentsView$CommentHolder$$ViewBinder$1(this, target));
    view.name = finder.castView(finder.findRequiredView(source, R.id.comment_name, "field 'name'"), R.id.comment_name, "field 'name'");
    view.body = finder.castView(finder.findRequiredView(source, R.id.comment_body, "field 'body'"), R.id.comment_body, "field 'body'");
    view.bodyContainer = finder.castView(finder.findRequiredView(source, R.id.comment_body_container, "field 'bodyContainer'"), R.id.comment_body_container, "field 'bodyContainer'");
    view.overflowIcon = finder.castView(finder.findRequiredView(source, R.id.overflow, "field 'overflowIcon'"), R.id.overflow, "field 'overflowIcon'");
    // Colors are resolved against the context's theme through Utils.getColor. namePattern is the
    // format that takes the author name and the relative time.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    view.bodyColor = Utils.getColor(res, theme, R.color.text_primary);
    view.mutedColor = Utils.getColor(res, theme, R.color.text_secondary);
    view.overflowTint = Utils.getColor(res, theme, R.color.comment_accent);
    view.avatarSize = res.getDimensionPixelSize(R.dimen.comment_avatar_size);
    view.namePattern = res.getString(R.string.comment_name_time_format);

    return unbinder;
  }
}
