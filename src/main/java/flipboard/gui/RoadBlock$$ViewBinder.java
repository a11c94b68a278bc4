/*
 * Binds RoadBlock's serviceLogo to the required view with id roadblock_service_logo, cast to
 * ImageView, and returns an unbinder that clears it again.
 */
package flipboard.gui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class RoadBlock$$ViewBinder<T extends RoadBlock> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object source, Object unbinder) {
        RoadBlock target = (RoadBlock) source;
        RoadBlock$$ViewBinder$InnerUnbinder unbinder2 = new RoadBlock$$ViewBinder$InnerUnbinder<>(target);
        // The view is searched for in the third argument rather than in source.
        target.serviceLogo = (ImageView) finder.castView((View) finder.findRequiredView(unbinder, R.id.roadblock_service_logo, "field 'serviceLogo'"), R.id.roadblock_service_logo, "field 'serviceLogo'");
        return unbinder2;
    }
}
