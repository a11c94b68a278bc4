package flipboard.gui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RoadBlock$$ViewBinder<T extends RoadBlock> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object source, Object unbinder) {
        RoadBlock target = (RoadBlock) source;
        RoadBlock$$ViewBinder$InnerUnbinder unbinder2 = new RoadBlock$$ViewBinder$InnerUnbinder<>(target);
        // serviceLogo must exist under this id as an ImageView. Otherwise binding fails, naming
        // the field.
        target.serviceLogo = (ImageView) finder.castView((View) finder.findRequiredView(unbinder, 2131886921, "field 'serviceLogo'"), 2131886921, "field 'serviceLogo'");
        return unbinder2;
    }
}
