package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Looks up each field of AudioView by its view id. findRequiredView throws if a view is absent
 * from the layout, and castView throws if the view has the wrong type. So the inflated layout must
 * contain all nine views with these types before onFinishInflate returns. The ids must stay in
 * step with the layout resource.
 */
public class AudioView$$ViewBinder<T extends flipboard.gui.section.item.AudioView> implements butterknife.internal.ViewBinder<T > {
    public AudioView$$ViewBinder() {
    }

    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        AudioView$$ViewBinder$InnerUnbinder<T> unbinder = new AudioView$$ViewBinder$InnerUnbinder<T>(target);
        target.titleView = (flipboard.gui.FLTextView)(finder.castView((View)(finder.findRequiredView(source, 2131886340, "field \'titleView\'")), 2131886340, "field \'titleView\'"));
        target.durationView = (flipboard.gui.FLTextView)(finder.castView((View)(finder.findRequiredView(source, 2131886341, "field \'durationView\'")), 2131886341, "field \'durationView\'"));
        target.subtitleView = (flipboard.gui.FLTextView)(finder.castView((View)(finder.findRequiredView(source, 2131886342, "field \'subtitleView\'")), 2131886342, "field \'subtitleView\'"));
        target.imageView = (flipboard.gui.FLMediaView)(finder.castView((View)(finder.findRequiredView(source, 2131886338, "field \'imageView\'")), 2131886338, "field \'imageView\'"));
        target.attributionService = (flipboard.gui.section.AttributionServiceInfo)(finder.castView((View)(finder.findRequiredView(source, 2131886335, "field \'attributionService\'")), 2131886335, "field \'attributionService\'"));
        target.itemActionBar = (flipboard.gui.section.ItemActionBar)(finder.castView((View)(finder.findRequiredView(source, 2131886343, "field \'itemActionBar\'")), 2131886343, "field \'itemActionBar\'"));
        target.playOverlay = (android.widget.ImageView)(finder.castView((View)(finder.findRequiredView(source, 2131886339, "field \'playOverlay\'")), 2131886339, "field \'playOverlay\'"));
        target.centerContainer = (android.view.ViewGroup)(finder.castView((View)(finder.findRequiredView(source, 2131886337, "field \'centerContainer\'")), 2131886337, "field \'centerContainer\'"));
        target.contentContainer = (android.widget.LinearLayout)(finder.castView((View)(finder.findRequiredView(source, 2131886336, "field \'contentContainer\'")), 2131886336, "field \'contentContainer\'"));
        // The unbinder leaves these fields set; unbinding does not null them.
        return unbinder;
    }
}
