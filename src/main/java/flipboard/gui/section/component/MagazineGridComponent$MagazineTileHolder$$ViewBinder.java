/*
 * Binds the four views of a magazine tile layout to the fields of a
 * MagazineGridComponent$MagazineTileHolder, by resource id. Each lookup is required and is cast to
 * the field's type. A layout that lacks any of these ids therefore fails when the tile is bound,
 * not later when the tile is drawn.
 */
package flipboard.gui.section.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class MagazineGridComponent$MagazineTileHolder$$ViewBinder<T extends MagazineGridComponent$MagazineTileHolder>
        implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        Unbinder unbinder = new MagazineGridComponent$MagazineTileHolder$$ViewBinder$InnerUnbinder<>(target);

        View view;
        // The description string names the field in the error raised when the view is missing or
        // has the wrong type.
        view = finder.findRequiredView(source, R.id.magazine_image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.magazine_image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.magazine_title, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.magazine_title, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.magazine_type_icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.magazine_type_icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.magazine_type_text, "field 'typeTextView'");
        target.typeTextView = finder.castView(view, R.id.magazine_type_text, "field 'typeTextView'");
        return unbinder;
    }
}
