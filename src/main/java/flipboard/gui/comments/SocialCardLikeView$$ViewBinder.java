/*
 * Connects a SocialCardLikeView to its inflated layout through ButterKnife's Finder. It looks up
 * the like toggle, the face pile and the empty-message views by id, attaches the debounced like
 * handler, and reads the two empty-message strings from resources. The unbinder it returns keeps
 * the toggle so its listener can be removed later.
 */
package flipboard.gui.comments;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLChameleonToggleButton;
import flipboard.gui.FLTextView;

public class SocialCardLikeView$$ViewBinder<T extends SocialCardLikeView> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object targetObject, Object source) {
        SocialCardLikeView target = (SocialCardLikeView) targetObject;
        SocialCardLikeView$$ViewBinder$InnerUnbinder<SocialCardLikeView> unbinder = new SocialCardLikeView$$ViewBinder$InnerUnbinder<>(target);
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method so the error shows what is missing.
        View view = (View) finder.findRequiredView(source, R.id.item_like_toggle, "field 'likeToggle' and method 'changeLikeStatus'");
        target.likeToggle = (FLChameleonToggleButton) finder.castView(view, R.id.item_like_toggle, "field 'likeToggle'");
        // The toggle is kept as rootView so unbind() can clear the listener attached on the next
        // line.
        unbinder.rootView = view;
        view.setOnClickListener(new SocialCardLikeView$$ViewBinder$1(this, target));
        target.facePileDisplay = (OverlappingFacePileView) finder.castView((View) finder.findRequiredView(source, R.id.item_like_facepile, "field 'facePileDisplay'"), R.id.item_like_facepile, "field 'facePileDisplay'");
        target.emptyMessage = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.social_like_empty, "field 'emptyMessage'"), R.id.social_like_empty, "field 'emptyMessage'");
        // The strings are read once here, and setPersonalizedEmptyMessage uses them later without
        // reloading.
        Resources res = finder.getContext(source).getResources();
        target.personalizedEmptyFormat = res.getString(R.string.like_empty_personalized_format);
        target.emptyMessageText = res.getString(R.string.like_empty_message);
        return unbinder;
    }
}
