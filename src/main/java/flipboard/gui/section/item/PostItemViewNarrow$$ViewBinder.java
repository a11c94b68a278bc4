/*
 * Looks up each child view of the narrow post card in the source by resource id and stores it in
 * the card's package-private field, then returns an unbinder that later clears those fields. Every
 * lookup goes through findRequiredView, so a missing id fails the bind instead of leaving a null
 * field. castView checks that the found view has the declared type.
 */
package flipboard.gui.section.item;

import flipboard.app.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.section.AttributionSmall;

public class PostItemViewNarrow$$ViewBinder<T extends PostItemViewNarrow> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        // The target is cast to the concrete class, so T plays no part here; a target of any other
        // type throws ClassCastException.
        PostItemViewNarrow narrow = (PostItemViewNarrow) target;
        // The unbinder is created before the fields are filled, but it holds the same card
        // instance, so it clears exactly these six fields.
        Unbinder unbinder = new PostItemViewNarrow$$ViewBinder$InnerUnbinder<>(narrow);
        narrow.title = (FLStaticTextView) finder.castView(finder.findRequiredView(source, R.id.test_post_narrow_title, "field 'title'"), R.id.test_post_narrow_title, "field 'title'");
        narrow.excerpt = (FLStaticTextView) finder.castView(finder.findRequiredView(source, R.id.test_post_narrow_excerpt, "field 'excerpt'"), R.id.test_post_narrow_excerpt, "field 'excerpt'");
        narrow.image = (FLMediaView) finder.castView(finder.findRequiredView(source, R.id.test_post_narrow_image, "field 'image'"), R.id.test_post_narrow_image, "field 'image'");
        // caretWrapper is kept as a plain View, so it needs no castView check.
        narrow.caretWrapper = (View) finder.findRequiredView(source, R.id.narrow_caret_wrapper, "field 'caretWrapper'");
        narrow.caretIcon = (FLChameleonImageView) finder.castView(finder.findRequiredView(source, R.id.narrow_caret_icon, "field 'caretIcon'"), R.id.narrow_caret_icon, "field 'caretIcon'");
        narrow.smallAttribution = (AttributionSmall) finder.castView(finder.findRequiredView(source, R.id.test_post_narrow_attribution, "field 'smallAttribution'"), R.id.test_post_narrow_attribution, "field 'smallAttribution'");
        return unbinder;
    }
}
