/*
 * ButterKnife binder that finds each of FlipUIView's five child views by resource id and assigns
 * it to the matching field, then returns an unbinder for clearing them later. findRequiredView and
 * castView receive a field description for their error messages, so a missing id or a wrong view
 * type fails at bind time rather than leaving a null field. magazineGridComponent is not bound
 * here; FlipUIView creates it itself.
 */
package flipboard.gui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class FlipUIView$$ViewBinder<T extends FlipUIView> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder keeps the target so it can null the same five fields later.
        Unbinder unbinder = new FlipUIView$$ViewBinder$InnerUnbinder<T>(target);
        target.header = ((LinearLayout) (finder.castView((View) finder.findRequiredView(source, R.id.flip_ui_header, "field 'header'"), R.id.flip_ui_header, "field 'header'")));
        target.commentary = ((FLMentionEditText) (finder.castView((View) finder.findRequiredView(source, R.id.flip_ui_commentary, "field 'commentary'"), R.id.flip_ui_commentary, "field 'commentary'")));
        target.magazineGrid = ((FLDynamicGridView) (finder.castView((View) finder.findRequiredView(source, R.id.flip_ui_magazine_grid, "field 'magazineGrid'"), R.id.flip_ui_magazine_grid, "field 'magazineGrid'")));
        target.twitterShareToggle = ((FLChameleonToggleButton) (finder.castView((View) finder.findRequiredView(source, R.id.flip_ui_twitter_toggle, "field 'twitterShareToggle'"), R.id.flip_ui_twitter_toggle, "field 'twitterShareToggle'")));
        target.facebookShareToggle = ((FLChameleonToggleButton) (finder.castView((View) finder.findRequiredView(source, R.id.flip_ui_facebook_toggle, "field 'facebookShareToggle'"), R.id.flip_ui_facebook_toggle, "field 'facebookShareToggle'")));
        return unbinder;
    }
}
