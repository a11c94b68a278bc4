/*
 * Binds an ItemActionBar to the child views inflated into it. Each field is looked up by resource
 * id in the source, cast to the field's type and assigned. The share, like, comment text and
 * activity text views also get debounced listeners that call back into the bar. The returned
 * unbinder records those four views so it can later remove their listeners and null the fields.
 */
package flipboard.gui.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.comments.OverlappingFacePileView;

public class ItemActionBar$$ViewBinder<T extends ItemActionBar> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        ItemActionBar bar = (ItemActionBar) target;
        // The unbinder is created first so that each clickable view can be recorded on it as soon
        // as that view is found.
        ItemActionBar$$ViewBinder$InnerUnbinder unbinder = new ItemActionBar$$ViewBinder$InnerUnbinder<>(bar);
        // findRequiredView fails when the id is absent from the source, and castView fails when
        // the view has another type; the description string names the field in that error.
        bar.flipButton = (FLChameleonImageView) finder.castView((View) finder.findRequiredView(source, R.id.flip_button, "field 'flipButton'"), R.id.flip_button, "field 'flipButton'");
        View view = (View) finder.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'onShareClicked'");
        bar.shareButton = (FLChameleonImageView) finder.castView(view, R.id.share_button, "field 'shareButton'");
        // The uncast View is what the unbinder keeps, because it only needs the view to clear its
        // click listener.
        unbinder.shareButton = view;
        view.setOnClickListener(new ItemActionBar$$ViewBinder$1(this, bar));
        view = (View) finder.findRequiredView(source, R.id.social_like_button, "field 'likeButton' and method 'onSocialLikeClick'");
        bar.likeButton = (FLChameleonImageView) finder.castView(view, R.id.social_like_button, "field 'likeButton'");
        unbinder.likeButton = view;
        view.setOnClickListener(new ItemActionBar$$ViewBinder$2(this, bar));
        view = (View) finder.findRequiredView(source, R.id.social_comment_text_view, "field 'commentTextView' and method 'onSocialCommentClick'");
        bar.commentTextView = (FLStaticTextView) finder.castView(view, R.id.social_comment_text_view, "field 'commentTextView'");
        unbinder.commentTextView = view;
        view.setOnClickListener(new ItemActionBar$$ViewBinder$3(this, bar));
        bar.commentIconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.social_comment_icon_view, "field 'commentIconView'"), R.id.social_comment_icon_view, "field 'commentIconView'");
        // The activity text view gets its own listener instance, but that listener performs the
        // same openComments action as the comment text view's.
        view = (View) finder.findRequiredView(source, R.id.activity_text_view, "field 'activityTextView' and method 'onSocialCommentClick'");
        bar.activityTextView = (FLTextView) finder.castView(view, R.id.activity_text_view, "field 'activityTextView'");
        unbinder.activityTextView = view;
        view.setOnClickListener(new ItemActionBar$$ViewBinder$4(this, bar));
        bar.actionItemsContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.action_items_container, "field 'actionItemsContainer'"), R.id.action_items_container, "field 'actionItemsContainer'");
        bar.overlappingFacePileView = (OverlappingFacePileView) finder.castView((View) finder.findRequiredView(source, R.id.facepile_view, "field 'overlappingFacePileView'"), R.id.facepile_view, "field 'overlappingFacePileView'");
        bar.socialTextView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.social_text_view, "field 'socialTextView'"), R.id.social_text_view, "field 'socialTextView'");
        return unbinder;
    }
}
