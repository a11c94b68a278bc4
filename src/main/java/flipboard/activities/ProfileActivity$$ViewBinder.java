/*
 * ButterKnife binder for ProfileActivity that looks up the toolbar and fragment container in the
 * source view and returns an unbinder that clears them.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ViewBinder<T> {
    @Override // butterknife.internal.ViewBinder
    public final Unbinder bind(Finder finder, T target, Object source) {
        ProfileActivity$$ViewBinder$InnerUnbinder unbinder = new ProfileActivity$$ViewBinder$InnerUnbinder(target);
        // findRequiredView fails with the quoted field description when the id is missing, and
        // castView checks that the view is an FLToolbar.
        target.toolbar = (FLToolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.fragmentContainer = (View) finder.findRequiredView(source, R.id.profile_fragment_container, "field 'fragmentContainer'");
        return unbinder;
    }
}
