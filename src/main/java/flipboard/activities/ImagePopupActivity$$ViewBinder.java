/*
 * Connects ImagePopupActivity to its layout. bind() looks up the required chrome container and
 * download button in the given source and fails when either id is absent. It stores chrome on the
 * activity and wires the button to the debounced save handler.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class ImagePopupActivity$$ViewBinder<T extends ImagePopupActivity> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object obj, Object source) {
        ImagePopupActivity target = (ImagePopupActivity) obj;
        ImagePopupActivity$$ViewBinder$InnerUnbinder unbinder = new ImagePopupActivity$$ViewBinder$InnerUnbinder<>(target);
        target.chrome = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.chrome, "field 'chrome'"), R.id.chrome, "field 'chrome'");
        // The button is kept on the unbinder, not the activity, so unbind() can later remove the
        // click listener set here.
        View view = unbinder.downloadButton = (View) finder.findRequiredView(source, R.id.image_viewer_download, "method 'downloadImage'");
        view.setOnClickListener(new ImagePopupActivity$$ViewBinder$1(this, target));
        return unbinder;
    }
}
