/*
 * Finds the fragment's toolbar, refresh layout and content list in the source view and casts them
 * into the fragment's fields. It also reads the item spacing dimension and returns an unbinder
 * that later clears those three views.
 */
package flipboard.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class SocialInfoFragment$$ViewBinder<T extends SocialInfoFragment> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        SocialInfoFragment$$ViewBinder$InnerUnbinder<T> unbinder = new SocialInfoFragment$$ViewBinder$InnerUnbinder<>(target);

        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.content_list, "field 'recyclerView'"), R.id.content_list, "field 'recyclerView'");

        // onCreateView calls this binding before it adds the grid decoration, so itemSpacing
        // already holds the pixel value and not zero when that decoration and MagazineHolder's
        // width math read it.
        target.itemSpacing = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.social_info_item_spacing);

        return unbinder;
    }
}
