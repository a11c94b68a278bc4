/*
 * Finds seven child views of a HomeFeedCoverItem by resource id in source and stores them in the
 * target's fields. It returns an unbinder that later nulls them. Each lookup goes through
 * findRequiredView, which throws when the id is absent instead of leaving a null field. Typed
 * fields also pass through castView with the same id and description, so a view of the wrong class
 * is reported against the named field.
 */
package flipboard.gui.section.cover;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.section.AttributionSmall;

public class HomeFeedCoverItem$$ViewBinder<T extends HomeFeedCoverItem> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup and holds the same target, so its unbind
        // clears exactly the fields set below.
        HomeFeedCoverItem$$ViewBinder$InnerUnbinder unbinder = new HomeFeedCoverItem$$ViewBinder$InnerUnbinder(target);
        target.caretWrapper = (View) finder.findRequiredView(source, R.id.home_feed_caret, "field 'caretWrapper'");
        target.caretIcon = (FLChameleonImageView) finder.castView((View) finder.findRequiredView(source, R.id.home_feed_caret_icon, "field 'caretIcon'"), R.id.home_feed_caret_icon, "field 'caretIcon'");
        target.itemImageView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, R.id.home_feed_item_image, "field 'itemImageView'"), R.id.home_feed_item_image, "field 'itemImageView'");
        target.titleTextView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, R.id.home_feed_item_title, "field 'titleTextView'"), R.id.home_feed_item_title, "field 'titleTextView'");
        target.attributionSmall = (AttributionSmall) finder.castView((View) finder.findRequiredView(source, R.id.home_feed_item_attribution_small, "field 'attributionSmall'"), R.id.home_feed_item_attribution_small, "field 'attributionSmall'");
        // Like caretWrapper, the ripple overlay is stored as a plain View, so no class check is
        // made for it.
        target.rippleView = (View) finder.findRequiredView(source, R.id.home_feed_ripple_overlay, "field 'rippleView'");
        target.logoView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.home_feed_item_logo, "field 'logoView'"), R.id.home_feed_item_logo, "field 'logoView'");
        return unbinder;
    }
}
