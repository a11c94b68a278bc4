package flipboard.gui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Fills FlipUIView's fields from its inflated layout.
 */
public class FlipUIView$$ViewBinder<T extends FlipUIView> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = new FlipUIView$$ViewBinder$InnerUnbinder<T>(target);
        // Each view is required and cast to its field's type. A missing id or wrong type fails at
        // bind time, with the field name in the error.
        target.header = ((LinearLayout) (finder.castView((View) finder.findRequiredView(source, 2131886603, "field 'header'"), 2131886603, "field 'header'")));
        target.commentary = ((FLMentionEditText) (finder.castView((View) finder.findRequiredView(source, 2131886604, "field 'commentary'"), 2131886604, "field 'commentary'")));
        target.magazineGrid = ((FLDynamicGridView) (finder.castView((View) finder.findRequiredView(source, 2131886607, "field 'magazineGrid'"), 2131886607, "field 'magazineGrid'")));
        target.twitterShareToggle = ((FLChameleonToggleButton) (finder.castView((View) finder.findRequiredView(source, 2131886605, "field 'twitterShareToggle'"), 2131886605, "field 'twitterShareToggle'")));
        target.facebookShareToggle = ((FLChameleonToggleButton) (finder.castView((View) finder.findRequiredView(source, 2131886606, "field 'facebookShareToggle'"), 2131886606, "field 'facebookShareToggle'")));
        return unbinder;
    }
}
