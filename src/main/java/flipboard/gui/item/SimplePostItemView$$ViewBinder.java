package flipboard.gui.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;

/**
 * Assigns the row's child views and installs two click handlers, one on the flip button and one on
 * the whole row.
 */
public class SimplePostItemView$$ViewBinder<T extends SimplePostItemView> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        SimplePostItemView itemView = (SimplePostItemView) target;
        SimplePostItemView$$ViewBinder$InnerUnbinder unbinder = new SimplePostItemView$$ViewBinder$InnerUnbinder<>(itemView);
        // Each findRequiredView throws if the inflated layout lacks the id, so every field is
        // non-null after binding.
        itemView.imageView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, 2131887039, "field 'imageView'"), 2131887039, "field 'imageView'");
        itemView.titleView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, 2131887040, "field 'titleTextView'"), 2131887040, "field 'titleTextView'");
        itemView.publisherView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, 2131887041, "field 'publisher'"), 2131887041, "field 'publisher'");
        itemView.commentaryIconView = (FLChameleonImageView) finder.castView((View) finder.findRequiredView(source, 2131887043, "field 'commentaryIcon'"), 2131887043, "field 'commentaryIcon'");
        itemView.commentaryCountView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, 2131887044, "field 'commentaryCount'"), 2131887044, "field 'commentaryCount'");
        itemView.commentarySeparatorView = (FLStaticTextView) finder.castView((View) finder.findRequiredView(source, 2131887042, "field 'commentarySeparator'"), 2131887042, "field 'commentarySeparator'");
        // This one view serves both as the flipButton field and as the flip click target.
        View view = (View) finder.findRequiredView(source, 2131887045, "field 'flipButtonView' and method 'onFlipClicked'");
        itemView.flipButton = (FLChameleonImageView) finder.castView(view, 2131887045, "field 'flipButtonView'");
        unbinder.flipButtonView = view;
        view.setOnClickListener(new SimplePostItemView$$ViewBinder$1(this, itemView));
        itemView.touchFeedbackView = (View) finder.findRequiredView(source, 2131887046, "field 'touchFeedbackView'");
        unbinder.rootView = itemView;
        // Clicks on the row itself open the item; the flip button's own listener takes its clicks.
        itemView.setOnClickListener(new SimplePostItemView$$ViewBinder$2(this, itemView));
        return unbinder;
    }
}
