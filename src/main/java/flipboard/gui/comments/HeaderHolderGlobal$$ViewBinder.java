package flipboard.gui.comments;

import flipboard.app.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;

/**
 * Looks up the header's five views, throwing if any is missing or has the wrong type. It also
 * loads the stats separator.
 */
public class HeaderHolderGlobal$$ViewBinder<T extends HeaderHolderGlobal> implements ViewBinder<T> {
    @Override // butterknife.internal.ViewBinder
    public final Unbinder bind(Finder finder, T target, Object source) {
        HeaderHolderGlobal$$ViewBinder$InnerUnbinder<T> unbinder = new HeaderHolderGlobal$$ViewBinder$InnerUnbinder<>(target);
        target.avatarView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, R.id.header_avatar, "field 'avatarView'"), R.id.header_avatar, "field 'avatarView'");
        target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.captionView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.caption, "field 'caption'"), R.id.caption, "field 'caption'");
        target.socialStatsView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.social_stats, "field 'socialStats'"), R.id.social_stats, "field 'socialStats'");
        target.socialCardLikeView = (SocialCardLikeView) finder.castView((View) finder.findRequiredView(source, R.id.social_card_like_view, "field 'socialCardLikeView'"), R.id.social_card_like_view, "field 'socialCardLikeView'");
        // The separator goes between time, likes, shares and comments in setSocialStats.
        target.statsSeparator = finder.getContext(source).getResources().getString(R.string.count_list_format);
        return unbinder;
    }
}
