/*
 * Binds a SimplePostItemView to the views inflated from its layout, looking up each field by id as
 * a required view and casting it to its type. The flip button gets a listener that flips the row's
 * item, and the row itself gets one that opens the item. The unbinder records both views so their
 * listeners can be removed later.
 */
package flipboard.gui.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;

public class SimplePostItemView$$ViewBinder<T extends SimplePostItemView> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        SimplePostItemView itemView = (SimplePostItemView) target;
        SimplePostItemView$$ViewBinder$InnerUnbinder unbinder = new SimplePostItemView$$ViewBinder$InnerUnbinder<>(itemView);
        // Each lookup is required, so the layout has to contain every one of these ids.
        itemView.imageView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, R.id.simple_post_image, "field 'imageView'"), R.id.simple_post_image, "field 'imageView'");
        itemView.titleView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, R.id.simple_post_title, "field 'titleTextView'"), R.id.simple_post_title, "field 'titleTextView'");
        itemView.publisherView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, R.id.simple_post_publisher, "field 'publisher'"), R.id.simple_post_publisher, "field 'publisher'");
        itemView.commentaryIconView = (FLChameleonImageView) finder.castView((View) finder.findRequiredView(source, R.id.simple_post_commentary_icon, "field 'commentaryIcon'"), R.id.simple_post_commentary_icon, "field 'commentaryIcon'");
        itemView.commentaryCountView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, R.id.simple_post_commentary_count, "field 'commentaryCount'"), R.id.simple_post_commentary_count, "field 'commentaryCount'");
        itemView.commentarySeparatorView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, R.id.simple_post_commentary_separator, "field 'commentarySeparator'"), R.id.simple_post_commentary_separator, "field 'commentarySeparator'");
        // The flip button is looked up once and used for the field, for the listener and for the
        // unbinder.
        View view = (View) finder.findRequiredView(source, R.id.simple_post_flip_button, "field 'flipButtonView' and method 'onFlipClicked'");
        itemView.flipButton = (FLChameleonImageView) finder.castView(view, R.id.simple_post_flip_button, "field 'flipButtonView'");
        unbinder.flipButtonView = view;
        view.setOnClickListener(new SimplePostItemView$$ViewBinder$1(this, itemView));
        itemView.touchFeedbackView = (View) finder.findRequiredView(source, R.id.simple_post_touch_feedback, "field 'touchFeedbackView'");
        // The row view itself is the click target; its listener reads item, section and from at
        // click time, so a rebind needs no new listener.
        unbinder.rootView = itemView;
        itemView.setOnClickListener(new SimplePostItemView$$ViewBinder$2(this, itemView));
        return unbinder;
    }
}
