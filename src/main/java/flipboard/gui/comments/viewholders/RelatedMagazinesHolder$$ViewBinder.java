/*
 * Binds a RelatedMagazinesHolder by finding the related_magazine_grid view with ButterKnife's
 * Finder and casting it to StaticMagazineGrid. findRequiredView throws if the id is absent, and
 * castView throws if the view has a different type.
 */
package flipboard.gui.comments.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.StaticMagazineGrid;

public class RelatedMagazinesHolder$$ViewBinder<T extends RelatedMagazinesHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object targetObject, Object source) {
        RelatedMagazinesHolder target = (RelatedMagazinesHolder) targetObject;
        RelatedMagazinesHolder$$ViewBinder$InnerUnbinder<RelatedMagazinesHolder> unbinder = new RelatedMagazinesHolder$$ViewBinder$InnerUnbinder<>(target);
        target.gridView = (StaticMagazineGrid) finder.castView((View) finder.findRequiredView(source, R.id.related_magazine_grid, "field 'gridView'"), R.id.related_magazine_grid, "field 'gridView'");
        return unbinder;
    }
}
