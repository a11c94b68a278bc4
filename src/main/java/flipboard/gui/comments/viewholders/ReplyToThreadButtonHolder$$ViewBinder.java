/*
 * Binds a ReplyToThreadButtonHolder by finding the avatar and label views by id and reading the
 * comment avatar dimension into avatarSize. This runs through ButterKnife.bind in the holder's
 * constructor, so avatarSize is set before the constructor loads the avatar.
 */
package flipboard.gui.comments.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;

public class ReplyToThreadButtonHolder$$ViewBinder<T extends ReplyToThreadButtonHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object targetObject, Object source) {
        ReplyToThreadButtonHolder target = (ReplyToThreadButtonHolder) targetObject;
        ReplyToThreadButtonHolder$$ViewBinder$InnerUnbinder<ReplyToThreadButtonHolder> unbinder = new ReplyToThreadButtonHolder$$ViewBinder$InnerUnbinder<>(target);
        target.avatarView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, R.id.user_avatar, "field 'avatarView'"), R.id.user_avatar, "field 'avatarView'");
        target.labelView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.reply_to_thread_label, "field 'labelView'"), R.id.reply_to_thread_label, "field 'labelView'");
        // getDimensionPixelSize rounds the dimension to whole pixels, and any nonzero size becomes
        // at least one pixel.
        target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
        return unbinder;
    }
}
