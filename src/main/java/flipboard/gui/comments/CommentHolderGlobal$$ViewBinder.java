/*
 * Wires a CommentHolderGlobal to its layout through ButterKnife. It looks up each required child
 * view by id, casts it into the holder's field, and fills the holder's colors, avatar size and
 * stats strings from the context's resources. The avatar view doubles as the clickable root kept
 * in the returned unbinder, whose unbind later clears these fields and the listener. This runs
 * from the holder's constructor, before CommentHolderGlobal.bind reads any of these fields.
 */
package flipboard.gui.comments;

import flipboard.app.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.util.ActivityUtil;

public class CommentHolderGlobal$$ViewBinder<T extends CommentHolderGlobal> implements ViewBinder<T> {
    @Override // butterknife.internal.ViewBinder
    public final Unbinder bind(Finder finder, T holder, Object source) {
        CommentHolderGlobal$$ViewBinder$InnerUnbinder<T> unbinder = new CommentHolderGlobal$$ViewBinder$InnerUnbinder<>(holder);
        // The description string names the field and click method in the error raised when the id
        // is missing from the layout.
        View rootView = (View) finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onAvatarClick'");
        holder.avatarView = (ImageView) finder.castView(rootView, R.id.avatar, "field 'avatar'");
        // Kept so the unbinder can remove the click listener later.
        unbinder.rootView = rootView;
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public final void doClick(View view) {
                // holder.comment is read at click time, so the tap opens the author section of
                // whichever comment was bound last, and does nothing when that comment has no
                // author link.
                if (holder.comment.authorSectionLink != null) {
                    ActivityUtil.openSectionLink(holder.itemView.getContext(), holder.comment.authorSectionLink, "social_card");
                }
            }
        });
        holder.nameView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        holder.bodyView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.body, "field 'body'"), R.id.body, "field 'body'");
        holder.statsView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stats, "field 'stats'"), R.id.stats, "field 'stats'");
        holder.nameContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.name_container, "field 'nameContainer'"), R.id.name_container, "field 'nameContainer'");
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Colors are resolved against the context's theme.
        holder.primaryColor = Utils.getColor(res, theme, R.color.text_primary);
        holder.secondaryColor = Utils.getColor(res, theme, R.color.text_secondary);
        holder.accentColor = Utils.getColor(res, theme, R.color.comment_accent);
        holder.avatarSize = res.getDimensionPixelSize(R.dimen.comment_avatar_size);
        holder.statsPrefix = res.getString(R.string.comment_name_time_format);
        holder.statsSuffix = res.getString(R.string.commentary_user_description);
        return unbinder;
    }
}
