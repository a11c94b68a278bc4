/*
 * Fills an ImageDetailView's zoomable image and title fields from its inflated layout by id and
 * returns the unbinder that clears them.
 */
package flipboard.gui.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLTextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageDetailView$$ViewBinder<T extends ImageDetailView>  implements ViewBinder {

    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        ImageDetailView detailView = (ImageDetailView) target;
        ImageDetailView$$ViewBinder$InnerUnbinder unbinder = new ImageDetailView$$ViewBinder$InnerUnbinder<>(detailView);
        View view;
        // findRequiredView fails if the id is missing and castView fails if the view is not of the
        // field's type; the quoted names label those errors.
        view = (View)finder.findRequiredView(source, R.id.image, "field 'image'");
        detailView.image = (ImageViewTouch)finder.castView(view, R.id.image, "field 'image'");
        view = (View)finder.findRequiredView(source, R.id.title, "field 'titleView'");
        detailView.titleView = (FLTextView)finder.castView(view, R.id.title, "field 'titleView'");
        return unbinder;
    }
}
